/*
 * Collects app telemetry in memory queues and ships it to a reporting server, acting as a
 * process-wide singleton reached through getInstance. initialize copies a builder's settings,
 * marks the service ready and posts initOther to a dedicated HandlerThread. initOther gathers
 * device facts into the key-value store, sets up per-process crash and broadcast handling, may
 * request a location and fetches sampling settings. Foreground and background callbacks post
 * abnormalExitCheckTask and exitTask to that same thread, which start and stop scheduled timers
 * and receivers, record session times and either send or store queued data. Add and set methods
 * post their work to the thread and append to synchronized lists, and a list is handed to
 * sendQueue once it grows past a threshold; getQueueData drains a list into a map that the
 * executor sends, or that storeRemainData keeps when the executor rejects it or the app goes to
 * the background.
 */
package app.stats.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.WorkerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.agent.outenum.ModuleDataType;

import analytics.util.CrashHandler;
import analytics.util.KeyValueStore;
import analytics.util.LocationResponseHandler;
import analytics.util.MainThreadMonitor;
import analytics.util.StatUtils;
import app.log.LogManager;
import app.log.LogWriteTask;
import app.monitor.report.AcsData;
import app.monitor.report.BusinessErrorData;
import app.monitor.report.DeviceInfo;
import app.monitor.report.ExclusiveInfo;
import app.monitor.report.FirstScreenData;
import app.monitor.report.PerfData;
import app.sampling.QueueNames;
import app.sampling.SamplingConfig;
import app.statistics.http.HttpStatsRecorder;
import app.stats.task.upload.QueueSendTask;
import app.telemetry.core.BoundedList;
import app.telemetry.core.ConnectionEnabler;
import app.telemetry.core.ConnectivityReceiver;
import app.telemetry.core.DeviceUtils;
import app.telemetry.core.LogcatTask;
import app.telemetry.core.MinuteTask;
import app.telemetry.core.NetworkState;
import app.telemetry.core.PeriodicTask;
import app.telemetry.core.RateLimiter;
import app.telemetry.core.SignalListenerStarter;
import app.telemetry.core.SubProcessReceiver;
import app.telemetry.core.UncaughtExceptionHelper;
import app.telemetry.core.task.BaseTask;
import app.telemetry.core.task.TaskExecutor;
import stats.StatsReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements the exception helper's contract so UncaughtExceptionHelper can call onForeground and
 * onBackground; its fields are public and much of its state is shared with static fields in
 * MapUtils.
 */
public class StatisticsService  implements UncaughtExceptionHelper.StatisticsContract {

  /**
   * Compact timestamp taken when initOther starts; empty until then.
   */
  public  String sessionTime;
  /**
   * 记录APP切换前台/后台的时间
   */
  public String processStartTime;
  /**
   * Set by exitTask when the app goes to the background and joined with processStartTime into a
   * 'start|end' entry of time_data.
   */
  public String processEndTime;
  /**
   * 最后一次在后台的时间, 用于计算是否超过30秒
   */
  public long lastPauseTime;
  /**
   * Built lazily by getSender from appKey; a reporter created before initialize would carry the
   * empty default key, and getSender never rebuilds it.
   */
  public StatsReporter requestSender;
  /**
   * Sampling switches and ratios read by canCollect, the timers and the sampling checks; built
   * lazily by getSettings with this service passed in.
   */
  public SamplingConfig settingsManager;
  /**
   * Persistent key-value store holding the system info, time_data, the abnormal-exit flag and the
   * location fields.
   */
  public KeyValueStore dataStore;
  /**
   * Written to the store as sysLandType; defaults to "G".
   */
  public  String landType;
  /**
   * Server environment as text; getServerEnv puts back "1" when it is empty.
   */
  public  String serverEnv;
  public  boolean catchCrash;
  /**
   * native的错误日志收集
   */
  public  boolean catchNativeCrash;
  /**
   * Gates both the randomized server-settings refresh and the minute timer in
   * abnormalExitCheckTask.
   */
  public  boolean updateRatio;
  /**
   * When true, initOther asks the server for a location unless one is already stored or a request
   * is in flight.
   */
  public  boolean enableLocation;
  /**
   * Passed to the reporter and stored as sysAppKey.
   */
  public  String appKey;
  /**
   * Default limit of 50 × 1024 × 1024 = 52,428,800; initialize does not change it.
   */
  public  long maxCacheSize;
  /**
   * Channel from the builder; collectSysInfo fills it from manifest meta-data or a default when
   * empty.
   */
  public  String  channel;
  /**
   * Static application context used for the system calls here; collectSysInfo and the receiver
   * registrations read it without a null check.
   */
  public static Context appContext;
  /**
   * Thread pool from TaskExecutor for network sends; assigned in initialize, so it is null before
   * then.
   */
  public ExecutorService executor;
  /**
   * 定制数据队列
   */
  public final List<String> customDataQueue;
  /**
   * 业务异常数据队列
   */
  public final List<String> busiErrorQueue;
  /**
   * 业务异常json数据队列
   */
  public final List<JSONObject> busiJsonQueue;
  /**
   * 模块数据队列
   */
  public final List<BusinessErrorData> moduleDataQueue;
  /**
   * 首屏数据列表
   */
  public final List<String> fstQueue;
  /**
   * 性能数据列表
   */
  public final List<PerfData> perfQueue;
  /**
   * ACS数据列表
   */
  public final List<AcsData> acsQueue;
  /**
   * 模块数据初始化缓存池
   */
  public final BoundedList<FirstScreenData> moduleCache = new BoundedList<>(50);
  /**
   * 记录定位信息是否已经设置成功
   */
  public boolean locationReported;

  /**
   * 小程序错误日志数据列表
   */
  public final List<JSONObject> miniProgramErrorQueue;

  // 子线程处理
  public static WorkHandler workHandler;

  /**
   * Thread behind workHandler; getWorkHandler replaces both once this thread has died.
   */
  public static HandlerThread workThread;

  /**
   * Singleton created by getInstance.
   */
  public static StatisticsService instance;

  /**
   * 是否已初始化
   */
  public static boolean initialized;

  /**
   * Sets defaults and wraps each queue in Collections.synchronizedList, so single add, size and
   * isEmpty calls are synchronized while iteration must lock the list itself.
   */
  public StatisticsService() {
    this.sessionTime = "";
    this.processStartTime = "";
    this.processEndTime = "";
    this.lastPauseTime = 0L;
    this.landType = "G";
    this.serverEnv = String.valueOf(1);
    this.catchCrash = true;
    this.catchNativeCrash = true;
    this.updateRatio = true;
    this.enableLocation = false;
    this.appKey = "";
    this.maxCacheSize = 50 * 1024 * 1024;
    this.customDataQueue = Collections.synchronizedList(new ArrayList<String>());
    this.busiErrorQueue = Collections.synchronizedList(new ArrayList<String>());
    this.busiJsonQueue = Collections.synchronizedList(new ArrayList<JSONObject>());
    this.moduleDataQueue = Collections.synchronizedList(new ArrayList<BusinessErrorData>());
    this.fstQueue = Collections.synchronizedList(new ArrayList<String>());
    this.perfQueue = Collections.synchronizedList(new ArrayList<PerfData>());
    this.acsQueue = Collections.synchronizedList(new ArrayList<AcsData>());
    this.miniProgramErrorQueue = Collections.synchronizedList(new ArrayList<JSONObject>());
    this.locationReported = false;
    new CrashHandler(); // 捕获未经处理的java异常
  }

  /**
   * Double-checked lazy creation under the class lock; because the constructor builds a
   * CrashHandler, that happens on the first call.
   */
  public static  StatisticsService getInstance() {
    if (instance == null) {
      synchronized (StatisticsService.class) {
        if (instance == null) instance = new StatisticsService();
      }
    }
    return instance;
  }

  /**
   * 初始化SDK
   */
  public  synchronized void initialize(final CloudytraceStatisticsProcessor.Build b) {

    // A second call is logged and ignored, so settings from a later builder never replace the
    // first.
    if (initialized) {
      MapUtils.logError("StatisticsService", "云迹已初始化,请勿重复配置！", new Object[0]);
      return;
    }

    // Debug mode lives in MapUtils and is set from the builder before the rest of setup.
    MapUtils.debugMode = b.isDebug;
    if (MapUtils.debugMode) {
      MapUtils.logDebug("云迹debug模式开启，请在发布时把debug关闭", new Object[0]);
    }
    this.updateRatio = b.isUpdateRatio;
    this.appKey = b.appKey;
    this.channel = b.channel;
    this.enableLocation = b.isEnableLocation;
    this.serverEnv = String.valueOf(b.serverEnv); // 环境
    this.catchCrash = b.isCatchCrash;
    this.catchNativeCrash = b.isCatchNativeCrash;
    // Needed before the work below runs, since initOther, sampleRateTask and sendQueue all submit
    // to this executor.
    this.executor = TaskExecutor.getExecutor();

    // Registers this object so the helper can call onForeground and onBackground, both of which
    // check initialized.
    UncaughtExceptionHelper.instance.register(appContext, this); //JAVA层错误捕获

    // Set before initOther is posted, so canCollect already passes inside initOther; the service
    // counts as initialized while initOther is still pending.
    initialized = true;

    // MAA configuration and initOther run on the work thread, in that order, off the caller's
    // thread.
    getWorkHandler().post(new BaseTask() {
      @Override
      public void runTask() {
        MAAService.configMaa(appContext, b);
        initOther();//初始化
      }
    });

  }

  /**
   * Lazy, double-checked creation of the reporter, locked on the StatsReporter class object.
   */
  public StatsReporter getSender() {
    if (requestSender == null) {
      synchronized (StatsReporter.class) {
        if (requestSender == null) requestSender = new StatsReporter(appKey);
      }
    }
    return requestSender;
  }

  /**
   * Lazy store built from appContext on first use.
   */
  public KeyValueStore getDataStore() {
    if (dataStore == null) {
      synchronized (KeyValueStore.class) {
        if (dataStore == null) dataStore = new KeyValueStore(appContext);
      }
    }
    return dataStore;
  }

  /**
   * Returns the shared handler, creating a new HandlerThread and handler when none exists or the
   * old thread has exited; messages left on a dead thread's queue are not moved to the new one.
   */
  public Handler getWorkHandler() {
    if (workHandler == null || !workThread.isAlive()) {
      synchronized (WorkHandler.class) {
        if (workHandler == null || !workThread.isAlive()) {
          workThread = new HandlerThread("statistics:MainWork");
          workThread.start();
          // getLooper blocks until the started thread has prepared its looper.
          workHandler = new WorkHandler(workThread.getLooper());
        }
      }
    }
    return workHandler;
  }

  /**
   * Builds '<compact timestamp>_<deviceToken>_<digit>.zip', where the digit is 0 to 9 from
   * Random.nextInt(10).
   */
  public String createDefaultZipName() {
    return StatUtils.getCompactTimestamp()
        + "_"
        + DeviceInfo.getInstance().deviceToken
        + "_"
        + new Random().nextInt(10)
        + ".zip";
  }

  /**
   * Falls back to "1" and stores it when serverEnv is null or empty.
   */
  public String getServerEnv() {
    if (TextUtils.isEmpty(serverEnv)) {
      serverEnv = String.valueOf(1);
    }
    return serverEnv;
  }

  /**
   * Lazy, double-checked creation of the sampling settings, with this service passed in.
   */
  public SamplingConfig getSettings() {
    if (settingsManager == null) {
      synchronized (SamplingConfig.class) {
        if (settingsManager == null) settingsManager = new SamplingConfig(this);
      }
    }
    return settingsManager;
  }

  /**
   * Returns the shared DeviceInfo instance; the annotation marks it for worker threads.
   */
  @WorkerThread
  public DeviceInfo getSysData() {
    return DeviceInfo.getInstance();
  }

  /**
   * 收集部分稳定的信息构建sys_data头
   */
  public final void collectSysInfo() {

    // 网络状态(移动/wifi等), WIFI环境下提供wifiSSID
    String netType = DeviceUtils.getNetworkType(appContext);//判断网络
    // When the type is "WIFI", the SSID replaces the type given to MAAService, but sysConnectType
    // below still stores the plain type.
    String wifiSSID = "";
    if (netType.equals("WIFI")) {
      wifiSSID = getWifiSSIDFromWifi(netType);

    }
    MAAService.setNetworkType(TextUtils.isEmpty(wifiSSID) ? netType : wifiSSID);


    // 渠道
    if (TextUtils.isEmpty(channel)) {
      // Channel resolution order: the builder's channel, then the cached MapUtils.channel, then
      // the manifest meta-data value, then "11000"; the result is cached in MapUtils.channel for
      // later calls.
      Context channelContext = appContext;
      if (MapUtils.channel == null) {
        try {
          // A missing meta-data bundle throws into the catch and a missing key gives null; in both
          // cases the default below is applied.
          Object metaChannel = channelContext.getPackageManager()
              .getApplicationInfo(channelContext.getPackageName(), PackageManager.GET_META_DATA).metaData
              .get("Suning_MobAd_CHANNEL");
          if (metaChannel != null) {
            MapUtils.channel = metaChannel.toString();
          }
        } catch (Exception e) {
          // 读取失败时使用默认渠道
        }
        if (TextUtils.isEmpty(MapUtils.channel)) {
          MapUtils.channel = "11000";
        }
      }
      channel = MapUtils.channel;
    }

    // 版本是否升级/变更检测
    String oldVersion = getDataStore().getValue("sysAppVersionName", "");

    // The previous version is recorded only when the stored version differs from the running one;
    // on a first run the stored value is "", so "" is recorded as the previous version.
    ContentValues values = new ContentValues();
    String currentVersion = MapUtils.versionName(appContext);
    if (!oldVersion.equals(currentVersion)) {
      // 未记录过旧版本 / 不一致做法一样
      values.put("sysAppPreviousVersionName", oldVersion);
    }
    values.put("sysAppChannel", channel);
    values.put("sysConnectType",  netType);

    // 设备类型
    String deviceType = "手机";
    // Screen size class LARGE or XLARGE counts as a tablet; the mask keeps only the size bits of
    // screenLayout.
    if ((appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
      deviceType = "平板";
    }
    values.put("sysDeviceType", deviceType);

    // 屏幕分辨率 w*h
    values.put("sysDeviceResolution", DeviceUtils.getScreenResolution(appContext));
    values.put("sysDeviceManufacturer", DeviceUtils.getManufacturer());

    // 设备ID: 优先使用IMEI, 不可用时使用ANDROID_ID
    Context idContext = appContext;
    String deviceID;
    // Device ID is the telephony ID when READ_PHONE_STATE is granted, with two fixed values
    // rejected as empty; otherwise it is ANDROID_ID; it is "-" when neither yields a usable value.
    if (DeviceUtils.hasPermission(idContext, "android.permission.READ_PHONE_STATE")) {
      try {
        deviceID = ((TelephonyManager) idContext.getSystemService("phone")).getDeviceId();
        if (MapUtils.isNotEmpty(deviceID) && (deviceID.equalsIgnoreCase("0123456789abcdef")
            || deviceID.equalsIgnoreCase("000000000000000"))) {
          deviceID = "";
        }
      } catch (Exception e) {
        MapUtils.reportError("DeviceUtils", e, false);
        deviceID = "";
      }
    } else {
      deviceID = "";
    }
    if (TextUtils.isEmpty(deviceID)) {
      try {
        deviceID = Settings.System.getString(idContext.getContentResolver(), "android_id");
        // An empty ANDROID_ID, or one fixed value, is replaced by "-".
        if (MapUtils.isEmpty(deviceID) || deviceID.equals("9774d56d682e549c")) {
          deviceID = "-";
        }
      } catch (Throwable t) {
        MapUtils.reportError("DeviceUtils", t, false);
        deviceID = "-";
      }
    }
    values.put("sysDeviceID", deviceID);
    String manufacturer = Build.MANUFACTURER;
    String deviceModel = Build.MODEL;
    // Model is stored as '<manufacturer> <model>'.
    values.put("sysDeviceModel", manufacturer + " " + deviceModel);
    values.put("sysDeviceSDK", Build.VERSION.RELEASE);
    values.put("sysOperatingSystemName", Build.DISPLAY);

    // 运营商
    int sapType = DeviceUtils.getOperatorType(appContext);
    // Operator codes 1, 2 and 3 map to three named carriers; any other code gets the 'other'
    // label.
    String provider = "";
    if (sapType == 1) {
      provider = "中国移动";
    } else if (sapType == 2) {
      provider = "中国联通";
    } else if (sapType == 3) {
      provider = "中国电信";
    } else {
      provider = "其他";
    }
    values.put("sysNetworkProvider", provider);

    values.put("sysPackageName", appContext.getPackageName());
    values.put("sysAppVersionName", currentVersion);
    values.put("sysAppVersionCode", MapUtils.versionCode(appContext));

    // 应用名称
    String appName = "";
    // App label is looked up through the package manager; any failure leaves the name empty.
    Context labelContext = appContext;
    try {
      appName = labelContext.getPackageManager().getPackageInfo(labelContext.getPackageName(), 0).applicationInfo
          .loadLabel(labelContext.getPackageManager()).toString();
    } catch (Exception e) {
      // 获取失败时使用空名称
    }
    values.put("sysAppName", appName);
    values.put("sysLandType", landType);

    values.put("sysAppKey", appKey);

    // 是否root: test-keys、root管理应用、su/magisk文件或which su命令
    boolean rooted = true;
    Context rootContext = appContext;
    String buildTags = Build.TAGS;
    // rooted starts true, and each 'break checkRoot' skips the closing 'rooted = false'. So
    // test-keys in Build.TAGS (which skips the whole block), an installed root-manager package, a
    // su or magisk file, or output from 'which su' all leave the device marked rooted.
    checkRoot:
    if (buildTags == null || !buildTags.contains("test-keys")) {
      try {
        String[] rootPackages = {"com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.topjohnwu.magisk"};
        PackageManager packageManager = rootContext.getPackageManager();
        for (String rootPackage : rootPackages) {
          try {
            // getPackageInfo throws when the package is not installed, so reaching the break means
            // the package is present.
            packageManager.getPackageInfo(rootPackage, 0);
            break checkRoot;
          } catch (Throwable t) {
            // 未安装, 继续检查下一个
          }
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
      String[] binPaths = {"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
          "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/xbin/",
          "/system/sd/xbin/", "/system/usr/we-need-root/", "/cache/", "/data/", "/dev/"};
      // Checks both 'su' and 'magisk' under each directory, e.g. /system/xbin/su.
      for (String binPath : binPaths) {
        if (new File(binPath + "su").exists() || new File(binPath + "magisk").exists()) {
          break checkRoot;
        }
      }
      Process process = null;
      boolean suFound;
      try {
        // Any line printed by 'which su' counts as su found; failing to run the command counts as
        // not found.
        process = Runtime.getRuntime().exec(new String[]{"which", "su"});
        suFound = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
      } catch (Throwable t) {
        suFound = false;
      }
      // The process is destroyed whether or not the read succeeded.
      if (process != null) {
        process.destroy();
      }
      if (suFound) {
        break checkRoot;
      }
      rooted = false;
    }
    // Stored as "1" or "0".
    values.put("sysDeviceRoot", rooted ? "1" : "0");


    values.put("sysDeviceApiLevel", String.valueOf(Build.VERSION.SDK_INT));
    values.put("sysCloudTraceVersion", "C4.0.8-okhttp312-maa");
    // All collected fields are written in one putAll.
    getDataStore().putAll(values);


  }

  /**
   * Returns the connected network's SSID, or "" when the type is not WIFI, the wifi-state
   * permission is missing, or the lookup fails; the caller also checks for WIFI before calling.
   */
  private String getWifiSSIDFromWifi(String netType) {

    String wifiSSID = "";

    if (netType.equals("WIFI")) {

      if (!DeviceUtils.hasPermission(appContext,
          "android.permission.ACCESS_WIFI_STATE")) {
        MapUtils.logWarn("权限错误，请添加并授权android.permission.ACCESS_WIFI_STATE", new Object[0]);
        return wifiSSID;
      }

      try {
        //获取wifi SSID
        Context context = appContext.getApplicationContext();
        WifiManager wifiManager =
            (WifiManager) context.getSystemService("wifi");

        if (wifiManager != null) {
          WifiInfo wifiinfo = wifiManager.getConnectionInfo();
          if (wifiinfo != null) {
            wifiSSID = wifiinfo.getSSID();
          }
        }
      } catch (Throwable t) {
        MapUtils.reportError("getWifiSSID Error", t, false);
      }

    }
    return wifiSSID;
  }

  /**
   * 其他服务初始化, 异步执行
   */
  public final void initOther() {
    try {
      // sessionTime is stamped before anything that can throw; the whole body is wrapped, so a
      // failure is reported and every later step is skipped.
      sessionTime = StatUtils.getCompactTimestamp();

      // NetworkState is initialized before collectSysInfo runs and before processInfo is read
      // below.
      NetworkState.init(appContext);

      collectSysInfo();

      // 主进程
      if (NetworkState.processInfo.isMainProcess()) {

        // Native crash handling needs collection allowed, the builder switch and the server switch
        // all on. The directory is created if missing and checkCrashFiles runs on it whether it
        // was new or already there; a failed mkdir is reported instead.
        if (canCollect() && this.catchNativeCrash && this.getSettings().nativeCrashSwitch) {
          int apiLevel = Build.VERSION.SDK_INT;
          // 初始化native崩溃日志目录
          Context context = appContext;
          try {
            File file = new File(MapUtils.nativeCrashDir(context));
            if (!file.exists()) {
              if (file.mkdir()) {
                MapUtils.checkCrashFiles(file);
              } else {
                MapUtils.reportError("CatchNativeCrashUnits", "make dir native_cloudytrace failed!", true);
              }
            } else {
              MapUtils.checkCrashFiles(file);
            }
          } catch (Throwable t) {
            MapUtils.reportError("CatchNativeCrashUnits", t, true);
          }
        }

      } else {
        // Non-main processes register SubProcessReceiver for the broadcast that exitTask sends
        // from the main process when the app goes to the background.
        if (appContext != null && !NetworkState.processInfo.isMainProcess()) {
          try {
            MapUtils.logVerbose("registerSubProgressReceiver", new Object[0]);
            IntentFilter filter = new IntentFilter();
            filter.addAction("statistic.action.sendinfo.background");
            final Context finalContext = appContext;
            SubProcessReceiver subReceiver = new SubProcessReceiver();
            finalContext.registerReceiver(subReceiver, filter);
          } catch (Exception e) {
            MapUtils.reportError("registerSubProgressReceiver", e, false);
          }
        }
      }

      // A stored locationCode of "0" marks an earlier successful location; "-1" is the default
      // when none is stored.
      String locationCode = getDataStore().getValue("locationCode", "-1");
      locationReported = "0".equals(locationCode); // 定位成功
      // Asks the server where the device is unless a location is already set or being asked for;
      // LocationResponseHandler stores the answer through setLocation.
      if (enableLocation && !locationReported && !MapUtils.locationBusy) {
        // locationBusy is set before submitting, so this path cannot submit a second request while
        // the flag stays set; LocationResponseHandler's reply reaches setLocation.
        MapUtils.locationBusy = true;
        executor.execute(new BaseTask() {
          @Override
          public void runTask() {
            getSender().requestLocation(new LocationResponseHandler());
          }
        });
      }
      MapUtils.logInfo("SysData", DeviceInfo.getInstance().toDescription(), new Object[0]);

      // Runs the settings fetch directly on the work thread instead of posting it; the 3-second
      // limit inside still applies.
      sampleRateTask.run();
    } catch (Throwable t) {
      MapUtils.reportError("StatisticsService.initOther", t, false);
    }
  }

  /**
   * 获取服务器配置(采样率)任务
   */
  public final BaseTask sampleRateTask = new BaseTask() {
    // At most one fetch per 3000 ms under the 'getServerSetting' key; an empty network type counts
    // as no connection and only logs a warning.
    @Override
    public void runTask() {
      // 3秒内只请求一次
      if (!RateLimiter.tryAcquire("getServerSetting", 3000)) return;

      // 网络异常则不发送
      if (!"".equals(DeviceUtils.getNetworkType(appContext))) {
        // The request itself goes to the executor, so the work thread does not wait on the network
        // call.
        executor.execute(new BaseTask() {
          @Override
          public void runTask() {
            getSender().fetchServerSettings();//获取采样率
          }
        });
      } else {
        MapUtils.logWarn("当前网络异常，获取采样率失败！ ", new Object[0]);
      }
    }
  };
  /**
   * APP进入前台时执行: 启动定时任务、注册监听并检查上次是否异常退出
   */
  public Runnable abnormalExitCheckTask = new BaseTask() {
    // Runs on the work thread at each foreground; the timers and receivers started here are the
    // ones exitTask later cancels and unregisters.
    @Override
    public void runTask() {
      // Start of this foreground span, paired with processEndTime by exitTask.
      processStartTime = StatUtils.getCompactTimestamp();

      // 随机延迟后获取服务器采样率
      if (updateRatio) {
        // Any pending fetch is removed first, so repeated foregrounds keep only one. The new fetch
        // waits a random 0 to 29 whole seconds, nextInt(30) × 1000 ms, e.g. 17 → 17000 ms.
        getWorkHandler().removeCallbacks(sampleRateTask);
        getWorkHandler().postDelayed(sampleRateTask, new Random().nextInt(30) * 1000);
      }

      // 距上次进入后台超过30秒时发送剩余数据
      if (System.currentTimeMillis() - lastPauseTime > 30000 || MapUtils.sendRemainDataOnResume) {
        // Sends leftovers when more than 30000 ms passed since the last background, e.g. 45 s →
        // send, while 10 s → skip unless sendRemainDataOnResume is set. With lastPauseTime still 0
        // on the first start the gap is huge, so the condition holds; sendRemainData then applies
        // its own limits.
        sendRemainData();
      }

      // timerSwitch is a period in seconds. A positive value starts LogcatTask once at that fixed
      // rate, e.g. 60 → every 60 s after a first 60 s delay; 0 or less cancels a running timer.
      final int logcatInterval = getInstance().getSettings().timerSwitch;
      if (logcatInterval > 0) {
        if (MapUtils.logcatTimer == null) {
          MapUtils.logcatTimer = TaskExecutor.getScheduler().scheduleAtFixedRate(new LogcatTask(),
              logcatInterval, logcatInterval,
              TimeUnit.SECONDS);
        }
      } else { // 使服务器采样率设置生效
        if (MapUtils.logcatTimer != null
            && !MapUtils.logcatTimer.isCancelled()) {
          MapUtils.logcatTimer.cancel(true);
          MapUtils.logcatTimer = null;
        }
      }

      // reqInterval is in minutes; MinuteTask is scheduled only when updateRatio is on and the
      // value is positive, otherwise a running timer is cancelled.
      final int reportFreq = getInstance().getSettings().reqInterval;

      if (getInstance().updateRatio && reportFreq > 0) {
        if (MapUtils.minuteTimer == null) {
          MapUtils.minuteTimer = TaskExecutor.getScheduler().scheduleAtFixedRate(new MinuteTask(),
              reportFreq, reportFreq, TimeUnit.MINUTES);
        }
      } else { // 使服务器采样率设置生效
        if (MapUtils.minuteTimer != null && !MapUtils.minuteTimer.isCancelled()) {
          MapUtils.minuteTimer.cancel(true);
          MapUtils.minuteTimer = null;
        }
      }

      // PeriodicTask runs every 60000 ms whatever the settings say, started once per foreground
      // span.
      if (null == MapUtils.periodicTimer) {
        long period = 1 * 60 * 1000;
        MapUtils.periodicTimer = TaskExecutor.getScheduler().scheduleAtFixedRate(new PeriodicTask(),
            period, period, TimeUnit.MILLISECONDS);
      }
      final Context context = appContext;
      /*
       * 注册网络变化监听
       */
      try {
        // Registers only when no receiver is held; exitTask unregisters it and nulls the field, so
        // each foreground registers afresh.
        if (MapUtils.connectivityReceiver == null) {
          // Cleared before registering; registering for CONNECTIVITY_CHANGE delivers the current
          // sticky broadcast at once, and ConnectionEnabler is posted to run one second later.
          MapUtils.connectivityArmed = false;
          MapUtils.connectivityReceiver = new ConnectivityReceiver();
          IntentFilter filter = new IntentFilter();
          filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
          context.registerReceiver(MapUtils.connectivityReceiver, filter);
          getInstance().getWorkHandler().postDelayed(new ConnectionEnabler(), 1000L);
        }
      } catch (Exception e) {
        MapUtils.logError(e);
      }

      /*
       * 注册运营商网络监听
       */
      try {
        // SignalListenerStarter runs on the work thread and is posted only when neither the
        // listener nor the telephony manager is held; exitTask clears both.
        if (MapUtils.signalListener == null && MapUtils.telephonyManager == null) {
          getInstance().getWorkHandler().post(new SignalListenerStarter(context));
        }
      } catch (Exception e) {
        MapUtils.logError(e);
      }
      // Pairs with MAAService.pause in exitTask.
      MAAService.resume();

      /*
       * 上次未正常退出时，上报logcat日志信息
       */
      if (getInstance().getSettings().nativeCrashSwitch && getInstance().catchNativeCrash) {
        // The flag is written as "1" at the end of this block on each foreground, so finding "1"
        // here is treated as an abnormal end of the previous run.
        String temp = getInstance().getDataStore().getValue("appAbnormalExit", "");

        if ("1".equals(temp)) {

          Context context2 = appContext;

          // When MapUtils already found crash files the directory scan is skipped; otherwise the
          // native crash directory and then the error directory are checked for any file.
          boolean fileflag = MapUtils.crashFilesFound;
          if (!fileflag) {

            // 判断native目录下是否有文件
            String strDir = MapUtils.nativeCrashDir(context2);
            File f = new File(strDir);
            // listFiles returns null for a missing directory, which counts as no files.
            File[] fa = f.listFiles();

            if (fa != null && fa.length > 0) {
              fileflag = true;
            } else {
              // 判断error目录下是否有文件
              strDir = MapUtils.errorDir(context2);
              f = new File(strDir);
              fa = f.listFiles();

              if (fa != null && fa.length > 0) {
                fileflag = true;
              }
            }
          }

          // Logcat is read only when no crash files exist and the manufacturer string does not
          // contain one fixed name.
          if (!fileflag && !DeviceUtils.getManufacturer().contains("vivo")) {
            // 获取最近500条警告级别以上的日志
            StringBuilder result = new StringBuilder();
            InputStreamReader reader = null;
            BufferedReader inputStream = null;
            try {

              // Reads up to the last 500 lines at warning level or above (-d dumps and exits, -t
              // 500 limits the count, *:W filters by priority) and joins them with newlines.
              Process pq = Runtime.getRuntime().exec("logcat -d -v time -t " + 500
                  + " *:W");
              reader = new InputStreamReader(pq.getInputStream());

              inputStream = new BufferedReader(reader);
              String line;
              while ((line = inputStream.readLine()) != null) {
                result.append(line);
                result.append("\n");
              }
              if (result.length() > 0) {
                // Drops the trailing newline added after the last line.
                result.setLength(result.length() - 1);
              }
              pq.destroy();

            } catch (IOException e) {
              MapUtils.logError(e);
            } catch (Exception ee) {
              MapUtils.logError(ee);
            } finally {
              if (inputStream != null) {
                try {
                  inputStream.close();
                } catch (IOException ee) {
                  // 关闭失败时忽略
                }
              }
            }

            // The log text is reported, empty if reading failed, and the task returns before the
            // flag write below, so the stored "1" stays as it is.
            MapUtils.reportError("AppAbnormalExit", result.toString(), true);
            return;
          }

        }
        // 记录本次是否异常退出
        getInstance().getDataStore().putValue("appAbnormalExit", "1");//1为异常退出
      }
    }
  };

  /**
   * APP切换后台时记录时间戳并停止定时任务(onPause时进行判断)
   */
  public Runnable exitTask = new BaseTask() {
    // Runs on the work thread at each background. flushData drains every queue into stored data
    // first, then sendRemainData schedules the per-queue sends.
    @Override
    public void runTask() {
      // Read by the 30-second check in abnormalExitCheckTask.
      lastPauseTime = System.currentTimeMillis();

      // End of the foreground span; with processStartTime it is appended to time_data as
      // 'start|end', which getQueueData attaches to the sys-info payload and then removes.
      processEndTime = StatUtils.getCompactTimestamp();
      // 记录在后台切换时间

      //保存有时间相关的字段数据
      getDataStore().appendValue("time_data", new StringBuffer(100).
          append(processStartTime).append("|").
          append(processEndTime).toString());

      // 切换后台时写入文件
      flushData();
      sendRemainData();

      Context context = appContext;
      // Only the main process broadcasts, limited to this package and carrying its pid; the
      // SubProcessReceiver registered in initOther in other processes listens for this action.
      if (null != context && NetworkState.processInfo.isMainProcess()) {
        try {
          Intent intent = new Intent("statistic.action.sendinfo.background");
          intent.setPackage(context.getPackageName());
          intent.putExtra("process_pid", NetworkState.processInfo.pid);
          context.sendBroadcast(intent);
        } catch (Exception e) {
          MapUtils.reportError("sendSubProgressBroadcast", e, false);
        }
      }
      /*清除定时任务*/
      if (null != MapUtils.logcatTimer
          && !MapUtils.logcatTimer.isCancelled()) {
        // Each timer is cancelled and nulled so that abnormalExitCheckTask starts a new one on the
        // next foreground.
        MapUtils.logcatTimer.cancel(true);
        MapUtils.logcatTimer = null;
      }

      /*清除定时任务*/
      if (null != MapUtils.minuteTimer
          && !MapUtils.minuteTimer.isCancelled()) {
        MapUtils.minuteTimer.cancel(true);
        MapUtils.minuteTimer = null;
      }

      /*清除定时任务*/
      if (null != MapUtils.periodicTimer
          && !MapUtils.periodicTimer.isCancelled()) {
        MapUtils.periodicTimer.cancel(true);
        MapUtils.periodicTimer = null;
      }
      final Context context1 = appContext;
      /*
       * 反注册网络变化监听
       */
      try {
        if (MapUtils.connectivityReceiver != null) {
          // Unregistering and nulling lets the next foreground register a new receiver.
          context1.unregisterReceiver(MapUtils.connectivityReceiver);
          MapUtils.connectivityReceiver = null;
        }
      } catch (Exception e) {
        MapUtils.logError(e);
      }

      /*
       * 反注册运营商网络监听
       */
      try {
        if (MapUtils.signalListener != null) {
          if (MapUtils.telephonyManager != null) {
            // LISTEN_NONE stops the listener; both fields are cleared only when the manager is
            // present, which matches the start condition in abnormalExitCheckTask.
            MapUtils.telephonyManager.listen(MapUtils.signalListener, PhoneStateListener.LISTEN_NONE);
            MapUtils.signalListener = null;
            MapUtils.telephonyManager = null;
          }
        }
      } catch (Exception e) {
        MapUtils.logError(e);
      }
      MAAService.pause();

      /*
       * 退出时，将标识设置成正常退出
       */
      StatUtils.resetAbnormalExitFlag();
    }
  };

  /**
   * The app's first activity started: run the foreground work (timers, listeners, resend, exit
   * check) on the work thread.
   */
  @Override
  public void onForeground() {
    // Calls made before initialize are dropped, not queued.
    if (initialized) {
      getWorkHandler().post(abnormalExitCheckTask);
    }
  }

  /**
   * The app's last activity stopped: store the queues and stop the foreground work.
   */
  @Override
  public void onBackground() {
    // Before initialize nothing is flushed or stopped.
    if (initialized) {
      getWorkHandler().post(exitTask);
    }
  }

  // 相关API状态判断
  public boolean isNormalLogSampled() {
    // True only for a positive logSamp; the rate and the decision are logged on each call.
    boolean sampled = getSettings().logSamp > 0;
    MapUtils.logInfo(MapUtils.newStringBuilder("正常日志文件采样率：").append(getSettings().logSamp)
        .append("，是否采集: ").append(sampled ? "采集" : "不采").toString(), new Object[0]);
    return sampled;
  }

  public boolean isUrgentLogSampled() {
    // Same rule applied to urgentLogSamp.
    boolean sampled = getSettings().urgentLogSamp > 0;
    MapUtils.logInfo(MapUtils.newStringBuilder("紧急日志文件采样率：").append(getSettings().urgentLogSamp)
        .append("，是否采集: ").append(sampled ? "采集" : "不采").toString(), new Object[0]);
    return sampled;
  }


  /**
   * Returns early when collection is not allowed. Otherwise it sets CrashHandler.installed for the
   * flush and for one second after, then clears it; any Throwable, including interruption of the
   * sleep, is logged.
   */
  public void syncAndWait() {

    try {
      if (!canCollect()) {
        return;
      }
      CrashHandler.installed = true;
      flushData(); // 文件化
      StatUtils.resetAbnormalExitFlag();
      // Blocks the calling thread for 1000 ms.
      Thread.sleep(1000);
      CrashHandler.installed = false;

    } catch (Throwable tr) {
      MapUtils.logError(tr);
    }
  }




  /**
   * Same shape as createDefaultZipName with '_<filePrefix>' before '.zip', e.g. prefix 'log' →
   * '<timestamp>_<token>_3_log.zip'.
   */
  public String createZipName(String filePrefix) {
    StringBuilder sb = new StringBuilder();
    sb.append(StatUtils.getCompactTimestamp());
    sb.append("_");
    sb.append(DeviceInfo.getInstance().deviceToken);
    sb.append("_");
    sb.append(new Random().nextInt(10));
    sb.append("_");
    sb.append(filePrefix);
    sb.append(".zip");
    return sb.toString();
  }
  /**
   * 发送单个数据报文之"统一"API
   */
  public void sendQueue(final String queueName) {
    // The queue is drained now on the caller's thread, so this map holds the only in-memory copy
    // of the data; null means nothing to send or an unknown name.
    final Map<String, Object> data = getQueueData(queueName);
    if (data == null) {
      return;
    }

    executor.execute(new BaseTask() {
      @Override
      public void onRejected(ThreadPoolExecutor threadPoolExecutor) {
        final String encrypted = StatUtils.encryptMap(data);
        MapUtils.storeRemainData(queueName, encrypted, data);
      }

      @Override
      public void runTask() {
        final String encrypted = StatUtils.encryptMap(data);
        getSender().send(queueName, encrypted, data, true);
      }
    });

  }

  /**
   * 发送全部队列数据
   */
  public synchronized void sendAllData() {
    // At most once per 3000 ms under the 'sendAllData' key; the method locks this object like
    // flushData, so the two never drain queues at the same time.
    if (!RateLimiter.tryAcquire("sendAllData", 3000)) {
      return;
    }

    if (!canCollect()) {
      return;
    }
    MapUtils.logDebug("StatisticsService", "SendAllData...", new Object[0]);
    String[] arr = QueueNames.ALL;
    for (String s : arr) {
      sendQueue(s);
    }
  }

  /**
   * 发送各队列的剩余数据
   */
  public void sendRemainData() {
    // 3秒内一次
    if (!RateLimiter.tryAcquire("sendRemainData", 3000)) {
      return;
    }

    // Checks run in order: the 3000 ms limit under its own key, then the collection switches, then
    // the reporter's send gate.
    if (!canCollect()) {
      return;
    }

    if (!StatsReporter.isSendAllowed("SendRemainData")) {
      return;
    }

    // Only the main process schedules a QueueSendTask per queue name (with a null second argument)
    // and clears sendRemainDataOnResume; in other processes the call does nothing.
    if (NetworkState.processInfo.isMainProcess()) {
      for (String s : QueueNames.ALL) {
        executor.execute(new QueueSendTask(s, null));
      }
      MapUtils.sendRemainDataOnResume = false;
    }
  }

  /**
   * 根据队列名称获取数据
   */
  public final Map<String, Object> getQueueData(String queueName) {

    // Maps a queue name to a payload map and empties the source list; returns null for an unknown
    // name, or through buildDataMap when the joined value is null.
    switch (queueName) {
      case "sendQueueSysInfo":
        // The sys-info payload is built only when there are perf or HTTP entries; time_data is
        // removed and the run statistics are reset once they are included.
        if (perfQueue.isEmpty() && HttpStatsRecorder.httpEntries.isEmpty()) {
          return null;
        }
        // Run data is refreshed before it is serialized.
        NetworkState.refresh();
        final Map<String, Object> allDataFinalMap = new HashMap<>();
        allDataFinalMap.put("sys_data", DeviceInfo.getInstance().toString());
        allDataFinalMap.put("run_data", NetworkState.getRunData().toString());
        allDataFinalMap.put("http_data", StatUtils.joinListAndClear(HttpStatsRecorder.httpEntries));
        allDataFinalMap.put("perf_data", StatUtils.joinListAndClear(perfQueue));

        //添加time_data字段
        allDataFinalMap.put("time_data", this.getDataStore().getValue("time_data", ""));
        getDataStore().removeValue("time_data");
        NetworkState.runStats.reset();
        return allDataFinalMap;
      case "sendQueueAcs":
        return buildDataMap("acs_data", StatUtils.joinListAndClear(acsQueue));
      case "sendQueueHttpAllError":
        return buildDataMap("httpError_data", StatUtils.joinListAndClear(HttpStatsRecorder.httpErrorEntries));
      case "sendQueueAjaxError":
        return buildDataMap("ajaxError_data", StatUtils.joinListAndClear(HttpStatsRecorder.pendingRecords));
      case "sendQueueWebViewError":
        // The three JSON queues use buildListPayload with a list key instead of joinListAndClear.
        return buildDataMap("webviewRequestError_data", StatUtils.buildListPayload("webviewRequestErrorDataList", HttpStatsRecorder.jsonQueue));
      case "sendQueueWebView":
        return buildDataMap("wv_webview_data", StatUtils.joinListAndClear(HttpStatsRecorder.eventRecords));
      case "sendQueueJsError":
        return buildDataMap("wv_jserror_data", StatUtils.joinListAndClear(HttpStatsRecorder.reportItems));
      case "sendQueueCustom":
        return buildDataMap("custom_data", StatUtils.joinListAndClear(customDataQueue));
      case "sendQueueBusiJson":
        return buildDataMap("businessError_json_data", StatUtils.buildListPayload("businessDataList", busiJsonQueue));
      case "sendQueueBusi":
        return buildDataMap("businessError_data", StatUtils.joinListAndClear(busiErrorQueue));
      case "sendQueueMiniProgramError":
        return buildDataMap("miniProgramError_data", StatUtils.buildListPayload("miniProgramErrorDataList", miniProgramErrorQueue));
      case "sendQueueFst":
        return buildDataMap("fst_data", StatUtils.joinListAndClear(fstQueue));
      case "sendQueueAdr":
        return buildDataMap("adr_data", StatUtils.joinListAndClear(MainThreadMonitor.events));
      default:
        return null;
    }
  }

  /**
   * Wraps one queue's value with the current sys_data; a null value yields null, so callers skip
   * that queue.
   */
  public final Map<String,Object> buildDataMap(String dataKey,String dataValue){
    if(dataValue==null){
      return null;
    }
    Map<String, Object> dataMap = new HashMap<>();
    dataMap.put("sys_data", DeviceInfo.getInstance().toString());
    dataMap.put(dataKey, dataValue);
    return dataMap;
  }

  /**
   * 添加定制数据
   * forceUpload:是否按采样率过滤
   * immediately:是否立即发送
   */
  public void addCustomData(final String dataType, final String datumKey,
      final String datumValue, final Object datumValue2, boolean forceUpload,
      final boolean immediately) {

    if (!canCollect()) return;

    // 采样率
    if (forceUpload && StatUtils.randomInt(100) > getSettings().customRatio) {
      // When forceUpload is true, a draw from StatUtils.randomInt(100) above customRatio drops the
      // record: with ratio 30, a draw of 42 is dropped and a draw of 30 is kept. With forceUpload
      // false, every record is kept.
      MapUtils.logInfo("addCustomData",
          MapUtils.newStringBuilder("概率性失败！当前采样率：").append(getSettings().customRatio).toString(),
          new Object[0]);
      return;
    }
    // 子线程处理
    getWorkHandler().post(new BaseTask() {
      @Override
      public void runTask() {
        // The timestamp is taken on the work thread, so it reflects when the task runs, not when
        // addCustomData was called.
        String createTime = StatUtils.getCompactTimestamp();

        String cDataType = dataType;
        String cKey = datumKey;
        String cWvTraceId = datumValue;

        String cValue = "";

        if (datumValue2 instanceof String) {
          String tmp = (String) datumValue2;
          // Strings longer than 4000 chars keep the first 4000 plus '...', 4003 chars in all;
          // ERROR-type values are Base64-encoded after the cut.
          if (tmp.length() > 4000) {
            tmp = tmp.substring(0, 4000) + "...";
            MapUtils.logVerbose("addCustomData", "CustomData >4000,截断操作", new Object[0]);
          }
          // ERROR类型特殊处理
          if ("ERROR".equalsIgnoreCase(cDataType)) {
            tmp = StatUtils.encodeStringBase64(tmp);
          }
          cValue = tmp;

        } else if (datumValue2 instanceof Number) {
          cValue = String.valueOf(datumValue2);
        } else if (datumValue2 instanceof Map) {
          // Map values become 'key:value:type' pairs joined by '#$#': S for String, B for Boolean,
          // T for Calendar, D for Number, and other types leave just 'key:'. Only the first 30
          // entries in the map's iteration order are used, and strings over 2000 chars are cut;
          // e.g. {page=home, count=3} → 'page:home:S#$#count:3:D'.
          int limitCount = 0;
          StringBuilder sb = new StringBuilder(128);
          for (Map.Entry entry : ((Map<String, Object>) datumValue2).entrySet()) {
            limitCount++;
            if (limitCount > 30) {
              MapUtils.logVerbose("addCustomData", "CustomData.key-value >30,截断操作", new Object[0]);
              break;
            }
            Object k = entry.getKey();
            Object v = entry.getValue();
            sb.append("#$#").append(k).append(":");
            if (v instanceof String) {
              String tmp = (String) v;
              if (tmp.length() > 2000) {
                tmp = tmp.substring(0, 2000) + "...";
                MapUtils.logVerbose("addCustomData", "key:" + k + ",value >2000,截断操作", new Object[0]);
              }
              // ERROR类型特殊处理
              if ("ERROR".equalsIgnoreCase(cDataType)) {
                tmp = StatUtils.encodeStringBase64(tmp);
              }
              sb.append(tmp).append(":").append("S");
            } else if (v instanceof Boolean) {
              sb.append(v).append(":").append("B");
            } else if (v instanceof Calendar) {
              sb.append(StatUtils.formatTimestamp(((Calendar) v).getTimeInMillis()))
                  .append(":").append("T");
            } else if (v instanceof Number) {
              sb.append(v).append(":").append("D");
            }
          }
          if (sb.length() != 0) {

            // Each pair starts with '#$#', so dropping the first three characters leaves the
            // separator only between pairs.
            cValue = sb.substring(
                "#$#".length());// 去除开头的#$#
          }

        } else {
          // Other types, null included, leave cValue empty, but the record is still queued.
          MapUtils.logVerbose("addCustomData", "未知数据类型,抛弃！", new Object[0]);
        }

        if (!TextUtils.isEmpty(cKey)) {
          // do nothing now
        }
        // Record layout is 'createTime|dataType||datumValue|value', with the third field always
        // empty and datumKey not included, e.g. '<ts>|INFO||t1|page:home:S'.
        StringBuffer sbInner =
            new StringBuffer(100).append(createTime).append("|").append(cDataType).append("|")
                .append("").append("|");

        sbInner.append(cWvTraceId).append("|").append(cValue);

        customDataQueue.add(sbInner.toString());

        MapUtils.logInfo("addCustomData",
            new StringBuffer("CustomData{").append("createTime='").append(createTime).append('\'')
                .append(", dataType='").append(cDataType).append('\'').append(", key='")
                .append(cWvTraceId).append('\'').append(", value='").append(cValue).append('\'')
                .append(", hiro_trace_id='").append("").append('\'').append('}').toString(),
            new Object[0]);

        // Sends once the queue holds more than 20 records, i.e. on the 21st, or at once when
        // immediately is true.
        if (customDataQueue.size() > 20 || immediately) {
          sendQueue("sendQueueCustom");
        }
      }
    });
  }

  /**
   * 设置模块各阶段的时间
   */
  public void setModuleTime(final String id, final long createT,
      final long startT, final long resumeT, final long appearT,
      final long initT, final long rederT) {
    // An empty id is rejected before anything is posted.
    if (TextUtils.isEmpty(id)) {
      MapUtils.logVerbose("setModuleTime", "id不能为空", new Object[0]);
      return;
    }
    getWorkHandler().post(new BaseTask() {
      @Override
      public void runTask() {
        // Looks up the cached entry through a probe built from id; moduleCache is created with a
        // bound of 50.
        FirstScreenData cacheForThisId = moduleCache.find(new FirstScreenData(id));

        if (cacheForThisId != null) {
          // Each corrected time overwrites its field only when it is zero or more, so a negative
          // result keeps the earlier value; the two jsonToBean fields below are overwritten
          // unconditionally.
          long createTcTmp = StatUtils.toCorrectedTime(createT);
          if (createTcTmp >= 0) cacheForThisId.httpStartTime = createTcTmp;

          long fromNetToLoadComplete = StatUtils.toCorrectedTime(startT);
          if (fromNetToLoadComplete >= 0) cacheForThisId.httpEndTime = fromNetToLoadComplete;

          final long jAct = StatUtils.toCorrectedTime(resumeT);
          if (jAct >= 0) cacheForThisId.jsonStartTime = jAct;

          final long rend = StatUtils.toCorrectedTime(
              appearT);
          if (rend >= 0) cacheForThisId.jsonEndTime = rend;

          cacheForThisId.jsonToBeanStart = StatUtils.toCorrectedTime(initT);
          cacheForThisId.jsonToBeanEnd = StatUtils.toCorrectedTime(rederT);

          MapUtils.logInfo("setModuleTime", cacheForThisId.toDescription(), new Object[0]);
        } else {
          MapUtils.logVerbose("setModuleTime", "id不存在，请传入moduleStart返回的值", new Object[0]);
        }
      }
    });
  }

  /**
   * 根据id获取缓存数据(最近50条), 完善模块数据后保存.
   */
  public void addModuleInitTimeData(final ModuleDataType dataType,
      final String id) {
    if (TextUtils.isEmpty(id)) {
      MapUtils.logVerbose("addModuleInitTimeData", "id不能为空", new Object[0]);
      return;
    }
    // The time is taken on the caller's thread before posting, so any wait in the work thread's
    // queue does not shift it.
    final long now = StatUtils.getCorrectedTime();

    getWorkHandler().post(new BaseTask() {
      @Override
      public void runTask() {
        FirstScreenData cacheForThisId = moduleCache.find(new FirstScreenData(id));
        if (cacheForThisId != null) {

          // Switches on the enum's ordinal, so reordering ModuleDataType changes which field each
          // value sets; ordinal 0 and anything above 9 change nothing.
          switch (dataType.ordinal()) {
            case 1:
              long createT = now;
              cacheForThisId.logTime = StatUtils.getCompactTimestamp();
              cacheForThisId.appMemory = MapUtils.parseLong(NetworkState.appMaxAvailableMemory);
              cacheForThisId.freeMemory = MapUtils.parseLong(NetworkState.sysAvailableMemory);
              cacheForThisId.exclusive = ExclusiveInfo.toJsonString();
              if (createT >= 0) cacheForThisId.moduleEnd = createT;

              // 必填字段及时间顺序校验
              boolean same1 = !TextUtils.isEmpty(cacheForThisId.requestUrl);
              boolean same2 = !TextUtils.isEmpty(cacheForThisId.moduleName);
              boolean same3 = cacheForThisId.moduleStart <= cacheForThisId.moduleEnd;

              boolean startVarsTaskConfirm = same1 && same2;
              boolean startVarsTaskConfirm1 = cacheForThisId.httpStartTime <= cacheForThisId.httpEndTime;
              boolean startVarsTaskConfirm2 = cacheForThisId.jsonStartTime <= cacheForThisId.jsonEndTime;
              boolean startVarsTaskConfirm3 = cacheForThisId.viewStartTime <= cacheForThisId.viewEndTime;

              boolean valid = startVarsTaskConfirm && same3 && startVarsTaskConfirm1 && startVarsTaskConfirm2 && startVarsTaskConfirm3;

              if (valid) {
                MapUtils.logInfo("addModuleInitTimeData", cacheForThisId.toDescription(), new Object[0]);
                fstQueue.add(cacheForThisId.toString());

                // More than 100 records, i.e. the 101st, triggers a send.
                if (fstQueue.size() > 100) {
                  sendQueue("sendQueueFst");
                }
              } else {
                MapUtils.logVerbose("addModuleInitTimeData",
                    "数据校验失败！(如：url为空、开始时间大于结束时间)", new Object[0]);
              }
              // The entry leaves the cache whether or not it passed, so a later call with the same
              // id finds nothing.
              moduleCache.remove(cacheForThisId);

              break;
            case 2:
              long fromApNetToActCreate = now;
              // A negative time returns before the field is set; the entry stays cached.
              if (fromApNetToActCreate < 0) return;
              cacheForThisId.httpStartTime = fromApNetToActCreate;
              break;
            case 3:
              long fromMainCreateToAct = now;
              if (fromMainCreateToAct < 0) return;
              cacheForThisId.httpEndTime = fromMainCreateToAct;
              break;
            case 4:
              long fromApNetToFlCreate = now;
              if (fromApNetToFlCreate < 0) return;
              cacheForThisId.jsonStartTime = fromApNetToFlCreate;
              break;
            case 5:
              long fromAct2Fl = now;
              if (fromAct2Fl < 0) return;
              cacheForThisId.jsonEndTime = fromAct2Fl;
              break;
            case 6:
              long fromFlNet2FlView = now;
              if (fromFlNet2FlView < 0) return;
              cacheForThisId.viewStartTime = fromFlNet2FlView;
              break;
            case 7:
              long fromFlResume2FlView = now;
              if (fromFlResume2FlView < 0) return;
              cacheForThisId.viewEndTime = fromFlResume2FlView;
              break;
            case 8:
              // Ordinals 8 and 9 store the time without the negative check.
              cacheForThisId.jsonToBeanStart = now;
              break;
            case 9:
              cacheForThisId.jsonToBeanEnd = now;
              break;
            default:
              break;
          }
        } else {
          MapUtils.logVerbose("addModuleInitTimeData", "id不存在，请传入moduleStart返回的值", new Object[0]);
        }
      }
    });
  }

  /**
   * Plain Handler bound to the given looper; getWorkHandler builds it on the statistics
   * HandlerThread.
   */
  public class WorkHandler extends Handler {
    public WorkHandler(Looper looper) {
      super(looper);
    }
  }

  /**
   * Collection requires initialize to have run, the server 'enabled' switch on and appStatus other
   * than 0; each failure is logged with its reason.
   */
  public boolean canCollect() {
    if (!initialized) {
      Log.e("SnCloudyTrace", "云迹SDK未初始化!");
      return false;
    }
    if (!getSettings().enabled) {
      MapUtils.logError("数据采集失败，数据采集开关已关闭; " +
          "请至云迹官网-应用设置-启用数据采集开关", new Object[0]);
      return false;
    }

    if (getSettings().appStatus == 0) {
      MapUtils.logError("数据采集失败，应用被禁用；" +
          "请至云迹官网-启用应用", new Object[0]);
      return false;
    }
    return true;
  }

  public final void flushData() {
    // Locks this object, the same monitor used by sendAllData and initialize, while every queue is
    // drained to stored data.
    synchronized (this) {
      // 内存队列转储
      for (String s : QueueNames.ALL) {
        Map<String, Object> data = getQueueData(s);
        if (data != null) {
          final String encrypted = StatUtils.encryptMap(data);
          // Each non-null payload is encrypted and given to storeRemainData instead of being sent.
          MapUtils.storeRemainData(s, encrypted, data);

        }
      }
      // 日志缓冲区写入文件
      if (LogManager.buffer.length() > 0) {
        // The log buffer is copied and emptied under the lock; the over-limit state is read before
        // clearing, and the file write runs on the file executor.
        String totalData = LogManager.buffer.toString();
        final boolean sumAboveLimit = LogManager.isOverLimit();
        LogManager.buffer.setLength(0);
        TaskExecutor.getFileExecutor().execute(new LogWriteTask(totalData,sumAboveLimit));
      }
    }
  }
  public void setLocation(String country, String street, String province,
                          String city, String longitude, String latitude,
                          String locationCode) {
    // Rejected when collection is off, or when a location is already reported and the new code is
    // not "0"; once collection is allowed, a call with code "0" passes this check.
    boolean participateLocation = "0".equals(locationCode);
    if (!canCollect() || (locationReported && !participateLocation)) {
      MapUtils.logError("Location", "定位设置失败, 配置问题或业务方已设置过", new Object[0]);
      return;
    }
    // Counts as reported only for code "0" with a non-empty province and city; e.g. code "0" with
    // an empty city stores the fields but lets later calls set them again.
    locationReported =
        (participateLocation && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city));

    ContentValues contentValues = new ContentValues();
    // Only non-null arguments are stored, so a null keeps the value already stored.
    if (country != null) {
      contentValues.put("locationCountry", country);
    }
    if (street != null) {
      contentValues.put("locationStreet", street);
    }
    if (province != null) {
      contentValues.put("locationProvince", province);
    }
    if (city != null) {
      contentValues.put("locationCity", city);
    }
    if (longitude != null) {
      contentValues.put("longitude", longitude);
    }
    if (latitude != null) {
      contentValues.put("latitude", latitude);
    }
    if (locationCode != null) {
      contentValues.put("locationCode", locationCode);
    }

    // DeviceInfo reloads its location only when at least one field was written.
    if (contentValues.size() > 0) {
      getDataStore().putAll(contentValues);
      // 刷新系统数据中的定位信息
      DeviceInfo.getInstance().refreshLocation();
    }
  }
}
