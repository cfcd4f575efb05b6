/*
 * Holds the collection settings the server sends, as public fields with defaults that callers read
 * directly. The constructor replays the last stored "setting" JSON through parseSetting with
 * from=false. A fresh server response goes through parseSetting with from=true, which also sets
 * the LogManager switch, stores the public IP, syncs server time and saves the JSON for the next
 * start. applyUserSampling runs inside parseSetting and, when the stored user or device matches a
 * logUserConf entry whose window contains now, forces full collection in place of the per-sampling
 * keys.
 */
package app.sampling;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceConfig;
import com.mivaro.statistics.CloudytraceListener;

import app.stats.task.StatisticsService;
import app.log.LogManager;
import analytics.util.KeyValueStore;
import analytics.util.StatUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端采集的参数全量从服务器配置
 */
public class SamplingConfig {
  /**
   * Compared by isSamplingMode; full user sampling sets it to 1.
   */
  public int sampling = 2;
  public int perfRatio = 60;
  public int socketRatio = 0;
  public int resourceRatio = 30;
  public int customRatio = 100;
  public boolean enabled = false;
  public boolean anrEnabled = false;
  public boolean uploadInWifi = false;
  public int webviewRatio = 0;
  public int codePerfRatio = 0;
  public boolean httpsSwitch = true;
  public int webviewLatency = 0;
  public int httpLatency = 1200;
  public boolean businessNormalSamp = true;
  public int slowPerfRatio = 0;
  public int slowPerfLatency = 300;
  public boolean adrCheck = false;
  public boolean httpErrorSamp = true;
  public boolean filterLowEndDevice = false;
  public int adrTimeLatency = 300;
  public boolean netCheck = true;
  /**
   * Maps each whiteUrls urlRegex to its ratio; when a regex repeats, the last ratio wins.
   */
  public final Map<String, Integer> urlWhiteList = new HashMap<>();
  /**
   * Keyed by each domain's position in blackUrls.
   */
  public final SparseArray<String> urlBlackList = new SparseArray<>();
  /**
   * With several logSampConf entries, these three fields keep the values of the last entry that
   * sets them.
   */
  public String customConf = "";
  public int logSamp = 0;
  public int urgentLogSamp = 0;
  public boolean ajaxErrorSamp = true;
  public long serverTime = 0;
  public boolean businessErrorSamp = true;
  public boolean businessErrorJsonSwitch = true;
  public boolean webviewErrorSamp = true;
  public boolean nativeCrashSwitch = true;
  public boolean encryptSwitch = true;
  public boolean miniProgramErrorSamp = true;
  /** 0 when the app is disabled on the server; collection then stops. */
  public int appStatus = 1;

  public int reqInterval = 5;
  public int timerSwitch = 0;
  /**
   * Passed to LogManager.setLogSwitch, so 2 forces app logs on and -1 forces them off.
   */
  public int appLogCollect = 0;
  /**
   * Both stay null when the constructor gets null, and parseSetting then always returns false.
   */
  public StatisticsService sdkContext;
  public KeyValueStore localStorage;

  public SamplingConfig(StatisticsService sdkContext) {
    if (sdkContext == null) {
      return;
    }
    this.sdkContext = sdkContext;
    this.localStorage = sdkContext.getDataStore();
    // Nothing stored gives an empty string, which parseSetting rejects, so the defaults remain.
    String setting = localStorage.getValue("setting", "");
    parseSetting(setting, false);
  }

  @WorkerThread
  public synchronized boolean parseSetting(String setting, boolean from) {
    if (TextUtils.isEmpty(setting) || sdkContext == null || localStorage == null) {
      return false;
    }
    try {
      JSONObject json = new JSONObject(setting);
      // Only collectSwitch 1 enables collection; a missing key or any other value disables it.
      enabled = json.optInt("collectSwitch", 0) == 1;
      // With collection off, every other field keeps its previous value; a fresh setting is still
      // stored, so the next start does not replay an older one.
      if (!enabled) {       //如果埋点关闭 不需要继续解析直接返回
        if (from) {
          localStorage.putValue("setting", json.toString());
        }
        return true;
      }
      // When full user sampling applies, this block is skipped so that the forced values stand.
      // Fallbacks differ: some keys keep the current value when absent, while others drop to a
      // fixed 0 or 1. A setting without httpErrorSamp therefore sets it false even if it was true.
      if (!applyUserSampling(json)) {
        customRatio = json.optInt("customratio", customRatio);
        businessNormalSamp = json.optInt("businessNormalSamp", 1) == 1;
        businessErrorSamp = json.optInt("businessErrorSamp", 1) == 1;
        webviewRatio = json.optInt("webviewRatio", webviewRatio);
        sampling = json.optInt("sampling", sampling);
        webviewErrorSamp = json.optInt("webviewErrorSamp", 1) == 1;
        slowPerfRatio = json.optInt("slowPerfRatio", slowPerfRatio);
        httpErrorSamp = json.optInt("httpErrorSamp", 0) == 1;
        adrCheck = json.optInt("adrCheck", 0) == 1;
        anrEnabled = json.optInt("anrRatio", 0) == 1;
        resourceRatio = json.optInt("resratio", resourceRatio);
        perfRatio = json.optInt("noresratio", perfRatio);
        codePerfRatio = json.optInt("codePerfRatio", codePerfRatio);
        ajaxErrorSamp = json.optInt("ajaxErrorSamp", 0) == 1;
        miniProgramErrorSamp = json.optInt("miniProgramErrorSamp", 1) == 1;
        nativeCrashSwitch = json.optInt("nativeCrashSwitch", 1) == 1;
        appLogCollect = json.optInt("appLogCollect", 0);
      }
      // These keys are read whether or not user sampling applied.
      uploadInWifi = json.optInt("uploadInWifi", 0) == 1;
      appStatus = json.optInt("appStatus", 1);
      webviewLatency = json.optInt("webviewLatency", webviewLatency);
      httpLatency = json.optInt("httpLatency", httpLatency);
      netCheck = json.optInt("netCheck", 1) == 1;
      socketRatio = json.optInt("socketRatio", socketRatio);
      httpsSwitch = json.optInt("httpsSwitch", 0) == 1;
      slowPerfLatency = json.optInt("slowPerfLatency", slowPerfLatency);
      adrTimeLatency = json.optInt("adrTimeLatency", adrTimeLatency);
      serverTime = json.optLong("serverTime", serverTime);
      encryptSwitch = json.optInt("isEffectiveEncryptSwitch", 1) == 1;
      timerSwitch = json.optInt("timerSwitch", timerSwitch);
      reqInterval = json.optInt("reqInterval", reqInterval);
      businessErrorJsonSwitch = json.optInt("businessErrorJsonSwitch", 1) == 1;
      filterLowEndDevice = json.optInt("adrStrategySwitch", 0) == 1;
      // A zero or negative latency from the server falls back to 300.
      if (adrTimeLatency <= 0) {
        adrTimeLatency = 300;
      }
      // A list is replaced only when its key is present and not null, so an absent key keeps the
      // previous entries. A value that is not an array throws JSONException, and the method
      // returns false with the fields assigned above left at their new values.
      if (!json.isNull("whiteUrls")) {
        urlWhiteList.clear();
        JSONArray whiteUrls = json.getJSONArray("whiteUrls");
        int size = whiteUrls.length();
        for (int i = 0; i < size; i++) {
          JSONObject urlObj = whiteUrls.getJSONObject(i);
          urlWhiteList.put(urlObj.optString("urlRegex"), urlObj.optInt("ratio"));  //白名单处理
        }
      }
      if (!json.isNull("blackUrls")) {
        urlBlackList.clear();
        JSONArray blackUrls = json.getJSONArray("blackUrls");
        int size = blackUrls.length();
        for (int i = 0; i < size; i++) {
          JSONObject blackObj = blackUrls.getJSONObject(i);
          // A missing blackDomainName throws JSONException, ending the parse with false after the
          // list was already cleared.
          urlBlackList.put(i, blackObj.getString("blackDomainName"));  //黑名单处理
        }
      }
      if (!json.isNull("logSampConf")) {
        JSONArray logSampConf = json.getJSONArray("logSampConf");
        int size = logSampConf.length();
        for (int i = 0; i < size; i++) {
          JSONObject confObj = logSampConf.getJSONObject(i);
          customConf = confObj.optString("customConf", customConf);
          logSamp = confObj.optInt("logSamp", logSamp);
          urgentLogSamp = confObj.optInt("urgentLogSamp", urgentLogSamp);
          //自定义采样获取通知
          CloudytraceListener cloudytraceListener = CloudytraceConfig.getCloudytraceListener();
          if (null != cloudytraceListener) {
            cloudytraceListener.getCustomSamplineRule(from ? CloudytraceListener.CloudytraceListenerResult.SUCCESS.getCode() : CloudytraceListener.CloudytraceListenerResult.FAILED.getCode()
                , customConf, logSamp > 0, urgentLogSamp > 0);
          }
        }
      }

      if (from) {       // 通知本地客户端对采集日志进行处理
        LogManager.setLogSwitch(appLogCollect);
        // getString throws when "ip" is missing, so the parse returns false after the log switch
        // is set but before the server time is synced and the setting is stored.
        String publicIP = json.getString("ip");
        if (!TextUtils.isEmpty(publicIP) && !"0.0.0.0".equals(publicIP)) {
          localStorage.putValue("publicIP", publicIP);
        }
        StatUtils.syncServerTime(serverTime);
        // The constructor replays this JSON on the next start, including allHttpErrorSamp when
        // applyUserSampling added it.
        localStorage.putValue("setting", json.toString());  // 当前setting存储
        MapUtils.logDebug("getSampling", toString());
      }
    } catch (JSONException e) {
      MapUtils.logError("getSampling", "Setting Json Init Err:", e);
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // The ip part reads the stored publicIP on each call rather than a field.
    return new StringBuffer("RealSampling { ")
        .append("collectionSwitch=").append(enabled)
        .append(", collectionStrategy=").append(sampling)
        .append(", PERFPERCENT=").append(perfRatio)
        .append(", PERFPERCENT_RESOURCE=").append(resourceRatio)
        .append(", customSamplingRate=").append(customRatio)
        .append(", PERFPERCENT_WEBVIEW=").append(webviewRatio)
        .append(", socketSamplingRate=").append(socketRatio)
        .append(", anrSamplingRate=").append(anrEnabled)
        .append(", codePerfSamplingRate=").append(codePerfRatio)
        .append(", httpsSwitch=").append(httpsSwitch)
        .append(", isSendOnlyWifi=").append(uploadInWifi)
        .append(", webviewLatency=").append(webviewLatency)
        .append(", httpLatency=").append(httpLatency)
        .append(", slowPerfSamplingRate=").append(slowPerfRatio)
        .append(", slowPerfLatency=").append(slowPerfLatency)
        .append(", adrCheck=").append(adrCheck)
        .append(", adrTimeLatency=").append(adrTimeLatency)
        .append(", netCheck=").append(netCheck)
        .append(", urlWhiteList=").append(urlWhiteList)
        .append(", urlBlackList=").append(urlBlackList)
        .append(", customConf='").append(customConf).append('\'')
        .append(", logSamp=").append(logSamp)
        .append(", urgentLogSamp=").append(urgentLogSamp)
        .append(", isHttpErrorSamp=").append(httpErrorSamp)
        .append(", isAjaxErrorSamp=").append(ajaxErrorSamp)
        .append(", serverTime=").append(serverTime)
        .append(", businessNormalSamp=").append(businessNormalSamp)
        .append(", businessErrorSamp=").append(businessErrorSamp)
        .append(", reqInterval=").append(reqInterval)
        .append(", businessErrorJsonSwitch=").append(businessErrorJsonSwitch)
        .append(", webviewErrorSamp=").append(webviewErrorSamp)
        .append(", nativeCrashSwitch=").append(nativeCrashSwitch)
        .append(", timerSwitch=").append(timerSwitch)
        .append(", isEncryptSwitch=").append(encryptSwitch)
        .append(", miniProgramErrorSamp=").append(miniProgramErrorSamp)
        .append(", appLogCollect=").append(appLogCollect)
        .append(", ip=").append(localStorage.getValue("publicIP", ""))
        .append(", filterLowEndDevice=").append(filterLowEndDevice)
        .append('}')
        .toString();
  }

  /**
   * 全量采集用户配置
   *
   * @param json 设置数据
   * @return 如果需要进行全量的处理则为true 否则为false
   * @throws JSONException json解析异常错误
   */
  public final boolean applyUserSampling(JSONObject json) throws JSONException {
    // Holds the window of the first matching entry. It stays {0, 0} when none match, so for any
    // positive current time the check below fails.
    long[] time = {0, 0};
    if (!json.isNull("logUserConf")) {
      String userId = localStorage.getValue("userId", "");
      String deviceToken = localStorage.getValue("sysDeviceID", "");
      JSONArray whitelist = json.getJSONArray("logUserConf");
      int len = whitelist.length();
      for (int i = 0; i < len; i++) {
        JSONObject context = whitelist.getJSONObject(i);
        String confUserId = context.optString("userId");
        String confDeviceToken = context.optString("deviceToken");
        // An entry matches on a non-empty userId equal to the stored userId, or a non-empty
        // deviceToken equal to sysDeviceID; the first match ends the search.
        if ((!TextUtils.isEmpty(confUserId) && confUserId.equals(userId))
            || (!TextUtils.isEmpty(confDeviceToken) && confDeviceToken.equals(deviceToken))) {
          time[0] = context.optLong("startTime");
          time[1] = context.optLong("endTime");
          break;
        }
      }
      long currentTime = StatUtils.getCorrectedTime();
      // Both ends are inclusive: with startTime 1000 and endTime 2000, any time from 1000 through
      // 2000 gets full sampling.
      if (time[0] <= currentTime && currentTime <= time[1]) {     //如果存在用户信息则需要开启全量采集 前端记录开启全量的用户
        customRatio = 100;
        businessErrorSamp = true;
        webviewRatio = 100;
        sampling = 1;
        businessNormalSamp = true;
        webviewErrorSamp = true;
        slowPerfRatio = 100;
        httpErrorSamp = true;
        adrCheck = true;
        anrEnabled = true;
        resourceRatio = 100;
        perfRatio = 100;
        codePerfRatio = 100;
        ajaxErrorSamp = true;
        miniProgramErrorSamp = true;
        nativeCrashSwitch = true;
        appLogCollect = 2;
        // Written into the JSON object itself, so parseSetting stores it along with the setting.
        json.put("allHttpErrorSamp", 1);
        // The listener hears 1 only while user_specified is unset, so repeated parses in the same
        // window notify it once.
        if (TextUtils.isEmpty(localStorage.getValue("user_specified", ""))) {
          if (CloudytraceConfig.getManuallySpecifyListener() != null) {
            CloudytraceConfig.getManuallySpecifyListener().onCallBack(1, time[0], time[1]);
          }
          localStorage.putValue("user_specified", "1");
        }
        return true;
      }
    }
    // Reached when nothing matched, the window excludes now, or logUserConf is absent. An earlier
    // match is then reported once with 0 and the last found window (or 0, 0), and the marker is
    // cleared.
    if (!TextUtils.isEmpty(localStorage.getValue("user_specified", ""))) {//移除了指定用户，这里通知用户指定监听
      if (CloudytraceConfig.getManuallySpecifyListener() != null) {
        CloudytraceConfig.getManuallySpecifyListener().onCallBack(0, time[0], time[1]);
      }
      localStorage.removeValue("user_specified");
    }
    return false;
  }

  public boolean isSamplingMode(int mode) {
    return sampling == mode;
  }

  /**
   * Returns the same instance that parseSetting clears and refills, not a copy.
   */
  public synchronized SparseArray<String> getBlackUrlList() {
    return urlBlackList;
  }
}
