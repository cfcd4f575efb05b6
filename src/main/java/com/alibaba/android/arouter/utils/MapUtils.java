/*
 * Gathers unrelated static helpers in one class. The logger overloads all lead into log, which
 * formats the message, writes it to the SDK log and, in debugMode, mirrors it to Logcat.
 * reportError adds an "error" custom-data record through StatisticsService. Queued records are
 * stored as "key:value!@!" text. uploadLogFiles reads those rows back and sendNativeCrashes reads
 * the crash files, each removing what the sender accepts. Of the public static fields, only
 * crashFilesFound and debugMode are used here.
 */
package com.alibaba.android.arouter.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.supplychain.base.ibase.SuningSupplyChainPropertyAspector;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import analytics.util.KeyValueStore;
import app.monitor.report.LogFileData;
import app.stats.task.StatisticsService;
import app.telemetry.core.task.BaseTask;
import sdk.stats.core.json.JsonType;

/**
 * The app's merged static helpers: preferences, dates, screen and status bar, device id, error
 * texts, and the statistics SDK's logger, files, queues and shared state.
 */
public class MapUtils {

    /**
     * Tag used by the overloads that take no tag of their own.
     */
    private static final String TAG = "CloudyTrace";

    /** Channel read from the manifest meta-data. */
    public static String channel;
    /** Logcat, minute and periodic timers. */
    public static ScheduledFuture<?> logcatTimer, minuteTimer, periodicTimer;
    /** ANR scan running; ANR reset posted. */
    public static boolean anrScanRunning, anrResetPosted;
    /** Stutter task held until the ANR scan ends. */
    public static BaseTask pendingStutterTask;
    /** Native/error files found; send remaining data on next resume; location busy; also log to Logcat. */
    public static boolean crashFilesFound, sendRemainDataOnResume = true, locationBusy, debugMode;
    public static PhoneStateListener signalListener;
    public static BroadcastReceiver connectivityReceiver;
    public static TelephonyManager telephonyManager;
    /** Connectivity receiver armed. */
    public static boolean connectivityArmed;

    // ---------------------------------------------------------------- logger (d, e, i, v, w)

    private static void log(int level, String tag, String msg, Object... args) {
        // A null message is dropped before anything is written, at every level.
        if (msg == null) {
            return;
        }
        // Formats only when args are given, so a message with a literal % and no args passes
        // through unchanged. A pattern that does not fit its args, such as "%d" with "x", throws,
        // and the raw text is kept.
        if (args != null && args.length > 0) {
            try {
                msg = String.format(msg, args);
            } catch (Exception ignored) {
                // keeps the unformatted message
            }
        }
        // DEBUG, INFO, VERBOSE and WARN go to the matching SDK log level, then fall through to the
        // Logcat mirror below.
        switch (level) {
            case Log.DEBUG: CloudytraceLog.d(tag, msg); break;
            case Log.INFO: CloudytraceLog.i(tag, msg); break;
            case Log.VERBOSE: CloudytraceLog.v(tag, msg); break;
            case Log.WARN: CloudytraceLog.w(tag, msg); break;
            // Every other level, ERROR included, goes to the SDK error log and returns here,
            // before the debugMode branch.
            default: CloudytraceLog.e(tag, msg); return;
        }
        // debugMode adds a Logcat copy with the same level and tag.
        if (debugMode) {
            Log.println(level, tag, msg);
        }
    }

    public static void logDebug(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void logDebug(String msg, Object... args) {
        log(Log.DEBUG, TAG, msg, args);
    }

    public static void logDebug(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void logError(String msg, Object... args) {
        log(Log.ERROR, TAG, msg, args);
    }

    public static void logError(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    public static void logError(String tag, String msg, Throwable t) {
        // The trace is appended straight after msg with no separator; a null t adds nothing.
        log(Log.ERROR, tag, msg + stackTraceOf(t));
    }

    public static void logError(Throwable t) {
        log(Log.ERROR, TAG, stackTraceOf(t));
    }

    public static void logInfo(String msg, Object... args) {
        log(Log.INFO, TAG, msg, args);
    }

    public static void logInfo(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void logVerbose(String msg, Object... args) {
        log(Log.VERBOSE, TAG, msg, args);
    }

    public static void logVerbose(String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, msg, args);
    }

    public static void logWarn(String msg, Object... args) {
        log(Log.WARN, TAG, msg, args);
    }

    /** Logs an SDK error and reports it as "error" custom data, right away when immediately. */
    public static void reportError(String tag, Throwable t, boolean immediately) {
        // Turns the throwable into its stack-trace text and takes the String path, so both
        // overloads log and report the same way.
        reportError(tag, stackTraceOf(t), immediately);
    }

    public static void reportError(String tag, String msg, boolean immediately) {
        // Logged first, so the error stays in the SDK log even when the report below fails.
        log(Log.ERROR, tag, msg);
        try {
            // Passes tag and the message text to the statistics service as "error" custom data;
            // immediately is handed on unchanged.
            StatisticsService.getInstance().addCustomData("error", "", tag, msg, false, immediately);
        } catch (Throwable ignored) {
            // reporting must never break the caller
        }
    }

    /** Stack trace text of t, "" for null. */
    public static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        // The trace is written with its cause chain into a StringWriter, so it can be returned as
        // text.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /** The last 500 lines of the system log, "" when it cannot be read. */
    public static String readLogcat() {
        StringBuilder sb = new StringBuilder();
        try {
            // -d dumps the buffer and exits, so the read loop ends when logcat does; -t 500 limits
            // the output and -v time prefixes each line with its time.
            Process process = Runtime.getRuntime().exec("logcat -d -v time -t 500");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            process.destroy();
        } catch (Exception ex) {
            // After a failure the lines read before it are still returned.
            logError(ex);
        }
        return sb.toString();
    }

    /** True when the statistics SDK is off (not initialised, disabled), so callers skip their work. */
    public static boolean isStatisticsOff() {
        // Inverts canCollect, so callers can return early with a single check.
        return !StatisticsService.getInstance().canCollect();
    }

    // ---------------------------------------------------------------- strings

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Parses a long, 0 when s is not a number. */
    public static long parseLong(String s) {
        try {
            // trim lets " 42 " parse as 42; null, "", "4.2" or a value beyond the long range
            // throws and gives 0.
            return Long.parseLong(s.trim());
        } catch (Exception ex) {
            return 0L;
        }
    }

    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder(s);
    }

    /** Appends value and closing mark to sb, then the next field's opening to next. */
    public static void appendField(StringBuilder sb, String value, char mark, StringBuilder next, String opening) {
        // Example: with sb "a", value "x", mark '|', next "" and opening "[", sb becomes "ax|" and
        // next becomes "[".
        sb.append(value).append(mark);
        next.append(opening);
    }

    /** MD5 of s as 32 lower-case hex digits. */
    public static String md5(String s) {
        try {
            // Taking the UTF-8 bytes makes the digest the same on every device, whatever the
            // default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                // Masking with 0xff gives each byte a value from 0 to 255, and %02x pads it to two
                // digits, so -1 becomes "ff", 5 becomes "05", and the 16 digest bytes give 32
                // characters.
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception ex) {
            // When MD5 or UTF-8 is unavailable, the input comes back unchanged instead of a hash.
            return s;
        }
    }

    /** City name without the trailing "市"; "" for empty or "null". */
    public static String stripCitySuffix(String city) {
        // The text "null" counts as empty as well.
        if (TextUtils.isEmpty(city) || "null".equals(city)) {
            return "";
        }
        // Only one trailing 市 is removed, e.g. 北京市 gives 北京; a name without it is returned as it
        // is.
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Kind of JSON text held by o (a String). */
    public static JsonType jsonTypeOf(Object o) {
        if (o instanceof String) {
            try {
                // nextValue reads only the first value, so "{}" is an object and "[1]" an array;
                // "42", "true" or a non-String argument all give JSON_TYPE_ERROR.
                Object v = new JSONTokener((String) o).nextValue();
                if (v instanceof JSONObject) {
                    return JsonType.JSON_TYPE_OBJECT;
                }
                if (v instanceof org.json.JSONArray) {
                    return JsonType.JSON_TYPE_ARRAY;
                }
            } catch (JSONException ignored) {
                // not JSON
            }
        }
        return JsonType.JSON_TYPE_ERROR;
    }

    /** Top-level fields of a JSON object text as a map; empty when the text is not an object. */
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // A null or non-object text throws, is logged and leaves the map empty. Nested objects
            // and arrays stay as org.json values, and JSON null stays as JSONObject.NULL.
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, obj.get(key));
            }
        } catch (Exception ex) {
            logError(ex);
        }
        return map;
    }

    /** Writes map as one JSON object into stringer. */
    public static void writeJsonObject(JSONStringer stringer, Map map) {
        try {
            stringer.object();
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Keys go through String.valueOf, so a null key is written as "null"; the stringer
                // must be at a point where an object may begin.
                stringer.key(String.valueOf(entry.getKey())).value(entry.getValue());
            }
            stringer.endObject();
        } catch (JSONException ex) {
            logError(ex);
        }
    }

    // ---------------------------------------------------------------- files

    /** Writes text to file (appending when append), returning its path, or null on failure. */
    public static String writeFile(String text, File file, boolean append) {
        try {
            // Missing parent directories are created first, so a new file in a new folder can be
            // opened.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // With append false the file's content is replaced; with true the text is added at its
            // end. Either way the text is written as UTF-8.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(text);
            writer.close();
            return file.getAbsolutePath();
        } catch (Exception ex) {
            // Any failure is logged and comes back as null, so callers check the return value
            // instead of catching.
            logError(ex);
            return null;
        }
    }

    /** Adds file (a directory with its content) to zos under path base. */
    public static void addToZip(File file, ZipOutputStream zos, String base) throws java.io.IOException {
        // A directory adds no entry of its own; its name becomes part of its children's paths, so
        // an empty directory leaves nothing in the zip.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Example: base "" and a directory logs holding a.txt give the entry
                    // logs/a.txt; one level deeper the entry is logs/day/b.txt.
                    addToZip(child, zos, base + file.getName() + "/");
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(base + file.getName()));
        InputStream in = new FileInputStream(file);
        byte[] buf = new byte[8192];
        int len;
        // Copies 8 KB at a time until read returns -1 at the end of the file.
        while ((len = in.read(buf)) > 0) {
            zos.write(buf, 0, len);
        }
        in.close();
        zos.closeEntry();
    }

    /** Zips the content of directory dir into the file zipPath. */
    public static void zipDirectory(String dir, String zipPath) throws java.io.IOException {
        File zip = new File(zipPath);
        if (zip.getParentFile() != null) {
            zip.getParentFile().mkdirs();
        }
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        try {
            File[] children = new File(dir).listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are added with base "", so entries are relative to dir and dir
                    // itself does not appear in the zip.
                    addToZip(child, zos, "");
                }
            }
        } finally {
            // Closing in finally writes the zip's central directory and releases the file, even
            // when adding an entry throws.
            zos.close();
        }
    }

    /** Total size of the files under file. */
    public static long totalSize(File file) {
        // A null or missing file counts as 0, so the sum can be taken on any path.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += totalSize(child);
            }
        }
        return size;
    }

    /** Size of the files under dir: 0 when empty, -1 when over maxSize bytes or maxCount files. */
    public static long sizeWithinLimits(File dir, long maxSize, int maxCount) {
        List<File> files = new java.util.ArrayList<File>();
        collectFiles(dir.getAbsolutePath(), files);
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // Example: with maxSize 1000 and maxCount 10, three files of 400 bytes total 1200 > 1000,
        // giving -1; a missing or empty dir collects no files and gives 0.
        return size > maxSize || files.size() > maxCount ? -1 : size;
    }

    /** Adds every file under dir (recursively) to out. */
    public static void collectFiles(String dir, List<File> out) {
        // Only plain files are added; directories are descended into, so empty ones add nothing.
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child.getAbsolutePath(), out);
            } else {
                out.add(child);
            }
        }
    }

    /** Deletes file, a directory with its content. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first, because File.delete fails on a directory that still has content.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** File name in directory dir, created when missing. */
    public static File fileInDir(String dir, String name) {
        // Only the directory is created; the returned File may not exist yet.
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }
        return new File(d, name);
    }

    /** Directory name under the cache directory, created when missing. */
    public static File cacheSubDir(Context context, String name) {
        // Lives under the app cache, which the system may clear when space runs low.
        File d = new File(context.getCacheDir(), name);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    /** Root of the SDK's log files (sub directory sub when given). */
    public static File logDir(Context context, String sub) {
        // Example: sub "zip" gives filesDir/cloudytrace/zip, created together with its parents.
        File root = new File(context.getFilesDir(), "cloudytrace");
        File d = sub == null ? root : new File(root, sub);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    /** Native crash directory. */
    public static String nativeCrashDir(Context context) {
        // Only the path is built; unlike logDir, this does not create the directory.
        return new File(context.getFilesDir(), "native_cloudytrace").getAbsolutePath();
    }

    /** Error report directory. */
    public static String errorDir(Context context) {
        return new File(context.getFilesDir(), "error_cloudytrace").getAbsolutePath();
    }

    /** Native crash capture into dir: notes whether crash files wait there for upload. */
    public static void checkCrashFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing directory, which counts as no files.
        crashFilesFound = files != null && files.length > 0;
    }

    // ---------------------------------------------------------------- queues and uploads

    private static String record(Map<String, ?> map, String keyData) {
        // Each entry becomes key:value followed by !@!, and key_data comes last. Example: {a=1,
        // b=2} with keyData "k" gives "a:1!@!b:2!@!key_data:k". A null keyData is written as
        // empty.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            sb.append(entry.getKey()).append(':').append(entry.getValue()).append("!@!");
        }
        return sb.append("key_data:").append(keyData == null ? "" : keyData).toString();
    }

    /** Stores a queue's unsent data as one remain_data row "k:v!@!...!@!key_data:keyData". */
    public static void storeRemainData(String queue, String keyData, Map<String, Object> data) {
        // The whole record is stored as one value row of queue in the data store.
        StatisticsService.getInstance().getDataStore().insertData(queue, record(data, keyData));
    }

    /** Stores one log-file record (json) with the system data in queue. */
    public static void storeLogFile(String sysData, String queue, String json, String keyData) {
        // A LinkedHashMap keeps logFile_data as the last entry, directly before !@!key_data:,
        // which uploadLogFiles relies on when it cuts the JSON out.
        Map<String, Object> data = new java.util.LinkedHashMap<String, Object>();
        data.put("sys_data", sysData);
        data.put("logFile_data", json);
        storeRemainData(queue, keyData, data);
    }

    /** Uploads the zips of the stored log-file records; sent or vanished records are removed. */
    public static void uploadLogFiles(CloudytraceLogFileUploadListener listener) {
        KeyValueStore store = StatisticsService.getInstance().getDataStore();
        Cursor cursor = null;
        try {
            cursor = store.queryData("sendQueueLogFile");
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                // The JSON is the text between logFile_data: and the last !@!key_data:; e.g.
                // "sys_data:S!@!logFile_data:{...}!@!key_data:K" gives {...}.
                int at = value == null ? -1 : value.indexOf("logFile_data:");
                int end = value == null ? -1 : value.lastIndexOf("!@!key_data:");
                // A row without these markers, or with key_data before logFile_data, yields null
                // data.
                LogFileData data = at < 0 || end < at ? null
                        : LogFileData.fromJson(value.substring(at + "logFile_data:".length(), end));
                File zip = data == null || TextUtils.isEmpty(data.logZipPath) ? null : new File(data.logZipPath);
                // A row whose data cannot be read, or whose zip file is gone, is removed.
                if (zip == null || !zip.exists()) {
                    store.deleteById(id);
                } else if (StatisticsService.getInstance().getSender().checkFile(zip)) {
                    store.deleteById(id);
                    deleteRecursively(zip);
                    // The log source folder is deleted too, but only when the record asks for it.
                    if (data.isDeleteLogSourceFile) {
                        deleteRecursively(new File(data.logPath));
                    }
                }
            }
        } catch (Exception ex) {
            logError(ex);
        } finally {
            // The cursor is closed in every case, including when an exception stops the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Sends the native crash files (with the system data), deleting each one that was sent. */
    public static void sendNativeCrashes(Context context, String sysData) {
        File[] files = new File(nativeCrashDir(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    byte[] bytes = new byte[(int) file.length()];
                    InputStream in = new FileInputStream(file);
                    int off = 0;
                    int len;
                    // read may return fewer bytes than asked for, so it loops until the array is
                    // full or the stream ends.
                    while (off < bytes.length && (len = in.read(bytes, off, bytes.length - off)) > 0) {
                        off += len;
                    }
                    in.close();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("sys_data", sysData);
                    // The raw crash file is sent as Base64 with no line breaks, so it fits in a
                    // single text field.
                    data.put("nativeCrash_data", Base64.encodeToString(bytes, Base64.NO_WRAP));
                    // A file stays on disk unless send reports success, so it is tried again on a
                    // later call; a file that fails is logged and the loop moves on.
                    if (StatisticsService.getInstance().getSender().send("sendQueueNativeCrash", "", data, false)) {
                        file.delete();
                    }
                } catch (Exception ex) {
                    logError(ex);
                }
            }
        }
        // Scans the directory again afterwards, so crashFilesFound reflects only the files still
        // left.
        checkCrashFiles(new File(nativeCrashDir(context)));
    }

    /** Content provider authority of the statistics store (the SDK's context when null). */
    public static String statisticsAuthority(Context context) {
        // Example: the package com.example.app gives com.example.app.statistics.
        Context ctx = context != null ? context : StatisticsService.appContext;
        return ctx.getPackageName() + ".statistics";
    }

    // ---------------------------------------------------------------- app info

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info; any failure gives null, which the
            // callers turn into "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ex) {
            return null;
        }
    }

    /** versionCode as text, "" when unknown. */
    public static String versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** versionName, "" when unknown. */
    public static String versionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** This install's device id: ANDROID_ID, or a random id kept in the preferences. */
    public static String deviceId(Context context) {
        // ANDROID_ID is used when the system has one; the preference fallback runs only when it is
        // empty.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters: a random UUID without its four dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background, while later calls read the same value back from the
            // in-memory preferences.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** True when id is this device's id. */
    public static boolean isDeviceId(Context context, String id) {
        // A null id gives false, since equals never matches null.
        return deviceId(context).equals(id);
    }

    // ---------------------------------------------------------------- preferences

    public static void clearPrefs(Context context, String file) {
        // Each of the three helpers writes a private-mode preferences file named by file, and
        // apply saves the change asynchronously.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void putPref(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putPref(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    // ---------------------------------------------------------------- error texts

    private static final Map<String, String> ERRORS = new HashMap<String, String>();

    static {
        ERRORS.put("-888888", "网络连接异常，请稍后重试");
        ERRORS.put("loginPass", "账号需要安全验证");
    }

    /** Message for an error code; an unknown code is its own message. */
    public static String errorMessage(String code) {
        String msg = ERRORS.get(code);
        return msg != null ? msg : code;
    }

    /** Message for an update-check error code; "-888888" (network failure) stays, meaning silent. */
    public static String updateCheckMessage(String code) {
        return "-888888".equals(code) ? code : errorMessage(code);
    }

    /** Text to show for a server message or code; an empty one is the network error. */
    public static String messageToShow(Context context, String message) {
        return errorMessage(TextUtils.isEmpty(message) ? "-888888" : message);
    }

    // ---------------------------------------------------------------- statistics of pages

    /** Page attribute of a page view: its params, or the page name when there are none. */
    public static String pageAttribute(String page, String params) {
        return TextUtils.isEmpty(params) ? page : params;
    }

    private static Map<String, Object> click(String pageId, String clickCode, String eleId) {
        // Each click record holds the three ids under the keys pageId, clickCode and eleId.
        Map<String, Object> click = new HashMap<String, Object>();
        click.put("pageId", pageId);
        click.put("clickCode", clickCode);
        click.put("eleId", eleId);
        return click;
    }

    /** Records a click on element eleId (click code clickCode) of page pageId. */
    public static void recordClick(String pageId, String clickCode, String eleId) {
        // Sent through the statistics processor under "info" and "click".
        CloudytraceStatisticsProcessor.setCustomData("info", "click", click(pageId, clickCode, eleId));
    }

    /** Records a click as recordClick(pageId, clickCode, eleId) does, with the brand, dept and group picked. */
    public static void recordClick(String pageId, String clickCode, String eleId, String brandCd, String deptCd,
                         String l2GdsGroupCd) {
        Map<String, Object> click = click(pageId, clickCode, eleId);
        // The extra keys go into the same map, so this record has six fields.
        click.put("brandCd", brandCd);
        click.put("deptCd", deptCd);
        click.put("l2GdsGroupCd", l2GdsGroupCd);
        CloudytraceStatisticsProcessor.setCustomData("info", "click", click);
    }

    // ---------------------------------------------------------------- dates

    /** Reformats date from pattern from to pattern to; "" when it does not parse. */
    public static String reformatDate(String from, String to, String date) {
        try {
            // Both patterns use Locale.CHINA, so text parses the same whatever the device locale;
            // any parse failure, including a null date, gives "".
            return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(date));
        } catch (Exception ex) {
            return "";
        }
    }

    /** timeType of a date-filter label: 实时 → RT, "N" days → LND, anything else → DIY. */
    public static String timeTypeOf(String label) {
        // A null label counts as a custom range.
        if (label == null) {
            return "DIY";
        }
        if (label.contains("实时")) {
            return "RT";
        }
        // A label counts as N days only when it holds exactly one run of 1 to 9 digits: "近7天"
        // gives L7D and "30" gives L30D, while "1-7天" has two numbers and gives DIY.
        String days = label.matches("\\D*\\d{1,9}\\D*") ? label.replaceAll("\\D", "") : "";
        // parseInt drops leading zeros, so "07天" gives L7D; at most nine digits always fit in an
        // int.
        return days.length() > 0 ? "L" + Integer.parseInt(days) + "D" : "DIY";
    }

    /** Calendar of a yyyy-MM-dd date (today when it does not parse). */
    public static Calendar calendarOf(String date) {
        Calendar calendar = Calendar.getInstance();
        // dateMillis returns 0 for an unparsable date, and that 0 keeps the calendar at the
        // current time.
        long millis = dateMillis(date);
        if (millis != 0) {
            calendar.setTimeInMillis(millis);
        }
        return calendar;
    }

    /** yyyy-MM-dd as shown to the user: yyyy年M月d日. */
    public static String toDisplayDate(String date) {
        // M and d are unpadded, so months and days below ten show a single digit.
        return reformatDate("yyyy-MM-dd", "yyyy年M月d日", date);
    }

    /** yyyy年M月d日 as yyyy-MM-dd. */
    public static String fromDisplayDate(String date) {
        return reformatDate("yyyy年M月d日", "yyyy-MM-dd", date);
    }

    /** Milliseconds of a yyyy-MM-dd date, 0 when empty or not a date. */
    public static long dateMillis(String date) {
        try {
            // The date is read as local midnight in the device's default time zone; parse ignores
            // any text after the date.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (Exception ex) {
            return 0L;
        }
    }

    // ---------------------------------------------------------------- screen

    /** dp to px. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
        // 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int b(Context context, float dp) {
        // Same result as dp2px(context, dp).
        return dp2px(context, dp);
    }

    public static int c(Context context, float dp) {
        // Same result as dp2px(context, dp).
        return dp2px(context, dp);
    }

    /** dp to px with the system's display. */
    public static int dp2px(float dp) {
        // Uses the system resources' density, so it needs no Context.
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Status bar height in px. */
    public static int statusBarHeight(Activity activity) {
        // Reads the platform's status_bar_height dimension by name; gives 0 when that identifier
        // is not found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lays the content out under a transparent status bar. */
    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
        // platform ignores the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the status bar while
        // the insets stay as if the bar were shown.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Dark (true) or light status bar icons; false when the system cannot draw dark icons. */
    public static boolean setStatusBarDarkIcons(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other visibility flags already set are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    /** True when view shows its top, so pulling down may refresh. */
    public static boolean isScrolledToTop(View view) {
        // canScrollVertically(-1) is false when the view cannot move further up; a null view
        // counts as not at the top.
        return view != null && !view.canScrollVertically(-1);
    }

    /**
     * Shows a change rate: "-" for none or "unknown", plain for zero, else without its sign, red
     * with a rise arrow or green with a fall arrow.
     */
    public static void showChangeRate(Context context, TextView view, String rate) {
        // Clears any arrow first, so a reused view does not keep the one from an earlier rate.
        view.setCompoundDrawables(null, null, null, null);
        if (TextUtils.isEmpty(rate) || "unknown".equals(rate)) {
            view.setText("-");
            view.setTextColor(Color.parseColor("#222222"));
            return;
        }
        // Removing every character except 1 to 9 leaves nothing for zero values such as "0.00%" or
        // "-0%", which are shown as given in the plain colour with no arrow.
        if (rate.replaceAll("[^1-9]", "").length() == 0) {
            view.setText(rate);
            view.setTextColor(Color.parseColor("#222222"));
            return;
        }
        // A minus anywhere marks a fall: "-3.5%" shows "3.5%" in green with the decrease arrow,
        // and "2%" shows in red with the rise arrow.
        boolean down = rate.contains("-");
        view.setText(rate.replace("-", ""));
        view.setTextColor(Color.parseColor(down ? "#00C213" : "#FF523B"));
        // The arrow drawables are looked up by name in the app's package; when one is missing the
        // id is 0 and only the text and colour are set.
        int id = context.getResources().getIdentifier(down ? "ic_kpi_decrease" : "ic_kpi_rise", "drawable",
                context.getPackageName());
        if (id != 0) {
            Drawable arrow = context.getResources().getDrawable(id);
            view.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
            view.setCompoundDrawablePadding(5);
        }
    }

    // ---------------------------------------------------------------- activities

    /** True when an activity of class cls (any activity when null) is alive. */
    public static boolean isActivityAlive(Class<?> cls) {
        List<Activity> activities = SuningSupplyChainPropertyAspector.getInstance().getActivities();
        // A null activity list means no activities are tracked.
        if (activities == null) {
            return false;
        }
        for (Activity activity : activities) {
            // The class must match exactly, so a subclass of cls does not count; finishing or
            // destroyed activities are skipped.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    && (cls == null || cls == activity.getClass())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the app at its launcher activity. */
    public static void launchApp(Context context) {
        // getLaunchIntentForPackage is null when the app has no launcher activity, and then
        // nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK is required to start an activity from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    /** File path of a picked file uri (file or media content uri), null when unknown. */
    public static String pathOfUri(Context context, Uri uri) {
        // A file uri already holds the path; any other uri is asked for the MediaStore DATA
        // column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            // Only the first row is read; a query that finds no rows falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ex) {
            logError(ex);
        } finally {
            // The cursor is closed whether the query returned, failed or found nothing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
