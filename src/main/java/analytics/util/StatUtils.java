/*
 * Shared static helpers for the statistics code. They provide a server-corrected clock with time
 * formatting, random keys and IDs, Base64 and AES/RSA encryption of report fields, URL and header
 * normalization, thread stack dumps, low-end device gating, DNS resolver lookup and OkHttp trace
 * wiring. Several static fields are created lazily on first use: the clock offset (loaded from the
 * StatisticsService data store), one SimpleDateFormat reused under the class lock, a SecureRandom,
 * a 20-entry asset cache and a 10-entry client cache. Most methods call
 * StatisticsService.getInstance(), so that service and its settings and data store must exist
 * before these helpers run.
 */
package analytics.util;

import common.util.text.helper.StringUtils2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.beans.HttpInformationEntry;

import app.stats.task.StatisticsService;
import app.monitor.report.DeviceInfo;
import app.monitor.report.ExceptionInfo;
import app.stats.task.common.Charsets;
import app.sampling.SamplingConfig;
import crypto.AesCipher;
import crypto.RsaCipher;
import app.telemetry.core.CpuDirFilter;
import app.telemetry.core.DeviceUtils;
import app.netcheck.probe.NetCheckManager;
import net.lorrivex.TraceInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

/**
 * 基础工具类
 */
public final class StatUtils {

    /**
     * Last positive server timestamp passed to syncServerTime; -1 means no sync has happened in
     * this process.
     */
    public static long serverTime = -1L;

    /**
     * Server time minus device time in milliseconds. -1 is the "not loaded" sentinel that
     * getDifferTime checks before reading the stored value.
     */
    public static long differTime = -1L;

    /**
     * 将当前时间校准为服务器时间
     *
     * @param time 设备时间
     * @return 服务器时间
     */
    public static long toCorrectedTime(long time) {
        // Adds the offset to the device time. For example, device time 1,000,000 with differTime
        // 5,000 gives 1,005,000.
        return getDifferTime() + time;
    }

    /**
     * 获得当前校正后的时间
     *
     * @return 当前时间
     */
    public static long getCorrectedTime() {
        return toCorrectedTime(System.currentTimeMillis());
    }

    /**
     * 随机数
     *
     * @param bound 随机数范围
     * @return 随机数
     */
    public static int randomInt(int bound) {
        // The generator is created on first use without a lock. nextInt requires a positive bound
        // and throws IllegalArgumentException otherwise.
        if (random == null) {
            random = new SecureRandom();
        }
        return random.nextInt(bound);
    }

    /**
     * 获取当前的日期"yyyy-MM-dd HH:mm:ss.SSS"
     *
     * @return 日期串
     */
    public static String getFormattedDateTime() {
        // formatTime returns "" when the corrected time is not positive.
        return formatTime("yyyy-MM-dd HH:mm:ss.SSS", getCorrectedTime());
    }

    /**
     * 获取服务器时间和系统时间的差值
     *
     * @return 差值
     */
    public static long getDifferTime() {
        if (differTime == -1) {
            // 0 while loading: the store's logging reads the time again and must not re-enter.
            differTime = 0;
            // Reads the string stored by syncServerTime under "differTime", with "0" as the
            // default when nothing is stored yet.
            differTime = MapUtils.parseLong(StatisticsService.getInstance().getDataStore().getValue("differTime", "0"));
        }
        return differTime;
    }

    /**
     * Maps asset paths to the Base64 text of JS files for buildJsInjection; use getLruCache rather
     * than this field so the map is created. The default LinkedHashMap constructor keeps insertion
     * order, so eviction removes the oldest inserted entry, not the least recently read.
     */
    public static LinkedHashMap<String, String> lruCache;

    public static LinkedHashMap<String, String> getLruCache() {
        if (lruCache == null) {
            // Creation is checked twice, the second time inside a lock on the LinkedHashMap class
            // object, so concurrent first callers build a single map.
            synchronized (LinkedHashMap.class) {
                if (lruCache == null) {
                    lruCache = new LinkedHashMap<String, String>() {
                        public static final long serialVersionUID = 1L;

                        @Override
                        public boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                            // Called after each put; once size exceeds 20 the eldest entry is
                            // dropped, so at most 20 scripts stay cached.
                            return size() > 20;
                        }
                    };
                }
            }
        }
        return lruCache;
    }

    /**
     * 获取主线程的堆栈信息
     *
     * @return 堆栈信息
     */
    public static String[] getMainThreadStackInfo() {
        // Returns {summary frame, full dump} for the main thread, or null after reporting any
        // Throwable. The summary is the first frame whose text starts with the app package name,
        // or else the top frame.
        try {
            String packageName = StatisticsService.appContext.getPackageName();
            Thread thread = Looper.getMainLooper().getThread();
            StackTraceElement[] stackTrace = thread.getStackTrace();

            StringBuilder sb = new StringBuilder(128);
            // 组装主线程堆栈信息
            sb.append("\"").append(thread.getName()).append("\"");
            sb.append(" prio=").append(thread.getPriority());
            sb.append(" tid=").append(thread.getId());
            sb.append(" ").append(thread.getState());
            sb.append("\n");

            String appStack = null;
            String firstStack = null;
            int i = 0;
            for (StackTraceElement ste : stackTrace) {
                // 最多截获400行堆栈信息
                if ((++i) > 400) {
                    sb.append("...").append("\n");
                    break;
                }
                String line = ste.toString();
                sb.append("at ").append(line).append("\n");

                if (firstStack == null) {
                    firstStack = line;
                }
                // Frame strings look like "pkg.Class.method(File.java:n)", so frames in the app's
                // own classes start with the package name.
                if (appStack == null && line.startsWith(packageName)) {
                    appStack = line;
                }
            }
            // For example, if the top frame is java.lang.Object.wait and a later frame starts with
            // the package name, that later frame is the summary.
            String stack = appStack != null ? appStack : firstStack;
            sb.append("\n");
            return new String[]{stack, sb.toString()};
        } catch (Throwable t) {
            MapUtils.reportError("getMainThreadStackInfo", t, false);
        }
        return null;
    }

    /**
     * 设备摘要信息，将系统定义的设备ID、字符“+”与校正后的时间戳拼接后进行处理
     *
     * @return 设备摘要
     */
    public static String getDeviceKey() {

        // Builds the key from MD5 of "<sysDeviceID or ->+<17-digit corrected timestamp>". Because
        // the timestamp has millisecond precision, two calls generally give different keys.
        KeyValueStore dataStore = StatisticsService.getInstance().getDataStore();
        String deviceId = null;
        if (dataStore != null) {
            deviceId = dataStore.getValue("sysDeviceID", "");
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "-";
        }
        StringBuilder sb = StringUtils2.concatBuilder(deviceId, "+");
        sb.append(getCompactTimestamp());
        return MapUtils.md5(sb.toString());
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isReportAllowed() {
        // When MapUtils.isStatisticsOff() is true, reporting is refused regardless of settings.
        if (MapUtils.isStatisticsOff()) {
            return false;
        }
        // Returns true only when the webview sampling ratio is positive or AJAX error sampling is
        // on; no other setting is consulted.
        SamplingConfig samplingConfig = StatisticsService.getInstance().getSettings();

        boolean enableWebView = samplingConfig.webviewRatio > 0
                || samplingConfig.ajaxErrorSamp;

        return enableWebView;
    }

    /**
     * 重置应用异常退出标志
     */
    public static void resetAbnormalExitFlag() {
        // The stored flag is set to "0" only when the native crash setting and the service's
        // catchNativeCrash are both true.
        if (StatisticsService.getInstance().getSettings().nativeCrashSwitch) {
            if (StatisticsService.getInstance().catchNativeCrash) {
                StatisticsService.getInstance().getDataStore().putValue("appAbnormalExit", "0");
            }
        }
    }

    /**
     * 格式化给定的时间
     *
     * @param format 日期格式
     * @param time   时间
     * @return 日期串
     */
    public synchronized static String formatTime(String format, long time) {
        // The method is synchronized on the class because the single SimpleDateFormat it shares is
        // not thread-safe. An empty pattern or a non-positive time yields "".
        if (MapUtils.isEmpty(format) || time <= 0) {
            return "";
        }

        // The pattern is changed only when it differs, and the new pattern stays in place for
        // later callers. The Asia/Shanghai time zone set in getDateFormat applies to every
        // pattern.
        if (!format.equals(getDateFormat().toPattern())) {
            getDateFormat().applyPattern(format);
        }
        return getDateFormat().format(time);
    }

    /**
     * 按"yyyyMMddHHmmssSSS"格式化给定的时间
     *
     * @return 日期串
     */
    public static String formatTimestamp(long timestamp) {
        return formatTime("yyyyMMddHHmmssSSS", timestamp);
    }

    /**
     * 获取url对应的资源
     *
     * @param url 原始url
     * @return css, js, image, video or other.
     */
    public static String getResourceType(String url) {
        String type;
        // Matching is a case-sensitive suffix test on the whole string, so "a.png?x=1" and "A.PNG"
        // both give "other". A null url throws NullPointerException.
        if (url.endsWith("jpg") || url.endsWith("gif") || url.endsWith("webp") || url.endsWith("png")
                || url.endsWith("bmp")) {
            type = "image";
        } else if (url.endsWith("js")) {
            type = "js";
        } else if (url.endsWith("css")) {
            type = "css";
        } else if (url.endsWith("swf") || url.endsWith("mp4") || url.endsWith("flv")) {
            type = "video";
        } else {
            type = "other";
        }
        return type;
    }

    /**
     * 对字符串编码进行base64编码
     *
     * @param originString 原始字符串
     * @return 编码后的字符串
     */
    public static String encodeStringBase64(String originString) {
        if (TextUtils.isEmpty(originString)) {
            return "";
        }
        return encodeBase64(originString.getBytes(Charsets.DEFAULT));
    }

    /**
     * Base64编码
     *
     * @param data raw data
     * @return base code
     */
    public static String encodeBase64(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        // NO_WRAP keeps the output on one line, with no newline characters.
        return new String(Base64.encode(data, Base64.NO_WRAP), Charsets.DEFAULT).trim();
    }

    /**
     * Base64解码
     *
     * @return raw data
     */
    public static byte[] decodeBase64(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        byte[] data = code.getBytes(Charsets.DEFAULT);
        // Empty input gives null. Android's Base64.decode throws IllegalArgumentException on
        // malformed input.
        return data == null || data.length == 0 ? null : Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * 重组url 使url末尾无参数和置换url中的符号
     *
     * @param originUrl 原始url
     * @return 重组后的URL
     */
    public static String normalizeUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }

        try {
            // 相对路径，去掉参数
            if (originUrl.startsWith("/")) {
                String[] split = originUrl.split("\\?");
                originUrl = split[0];
            } else { // 绝对路径
                // A string with no protocol, such as "abc", makes new URL throw. The catch then
                // returns the input unchanged, and the "|" replacement is skipped.
                URL urlObj = new URL(originUrl);
                StringBuilder urlStrBuilder = new StringBuilder().append(urlObj.getProtocol()).append("://")
                        .append(urlObj.getAuthority()).append(urlObj.getPath() != null ? urlObj.getPath() : "");

                originUrl = urlStrBuilder.toString();
            }

            if (originUrl.contains("|")) {
                originUrl = originUrl.replace("|", "?");
            }
        } catch (Exception e) {
            MapUtils.reportError("reMakeUrl", e, false);
        }

        return originUrl;
    }

    /**
     * Encrypts each value of params in place, which changes the caller's map, using one random
     * 16-character AES key. It returns that key encrypted with RSA; an empty map or httpsSwitch
     * off returns "" and leaves params untouched.
     */
    public static String encryptMap(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        SamplingConfig samplingConfig = StatisticsService.getInstance().getSettings();
        if (!samplingConfig.httpsSwitch) {
            return "";
        }

        String aesKey = "";
        try {
            aesKey = randomHexString(16);
            Set<Map.Entry<String, Object>> s = params.entrySet();
            for (Iterator<Map.Entry<String, Object>> it = s.iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                // Every value is cast to String, so a non-String value throws ClassCastException,
                // which the catch below handles.
                String org = (String) entry.getValue();
                String decreted = AesCipher.getInstance().encryptString(org, aesKey);
                entry.setValue(decreted);
            }
            // Only the RSA-encrypted form of the session key is returned, so receivers need the
            // matching private key to recover it before decrypting the values.
            aesKey = RsaCipher.getInstance()
                    .encryptString(aesKey, "MIGfMA0GCSlVRQv1OFBDGRHIK0UBASGNbHAAiIEgKAkawkN97A3VhZDN3zo7SNvSALvx/xCK32vMQSkgXkyJEsX+emXK4DbZXKiBFa+nO8H5tEUYBoWSYkp8U3Z+Fo1OdZYhkhX2va89Xn0v03LUoOirDLC8XcVWeXQsIP0yUK1lstPzvECH7Ng1TRi50R4ydhs36/V2gqx2u6E2ZUGKIFXK");
        } catch (Exception e) {
            MapUtils.logError(e);
        }
        return aesKey;
    }

    /**
     * 获得带有毫秒的校正时间，格式为"yyyyMMddHHmmssSSS"
     *
     * @return timestamp
     */
    public static String getCompactTimestamp() {
        return formatTime("yyyyMMddHHmmssSSS", getCorrectedTime());
    }

    /**
     * 生成 webview 的 id，由 webview 所在 Context 的类名组成
     *
     * @return id
     */
    public static String getWebViewId(View webViewInstance) {
        // For a WebView whose context is an Activity named MainActivity, the result is
        // "WebView@MainActivity". A wrapped context gives the wrapper's class name.
        if (webViewInstance == null) {
            return "";
        }

        try {
            return "WebView@" + webViewInstance.getContext().getClass().getSimpleName();
        } catch (Exception e) {
            MapUtils.reportError("getWebViewId occur failure, ", e, false);
        }
        return "";
    }

    /**
     * 同步服务器上的时间,并求出跟本地时间的差值
     *
     * @param newServerTime server time
     */
    public static void syncServerTime(long newServerTime) {
        // Non-positive server times are ignored, which leaves both the offset and the stored
        // values unchanged.
        if (newServerTime <= 0) {
            return;
        }

        serverTime = newServerTime;
        // For example, server time 1,000,500 against device time 1,000,000 gives differTime 500,
        // and getCorrectedTime adds that 500 to later readings.
        differTime = serverTime - System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("serverTime", String.valueOf(serverTime));
        values.put("differTime", String.valueOf(differTime));
        // Both values are stored as strings so that getDifferTime can restore the offset after a
        // process restart.
        StatisticsService.getInstance().getDataStore().putAll(values);
        // Logs a warning only when the clocks differ by more than 60,000 ms, i.e. one minute, in
        // either direction.
        if (Math.abs(differTime) > 1000 * 60) {
            MapUtils.logWarn(MapUtils.newStringBuilder("serverTime ").append(serverTime).append(", differ_time ").append(differTime)
                    .toString(), new Object[0]);
        }
    }

    /**
     * Shared formatter whose pattern is switched by formatTime; reach it only through
     * getDateFormat under the class lock.
     */
    public static SimpleDateFormat dateFormat;

    public static Random random;

    /**
     * The formatter uses Locale.CHINA and Asia/Shanghai, so formatted times do not depend on the
     * device's own time zone.
     */
    public static SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        }
        return dateFormat;
    }

    /**
     * Reads the asset once, caches its Base64 text and returns a "javascript:" URL. The URL
     * defines _snWebviewKey unless it already exists, sets _snapmLogEnable from
     * MapUtils.debugMode, then appends a script element to head whose source is decoded in the
     * page. A missing or empty asset gives a bare "javascript:".
     */
    public static String buildJsInjection(Context context, String jsFilePath) {
        String data = getLruCache().get(jsFilePath);

        InputStream js = null;
        if (TextUtils.isEmpty(data)) {
            try {
                js = context.getAssets().open(jsFilePath);
                // The buffer is sized from available(), then filled with a single read call.
                byte[] buffer = new byte[js.available()];
                js.read(buffer);
                data = encodeBase64(buffer);
                getLruCache().put(jsFilePath, data);
            } catch (IOException e) {
                MapUtils.reportError("getJsCodeStr open Assets failure, ", e, false);
            } finally {
                if (js != null) {
                    try {
                        js.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        if (TextUtils.isEmpty(data)) {
            return "javascript:";
        }

        try {
            StringBuilder sb = new StringBuilder("javascript: ");
            sb.append("if(typeof _snWebviewKey == 'undefined') _snWebviewKey = \"").append(StatUtils.getDeviceKey())
                    .append("\";");
            sb.append("var _snapmLogEnable=" + MapUtils.debugMode + ";");
            sb.append("(function(){ var parent=document.getElementsByTagName('head').item(0);");
            sb.append("var script=document.createElement('script');");
            sb.append("script.type='text/javascript';");
            // window.atob turns the Base64 text back into script source in the page; Base64 text
            // holds no quotes or newlines that could end the single-quoted JS string.
            sb.append("script.innerHTML=window.atob('").append(data).append("');");
            sb.append("parent.appendChild(script)})()");

            return sb.toString();
        } catch (Exception e) {
            MapUtils.reportError("getJsCodeStr return failure, ", e, false);
            // The cached entry is removed on failure so that the next call reloads the asset.
            getLruCache().remove(jsFilePath);
        }
        return "javascript:";
    }

    /**
     * 获取anr线程堆栈信息
     *
     * @param anrTrace 主线程堆栈
     * @return thread info
     */
    public static synchronized String getAnrThreadDump(String anrTrace) {
        // Returns a text dump of the threads. Its header shows the active-thread count of the root
        // thread group, and anrTrace, when given, is placed before the other threads.
        StringBuilder sb = new StringBuilder();
        try {
            // 找到根线程组，统计活动线程数
            ThreadGroup group = Thread.currentThread().getThreadGroup();
            while (group.getParent() != null) {
                group = group.getParent();
            }
            int threadCount = group.activeCount();
            sb.append("DALVIK THREADS (").append(threadCount).append("):").append("\n\n");

            if (anrTrace != null) {
                sb.append(anrTrace);
            }

            // Collection is skipped when there are more than 300 threads or less than 5 × 1024 ×
            // 1024 = 5,242,880 bytes between the max and current heap; the dump then ends with
            // "...".
            if (threadCount > 300 || (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() < 5
                    * 1024 * 1024)) {// 避免极端场景出现内存问题，超过300线程停止采集
                sb.append("...");

            } else {
                // 获取所有线程的堆栈信息
                Set<Map.Entry<Thread, StackTraceElement[]>> entrySet = Thread.getAllStackTraces().entrySet();
                for (Iterator<Map.Entry<Thread, StackTraceElement[]>> it = entrySet.iterator(); it.hasNext(); ) {
                    Map.Entry<Thread, StackTraceElement[]> entry = it.next();
                    Thread thd = entry.getKey();
                    // When anrTrace is given, it already holds the main thread's stack, so "main"
                    // is skipped here to avoid a duplicate.
                    if ("main".equals(thd.getName()) && anrTrace != null) {
                        continue;
                    }
                    sb.append("\"").append(thd.getName()).append("\"");
                    sb.append(" prio=").append(thd.getPriority());
                    sb.append(" tid=").append(thd.getId());
                    sb.append(" ").append(thd.getState());
                    sb.append("\n");

                    StackTraceElement[] value = entry.getValue();
                    int i = 0;
                    for (StackTraceElement ste : value) {
                        // 最多截获400行堆栈信息
                        if ((++i) > 400) {
                            sb.append("...").append("\n");
                            break;
                        }
                        sb.append("at ").append(ste.toString()).append("\n");
                    }
                    sb.append("\n");
                    // The length is checked only after a whole thread has been appended, so the
                    // final text can go past 30,000 characters by up to one thread's dump.
                    if (sb.length() > 30000) {// 堆栈长度大于30000,舍弃后续信息
                        sb.append("...");
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            MapUtils.reportError("Catch.getAnrAllThreadStackInfo", t, true);
        }
        return sb.toString();
    }

    public static boolean handleExceptionReport(ExceptionInfo info) {
        // Returns false without queuing when the exception code is empty or the netCheck
        // setting is off.
        if (TextUtils.isEmpty(info.getExceptionCode()) || !StatisticsService.getInstance().getSettings().netCheck) {
            return false;
        }

        // The manager is created lazily on first use; the result of addTask is returned to the
        // caller as is.
        if (NetCheckManager.instance == null) {
            NetCheckManager.instance = new NetCheckManager();
        }

        return NetCheckManager.instance.addTask(info);
    }

    /**
     * 过滤低端机，启用过滤时满足以下任一条件则为低端机
     * <p>
     * 0. 系统版本低于 Android M
     * <p>
     * 1. cpu核心数，低于4核
     * <p>
     * 2. 内存统计值小于或等于2097152
     * <p>
     * 3. 磁盘大小，小于或等于22GB
     *
     * @return 是否允许采集，低端机返回false
     */
    public static boolean isLowEndDevice() {
        // Returns false outside sampling mode 1 or on a low-end device; otherwise it returns the
        // adrCheck setting. The low-end decision is stored in DeviceUtils.cachedFlag and reused
        // for the rest of the process.
        SamplingConfig samplingConfig = StatisticsService.getInstance().getSettings();
        if (!samplingConfig.isSamplingMode(1)) {
            return false;
        }

        // 根据运行时的参数判定该设备是否为低端机
        boolean flag = false;
        if (StatisticsService.getInstance().getSettings().filterLowEndDevice) {
            if (DeviceUtils.cachedFlag == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    DeviceUtils.cachedFlag = true;
                } else {
                    // cpu core segment
                    int cpuCores;
                    try {
                        // Counts the CPU directory entries that CpuDirFilter accepts. If listFiles
                        // returns null, the resulting exception sets cpuCores to 1, which marks
                        // the device as low end.
                        cpuCores = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
                    } catch (Exception e) {
                        MapUtils.reportError("DeviceUtils", e, false);
                        cpuCores = 1;
                    }
                    if (cpuCores < 4) {
                        DeviceUtils.cachedFlag = true;
                    } else if (DeviceUtils.getMemoryStats()[2] <= 2 * 1024 * 1024) {
                        DeviceUtils.cachedFlag = true;
                    } else {
                        // disk size must greater than 22gb
                        long totalDisk;
                        try {
                            File root = Environment.getDataDirectory();
                            StatFs statFs = new StatFs(root.getPath());

                            // The cast to long prevents int overflow in the product, and >> 10
                            // divides by 1024 to get KB. For example, 4096-byte blocks × 5,000,000
                            // blocks = 20,480,000,000 bytes, which is 20,000,000 KB.
                            totalDisk = statFs.getBlockSize() * (long) statFs.getBlockCount();
                            totalDisk = totalDisk >> 10; // byte 转换为 kb
                        } catch (Throwable tr) {
                            MapUtils.reportError("DeviceUtils", tr, false);
                            totalDisk = 0;
                        }

                        // The limit is 22 × 1024 × 1024 = 23,068,672 KB, i.e. 22 GB. The
                        // 20,000,000 KB example counts as low end, and so does a failed StatFs
                        // read, which leaves 0.
                        DeviceUtils.cachedFlag = totalDisk <= 22 * 1024 * 1024;
                    }
                }
            }
            flag = DeviceUtils.cachedFlag;
        }
        if (flag) {
            MapUtils.logVerbose("CatchAdrUnits", "this device is low-end platform", new Object[0]);
            return false;
        }

        return StatisticsService.getInstance().getSettings().adrCheck;
    }

    /**
     * 获取dns 本地解析的ip地址
     *
     * @param http http info
     */
    public static void fillLocalDnsIp(HttpInformationEntry http) {
        try {
            // Assumes dnsjava's default resolver is an ExtendedResolver made of SimpleResolvers; a
            // failed cast is caught and reported.
            ExtendedResolver resolver = (ExtendedResolver) Lookup.getDefaultResolver();
            Resolver[] resolverArr = resolver.getResolvers();
            if (resolverArr != null && resolverArr.length > 0) {
                // Matches dotted IPv4 addresses with octets from 0 to 255; an octet with a leading
                // zero, such as "01", does not match.
                Pattern ipTail = Pattern.compile(
                        "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))");
                for (int i = 0; i < resolverArr.length; i++) {
                    SimpleResolver mResolver = (SimpleResolver) resolverArr[i];
                    String[] temp = mResolver.getAddress().toString().replace("/", "").split(":");
                    if (ipTail.matcher(temp[0]).matches()) {
                        http.setLocalDnsIP(temp[0]);
                        return;
                    }
                }
            }
        } catch (Throwable tr) {
            MapUtils.reportError("setDnsIP", tr, false);
        }
    }

    /**
     * 32 characters. The first 16, "0123456789abcdef", are the only ones randomHexString can pick
     * for a 16-character string.
     */
    private static final String CHARS_FOR_RANDOM = "0123456789abcdefghijkABCDEFGHIJK";

    /**
     * 产生一个16进制随机字符串
     *
     * @param iLen 长度
     * @return hex string
     */
    public static String randomHexString(int iLen) {
        // Lengths other than 16, 24 or 32 become 16. The length is also the random index bound, so
        // 16 yields pure hex, 24 reaches up to 'C', and 32 uses all 32 characters.
        if (iLen != 16 && iLen != 24 && iLen != 32) {
            iLen = 16;
        }
        StringBuilder sb = new StringBuilder(iLen);
        for (int i = 0; i < iLen; i++) {
            sb.append(CHARS_FOR_RANDOM.charAt(randomInt(iLen)));
        }
        return sb.toString();
    }

    /**
     * 随机生成一个UUID
     *
     * @param isTrim 是否省略"-"
     * @return uuid
     */
    public static String randomUuid(boolean isTrim) {
        // A trimmed UUID has 32 hex characters; the untrimmed form has 36, including four hyphens.
        if (isTrim) {
            return UUID.randomUUID().toString().replace("-", "");
        }
        return UUID.randomUUID().toString();
    }

    /**
     * 构建上报数据的JSON串
     *
     * @param deviceInfo 设备信息
     * @param data       附加数据
     * @return json string
     */
    public static String buildRequestJson(@NonNull DeviceInfo deviceInfo, Object data) {
        // data is merged only when it is a HashMap, which includes a LinkedHashMap, and its keys
        // overwrite device fields that have the same name. Any other type of data is ignored.
        Map params = deviceInfo.toMap();
        if (data instanceof HashMap) {
            params.putAll((HashMap) data);
        }

        JSONStringer stringer = new JSONStringer();
        MapUtils.writeJsonObject(stringer, params);
        return stringer.toString();
    }

    /**
     * 拼接一个数组的字符串，并将内容清空后返回
     *
     * @param list  列表项
     * @param <T>  类型
     * @return 拼接字符串
     */
    public static <T> String joinListAndClear(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Joining and clearing happen under the list's lock, so producers must synchronize on the
        // same list for no item to be lost between the two steps. The empty check above runs
        // without that lock.
        synchronized (list) {
            StringBuilder sb = new StringBuilder(128);
            for (T item : list ) {
                if (sb.length() != 0) {
                    sb.append("#@#");
                }

                // Items are joined with "#@#", so ["a", "b"] gives "a#@#b". A null item throws
                // NullPointerException.
                sb.append(item.toString());
            }
            list.clear();
            return sb.toString();
        }
    }

    /**
     * 构建一个List对象的数据Payload
     *
     * @param arrayListName 列表名字
     * @param list          列表数据
     * @param <T>          列表类型
     * @return 列表数据
     */
    public static <T> String buildListPayload(String arrayListName, List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Produces {name: Base64 of the list's JSON array, "sysData": system data}. The list is
        // cleared even when building the JSON fails, so those items are not resent.
        synchronized (list) {
            JSONObject root = new JSONObject();
            try {
                root.put(arrayListName, StatUtils.encodeStringBase64(new JSONArray(list).toString()));
                root.put("sysData", new JSONObject(StatisticsService.getInstance().getSysData().toMap()));
            } catch (Exception e) {
                MapUtils.reportError("getListData", e, false);
            }
            list.clear();
            return root.toString();
        }
    }

    /**
     * Map 转换为字符串
     *
     * @param headerMap map
     * @return string
     */
    public static String formatHeaders(Map<String, List<String>> headerMap) {
        if (headerMap == null || headerMap.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(32);
        for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
            if (sb.length() != 0) {
                sb.append(";");
            }
            // Values print through List.toString, so {"A": ["1", "2"]} gives "A:[1, 2]". A null
            // key, such as HttpURLConnection's status line, prints as "null".
            sb.append(entry.getKey()).append(":").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 添加全链路的头文件
     *
     * @param conn 链接
     */
    public static final void addTraceHeaders(URLConnection conn) {
        if (conn == null) {
            return;
        }

        // The same 32-character ID is sent under both header names. setRequestProperty throws
        // IllegalStateException once the connection is open, so call this before connecting.
        String traceId = StatUtils.randomUuid(true);
        conn.setRequestProperty("snTraceId", traceId);
        conn.setRequestProperty("hiro_trace_id", traceId);
    }

    /**
     * Holds at most 10 traced clones, keyed by the hashCode of the source client. SparseArray
     * sorts by key, so removeAt(0) drops the smallest key, not the oldest entry.
     */
    public static final SparseArray<OkHttpClient> clientCache = new SparseArray<OkHttpClient>();

    /**
     * Returns the client unchanged when its last application interceptor is already a
     * TraceInterceptor. Otherwise it returns a cached or new clone with TraceInterceptor added;
     * OkHttp's newBuilder lets the clone share the original's connection pool and dispatcher.
     */
    public static OkHttpClient withTraceInterceptor(OkHttpClient client) {
        List<Interceptor> interceptors = client.interceptors();
        if (interceptors.size() > 0) {
            Interceptor interceptor = interceptors.get(interceptors.size() - 1);
            if (interceptor instanceof TraceInterceptor) {
                return client;
            }
        }

        // The lookup runs outside the lock, so two threads can each build a clone and the later
        // put replaces the earlier one.
        OkHttpClient clone = clientCache.get(client.hashCode());
        if (clone == null) {
            clone = client.newBuilder().addInterceptor(TraceInterceptor.instance).build();
            synchronized (clientCache) {
                clientCache.put(client.hashCode(), clone);
                if (clientCache.size() > 10) {
                    clientCache.removeAt(0);
                }
            }
        }

        return clone;
    }

    public static int mapErrorCode(int usrCode) {
        int sysCode = 100;
        // Maps -2, -8, -11, -7, -6 and -10 to 101, 102, 103, 104, 105 and 199; for example, -7
        // gives 104. Any other code gives 100.
        switch (usrCode) {
        case -2:
            sysCode = 101;
            break;
        case -8:
            sysCode = 102;
            break;
        case -11:
            sysCode = 103;
            break;
        case -7:
            sysCode = 104;
            break;
        case -6:
            sysCode = 105;
            break;
        case -10:
            sysCode = 199;
            break;
        default:
            break;
        }
        return sysCode;
    }

}
