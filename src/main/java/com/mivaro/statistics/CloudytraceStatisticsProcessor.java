/*
 * Offers a static facade for the statistics SDK, plus the fluent Build configuration holder it
 * starts from. Most calls first check collection (StatisticsService.canCollect or
 * MapUtils.isStatisticsOff) and validate or sample their input. They then write to the service's
 * data store or settings, or post a task to its work handler, so the heavy work runs off the
 * caller's thread. Initialisation order matters: setAppKey records the process-wide initTime and
 * returns a Build, whose start stores the context and hands the Build to
 * StatisticsService.initialize. The static initTime and subVersion and ExclusiveInfo.instance are
 * shared by every caller.
 */
package com.mivaro.statistics;

import common.util.text.helper.StringUtils2;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.beans.MiniProgramErr;

import app.stats.task.AcsTask;
import app.stats.task.BusinessErrorTask;
import app.stats.task.LogFileEnqueueTask;
import app.stats.task.MiniProgramErrorTask;
import app.stats.task.PerfTask;
import app.stats.task.SessionTask;
import app.stats.task.StatisticsService;
import app.monitor.report.DeviceInfo;
import app.monitor.report.ExclusiveInfo;
import app.monitor.report.FirstScreenData;
import app.monitor.report.NetCheckTask;
import app.telemetry.core.PageTracker;
import analytics.util.StatUtils;

import java.util.Locale;
import java.util.UUID;

public class CloudytraceStatisticsProcessor {

  /**
   * Stays 0 until the first setAppKey. If start runs without setAppKey, the elapsed time it logs
   * is the raw epoch milliseconds rather than a duration.
   */
  public static long initTime;
  public static String subVersion = "";

  /**
   * 初始化入口，首次调用时记录初始化起点时间
   *
   * @return Build
   */
  public static synchronized Build setAppKey(String appKey) {
    // The method is synchronized and the zero check runs inside it, so only the first call stamps
    // the time. Later calls still return a fresh Build but keep the original start point.
    if (initTime == 0) {
      initTime = System.currentTimeMillis();
    }
    return new Build().setAppKey(appKey);
  }


  /**
   * 获取自定义采样信息，未开启采集时返回 null
   */
  public static String getCustomSampling() {
    StatisticsService instance = StatisticsService.getInstance();
    // Collection off gives null rather than an empty string, so callers can tell "not collecting"
    // from an empty custom config.
    if (!instance.canCollect()) {
      return null;
    }
    return instance.getSettings().customConf;
  }

  public static String getSubVersion() {
    return subVersion;
  }

  public static void refreshAppExclusiveInfo(
      String exclusive0, String exclusive1, String exclusive2,
      String exclusive3, String exclusive4, String exclusive5,
      String exclusive6, String exclusive7, String exclusive8,
      String exclusive9) {
    if (MapUtils.isStatisticsOff()) {
      return;
    }
    // The block runs only when at least one of the ten values is non-empty; if all are null or
    // empty, the previous ExclusiveInfo.instance is kept. Otherwise a whole new object replaces
    // it, so slots left empty in this call overwrite values set earlier.
    if (!(TextUtils.isEmpty(exclusive0) && TextUtils.isEmpty(exclusive1)
          && TextUtils.isEmpty(exclusive2) && TextUtils.isEmpty(exclusive3)
          && TextUtils.isEmpty(exclusive4) && TextUtils.isEmpty(exclusive5)
          && TextUtils.isEmpty(exclusive6) && TextUtils.isEmpty(exclusive7)
          && TextUtils.isEmpty(exclusive8) && TextUtils.isEmpty(exclusive9))) {
      ExclusiveInfo exclusiveInfo = new ExclusiveInfo();
      exclusiveInfo.exclusive0 = ExclusiveInfo.truncate(exclusive0);
      exclusiveInfo.exclusive1 = ExclusiveInfo.truncate(exclusive1);
      exclusiveInfo.exclusive2 = ExclusiveInfo.truncate(exclusive2);
      exclusiveInfo.exclusive3 = ExclusiveInfo.truncate(exclusive3);
      exclusiveInfo.exclusive4 = ExclusiveInfo.truncate(exclusive4);
      exclusiveInfo.exclusive5 = ExclusiveInfo.truncate(exclusive5);
      exclusiveInfo.exclusive6 = ExclusiveInfo.truncate(exclusive6);
      exclusiveInfo.exclusive7 = ExclusiveInfo.truncate(exclusive7);
      exclusiveInfo.exclusive8 = ExclusiveInfo.truncate(exclusive8);
      exclusiveInfo.exclusive9 = ExclusiveInfo.truncate(exclusive9);
      ExclusiveInfo.instance = exclusiveInfo;
    }
  }

  /**
   * 获取设备标识，未开启采集时返回空字符串
   */
  public static String getDeviceToken() {
    StatisticsService instance = StatisticsService.getInstance();
    if (!instance.canCollect()) {
      return "";
    }
    // Reads the stored "sysDeviceID" value with "" as the default, so both collection off and an
    // unset ID give an empty string.
    return instance.getDataStore().getValue("sysDeviceID", "");
  }

  /**
   * 自定义用户身份信息的业务用户标识
   */
  public static void setUserId(String userId) {
    setUserId(userId, "", "");
  }

  /**
   * 自定义用户身份信息的业务用户标识，null 按空字符串处理
   */
  public static void setUserId(String userId, String userLevel, String isSuper) {
    StatisticsService instance = StatisticsService.getInstance();
    if (!instance.canCollect()) {
      return;
    }
    // Nulls become "", so all three keys are always written together and an earlier userLevel or
    // isSuper is cleared when the one-argument overload is used. refreshUser runs only after
    // putAll has stored them.
    ContentValues cv = new ContentValues();
    cv.put("userId", userId==null?"":userId);
    cv.put("userLevel", userLevel==null?"":userLevel);
    cv.put("isSuper", isSuper==null?"":isSuper);
    instance.getDataStore().putAll(cv);
    DeviceInfo.getInstance().refreshUser();
  }

  /**
   * 设置日志文件缓存大小，小于 0 时按 0 处理
   */
  public static void setLogFileCacheSize(long maxCacheSize) {
    StatisticsService instance = StatisticsService.getInstance();
    if (!instance.canCollect()) {
      return;
    }
    // A negative size is clamped, so for example -5 is stored as 0.
    if (maxCacheSize < 0) {
      maxCacheSize = 0;
    }
    instance.maxCacheSize = maxCacheSize;
  }

  /**
   * 日志文件采样率
   *
   * @return true if the log of the given type is sampled.
   */
  public static boolean isLogFileSampling(boolean isUrgent) {

    if (MapUtils.isStatisticsOff()) {
      return false;
    }
    // The flag picks which of the service's two sampling results applies; no sampling is computed
    // here.
    if (isUrgent) {
      return StatisticsService.getInstance().isUrgentLogSampled();
    } else {
      return StatisticsService.getInstance().isNormalLogSampled();
    }

  }

  /**
   * 日志文件上传
   *
   * @param path 日志文件路径
   */
  public static boolean uploadLogFile(
      String path, Object clientFilePara,
      boolean isAsy, boolean isUrgency, boolean isZip) {
    return uploadLogFile(path, clientFilePara, isAsy, isUrgency, isZip, null);
  }

  /**
   * 日志文件上传
   *
   * @param path 日志文件路径
   * @param listener uploadLogFile listener
   */
  public static boolean uploadLogFile(
      String path, Object clientFilePara,
      boolean isAsy, boolean isUrgency, boolean isZip,
      CloudytraceLogFileUploadListener listener) {
    StatisticsService instance = StatisticsService.getInstance();
    if (!instance.canCollect()) {
      return false;
    }
    // Sampling is checked only for asynchronous uploads; with isAsy false the task is always
    // queued. A true result means only that the task was posted, not that the upload finished, and
    // listener may be null through the five-argument overload.
    if (isAsy
        && (isUrgency ? !instance.isUrgentLogSampled() : !instance.isNormalLogSampled())) {
      MapUtils.logVerbose("addUploadLogFile", StringUtils2.appendValueAndTail(MapUtils.newStringBuilder("上传失败！当前上传类型是："),
          isUrgency ? "" : "", ""), new Object[0]);
      return false;
    }
    // The upload itself runs on the work handler, passing fixed true and false flags along with
    // the caller's urgency, zip choice and listener.
    instance.getWorkHandler().post(new LogFileEnqueueTask(
        instance, clientFilePara, path, isUrgency, isZip, true, false, listener
    ));
    return true;
  }

  /**
   * 自定义事件计数
   *
   * @param eventType 事件类型
   * @param eventId 事件ID
   * @param lable 标签
   */
  public static void setCustomData(String eventType, String eventId, Object lable) {
    // Every setCustomData overload funnels into the six-argument form below.
    setCustomData(eventType, eventId, lable, false, false);
  }

  /**
   * 自定义事件计数
   *
   * @param eventType 事件类型
   * @param eventId 事件ID
   * @param lable 标签
   */
  public static void setCustomData(String eventType, String eventId, Object lable, boolean subVersion) {
    setCustomData(eventType, eventId, lable, subVersion, false);
  }

  /**
   * 自定义事件计数
   *
   * @param eventType 事件类型
   * @param eventId 事件ID
   * @param lable 标签
   */
  public static void setCustomData(String eventType, String eventId, Object lable, boolean subVersion, boolean requestLog) {
    // The arguments shift one slot: the eventId slot gets "", the given eventId lands in the label
    // slot and the Object lable becomes extData. For example, ("t", "id", obj) becomes ("t", "",
    // "id", obj, ...).
    setCustomData(eventType, "", eventId, lable, subVersion, requestLog);
  }

  /**
   * 自定义事件计数
   *
   * @param eventType 事件类型
   * @param eventId 事件ID
   * @param lable 标签
   * @param extData 扩展数据
   */
  public static void setCustomData(String eventType, String eventId, String lable, Object extData) {
    setCustomData(eventType, eventId, lable, extData, false, false);
  }

  /**
   * 自定义事件计数
   *
   * @param eventType 事件类型
   * @param eventId 事件ID
   * @param lable 标签
   * @param extData 扩展数据
   */
  public static void setCustomData(String eventType, String eventId, String lable, Object extData, boolean subVersion) {
    setCustomData(eventType, eventId, lable, extData, subVersion, false);
  }

  /**
   * 自定义事件计数
   *
   * @param eventType 事件类型
   * @param eventId 事件ID
   * @param lable 标签
   * @param extData 扩展数据
   */
  public static void setCustomData(String eventType, String eventId, String lable, Object extData, boolean subVersion, boolean requestLog) {
    StatisticsService instance = StatisticsService.getInstance();
    // No collection check is made here, unlike most entry points; gating is left to addCustomData.
    instance.addCustomData(eventType , eventId, lable, extData, true, requestLog);
  }

  /**
   * 网络检测探测数据上报
   */
  public static boolean postNetcheck(String groupId, int subVersion,
      String baiduPingDelay, boolean result) {
    if (MapUtils.isStatisticsOff()) {
      return false;
    }
    // The result flag is set after construction, and the return value is whatever
    // StatUtils.handleExceptionReport reports for the task.
    NetCheckTask nt = new NetCheckTask(groupId, subVersion, baiduPingDelay);
    nt.result = result;
    return StatUtils.handleExceptionReport(nt);
  }


  /**
   * 自定义位置
   */
  public static void setCustomLocation(String latitude, String longitude,
      String address, String area,
      String city, String province) {
    // setLocation takes its arguments in a different order from this method's parameters (area,
    // address, province, city, longitude, latitude), plus a fixed "0". Keep that order when
    // editing either side.
    StatisticsService.getInstance().setLocation(
        area, address, province, city, longitude, latitude, "0");
  }

  /**
   * mobile client 日志接口
   */
  public static void mobileClientLog(String content) {
    StatisticsService instance = StatisticsService.getInstance();
    if (!instance.canCollect()) {
      return;
    }
    // Empty content is logged and dropped instead of posting a SessionTask.
    if (MapUtils.isEmpty(content)) {
      MapUtils.logVerbose("addMobileClientLog", "content is null or empty", new Object[0]);
      return;
    }
    instance.getWorkHandler().post(new SessionTask(content));
  }

  /** mobile client 模块接口
   * @param moduleName
   * @param mobileUrl
   * @return String
   */
  public static String moduleStart(String moduleName, String mobileUrl) {
    StatisticsService instance = StatisticsService.getInstance();
    if (!instance.canCollect()) {
      return null;
    }
    // Only a sampling value of exactly 1 proceeds; any other value returns null without touching
    // moduleCache.
    if (instance.getSettings().sampling != 1) {
      MapUtils.logVerbose("moduleStart", "添加失败！当前用户采样比未命中", new Object[0]);
      return null;
    }
    if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(mobileUrl)) {
      // A random UUID is the handle returned to the caller. The cached FirstScreenData carries it
      // with the module name, the Base64-encoded URL and the corrected time. A missing name or URL
      // returns null instead.
      String sequence = UUID.randomUUID().toString();
      FirstScreenData firstScreenData =
          new FirstScreenData(moduleName, StatUtils.encodeStringBase64(mobileUrl),
              StatUtils.getCorrectedTime(), sequence);
      instance.moduleCache.add(firstScreenData);
      MapUtils.logInfo("moduleStart", StringUtils2.appendWithSeparator(new StringBuilder().append("").append(sequence)
          .append(",moduleName:"), moduleName, "", mobileUrl), new Object[0]);
      return sequence;
    } else {
      MapUtils.logVerbose("moduleStart", "moduleName、requestURL不能为空", new Object[0]);
      return null;
    }
  }

  /**
   * 模块请求网络数据接口
   * @param moduleName
   */
  public static void setModuleTime(String moduleName, long processTime, long processAverage,
      long networkTime, long networkAverage, long rendererTime, long rendererAverage) {
    StatisticsService.getInstance().setModuleTime(moduleName, processTime, processAverage,
        networkTime, networkAverage, rendererTime, rendererAverage);
  }

  /**
   * mobile client 启动时间接口
   * @param type
   * @param content
   * @param time
   */
  public static void setAppLaunchTimeData(AppLaunchType type, String content, long time) {
    StatisticsService instance = StatisticsService.getInstance();
    if (!instance.canCollect()) {
      return;
    }
    if (instance.getSettings().sampling != 1) {
      MapUtils.logVerbose("setAppLaunchTime", "添加失败！当前用户采样比未命中", new Object[0]);
      return;
    }
    // A time of 0 is accepted and a negative one is rejected, as is a null type or empty content;
    // all rejected input is only logged.
    if (type != null && !TextUtils.isEmpty(content) && time >= 0) {
      instance.getWorkHandler().post(new AcsTask(instance, content, time, type));
    } else {
      MapUtils.logVerbose("setAppLaunchTime", "", new Object[0]);
    }
  }

  /**
   * 模块初始化时间接口
   * @param type
   * @param time
   */
  public static void setModuleInitTimeData(ModuleDataType type, String time) {
    StatisticsService.getInstance().addModuleInitTimeData(type, time);
  }

  /**
   * 异常信息
   */
  public static void setBusiExceptionData(String activityName, String exName,
      String exCode, String exDescription, String numberTimes, String status, String replyCode,
      String logTime, String errType) {
    StatisticsService instance = StatisticsService.getInstance();

    if (!instance .canCollect()) {
      return;
    }
    // replyCode "3" is gated by businessNormalSamp, and "1" or "2" by businessErrorSamp. Any other
    // code, including null, skips both checks and is always posted.
    if ("3".equals(replyCode) && !instance.getSettings().businessNormalSamp) {
      MapUtils.logVerbose("addBusiExceptionData", "", new Object[0]);
      return;
    }
    if (("1".equals(replyCode)
        || "2".equals(replyCode)) && !instance.getSettings().businessErrorSamp) {
      MapUtils.logVerbose("addBusiExceptionData", "", new Object[0]);
      return;
    }
    instance.getWorkHandler().post(new BusinessErrorTask(
        instance, activityName, exName, exCode, exDescription, numberTimes, status, replyCode,
        logTime, errType
    ));
  }

  /**
   * 小程序异常上报，errorType 只能为 "1" 或 "0"
   */
  public static void miniProgramError(MiniProgramErr miniProgramErr) {

    StatisticsService instance = StatisticsService.getInstance();

    if (!instance.canCollect()) {
      return;
    }
    // The sampling check comes before validation, so a null or invalid argument throws only when
    // collection is on and miniProgramErrorSamp is set; otherwise it is silently ignored.
    if ( !instance.getSettings().miniProgramErrorSamp) {
      MapUtils.logVerbose("addMiniProgramError", "", new Object[0]);
      return;
    }
    if (miniProgramErr == null) {
      throw new IllegalArgumentException("MiniProgramErr is null");
    }
    if (miniProgramErr.isEmpty()) {
      throw new IllegalArgumentException("MiniProgramErr 必填属性不能为空 或 空字符串");
    }
    // Only the exact strings "1" and "0" pass; anything else throws before a task is posted.
    if (!miniProgramErr.getErrorType().equals("1") && !miniProgramErr.getErrorType().equals("0")) {
      throw new IllegalArgumentException("MiniProgramErr.errType 必须为：MiniProgramErr.BIZ_ERR/MiniProgramErr.SYS_ERR");
    }

    instance.getWorkHandler().post(new MiniProgramErrorTask(instance, miniProgramErr));
  }

  /**
   * mobileClient性能数据
   */
  public static void  setPerfData(String name, String signal, String extData, String requestSize, String response) {
    StatisticsService instance = StatisticsService.getInstance();
    if (!instance.canCollect()) {
      return;
    }
    instance.getWorkHandler().post(new PerfTask(
        instance, name, signal, extData, requestSize, response
    ));
  }

  /**
   * 用户自定义的当前页面标签
   *
   * @param context Current Activity or Fragment
   * @param pageLabel User defined page label.
   */
  public static void setPageTraceName(Context context, String pageLabel) {
    PageTracker.instance.setPageLabel(context, pageLabel);
  }

  public static void onKillProcess() {
    // Blocks the calling thread in syncAndWait.
    StatisticsService.getInstance().syncAndWait();
  }

  @Deprecated
  public static void onResume(Context context) {}

  @Deprecated
  public static void onResume(Context context, String pagename) {
    setPageTraceName(context, pagename);
  }

  @Deprecated
  public static void onPause(Context context) {}

  public static void setWebViewFaster(boolean value) {
      MAAService.setWebViewFaster(value);

  }

  /**
   * Holds initialisation settings read by start and by MAAService.configMaa, which uses maaKey,
   * proxyParameter, encrypt and the three accelerate flags. Defaults: server environment 1,
   * encrypt 0, crash and native-crash capture on, location and ratio updates on, debug off.
   */
  public static class Build {
    public String appKey;
    public String channel;
    public String maaKey;
    public String proxyParameter;
    public boolean isUpdateRatio = true;
    public boolean isEnableLocation = true;
    public boolean isDebug = false;
    public int serverEnv = 1;
    public boolean isDnsFastest = false;
    public boolean isHttpFastest = false;
    public boolean isHttpsFastest = false;
    public int encrypt = 0;
    public boolean isCatchCrash = true;
    public boolean isCatchNativeCrash = true;

    /**
     * debug开关
     *
     * @param flag true表示debug模式
     *
     * @return Build
     */
    public Build enableDebug(boolean flag) {
      this.isDebug = flag;
      return this;
    }

    /**
     * 设置上传环境
     *
     * @return Build
     */
    public Build setEnv(int value) {
      this.serverEnv = value;
      return this;
    }

    /**
     * reset sub version information.
     *
     * @param version - sub version
     * @return Build
     */
    public Build setSubVersion(String version) {
      // A null or empty version leaves the shared subVersion unchanged. Otherwise the assignment
      // replaces the process-wide static, so the last call on any Build wins.
      if(MapUtils.isNotEmpty(version)){
        CloudytraceStatisticsProcessor.subVersion = String.format(Locale.US, "", version);
      }
      return this;
    }

    public Build setIsUpdateRatio(boolean isUpdateRatio) {
      this.isUpdateRatio = isUpdateRatio;
      return this;
    }

    public Build enableLocation(boolean isEnableLocation) {
      this.isEnableLocation = isEnableLocation;
      return this;
    }

    public Build setChannel(String channelName) {
      this.channel = channelName;
      return this;
    }


    public Build setMAAKey(String maaKey) {
      this.maaKey = maaKey;
      return this;
    }

    public Build setProxyParameter(String proxyParameter) {
      this.proxyParameter = proxyParameter;
      return this;
    }

    public Build setProxyOrEncrypt(int encrypt) {
      this.encrypt = encrypt;
      return this;
    }

    public Build enableHttpsAccelerate(boolean enable) {
      this.isHttpsFastest = enable;
      return this;
    }

    public Build enableHttpAccelerate(boolean enable) {
      this.isHttpFastest = enable;
      return this;
    }

    public Build enableDnsAccelerate(boolean enable) {
      this.isDnsFastest = enable;
      return this;
    }

    public Build enableCrash(boolean isCatchCrash) {
      this.isCatchCrash = isCatchCrash;
      return this;
    }

    public Build enableNativeCrash(boolean isCatchNativeCrash) {
      this.isCatchNativeCrash = isCatchNativeCrash;
      return this;
    }

    /**
     * 启动初始化，context 不能为空
     *<br/>
     * @param context Application.
     */
    public void start(Context context) {
      // Any Throwable, including the null-context exception thrown here, is caught and reported
      // under "CloudyTraceInit", so start never throws to the caller. appContext is set before
      // initialize so the service can use it while starting.
      try {
        if (context == null) {
          throw new RuntimeException("context can not be null");
        }
        StatisticsService.appContext = context;
        StatisticsService.getInstance().initialize(this);
        // Logs the milliseconds elapsed since the first setAppKey call.
        MapUtils.logInfo("initTime", (System.currentTimeMillis() - initTime)
            +"", new Object[0]);
      }catch (Throwable throwable) {
        MapUtils.reportError("CloudyTraceInit", throwable, false);
      }
    }

    public Build setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }
  }
}
