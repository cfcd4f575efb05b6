/*
 * Records uncaught exceptions as crash reports before the process ends. Building the first
 * instance installs it as the default uncaught-exception handler and keeps the previous handler,
 * to which exceptions are then passed on. When collection is allowed, uncaughtException filters
 * the throwable and has reportCrash gather the report data into a CrashReport. That data covers
 * runtime figures, device fields, the stack trace, other threads' stacks, system and custom logs,
 * the page trace and app details. reportCrash stores the report under the "sendQueueCrash" prefix,
 * and uncaughtException then queues a send task for that prefix. Last, it calls the process-kill
 * hook before delegating.
 */
package analytics.util;

import android.os.Build;
import android.text.TextUtils;

import app.stats.task.StatisticsService;
import app.monitor.report.CrashReport;
import app.telemetry.core.DeviceUtils;
import app.telemetry.core.NetworkState;
import app.telemetry.core.PageTracker;
import app.telemetry.core.task.TaskExecutor;
import app.stats.task.upload.QueueSendTask;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceConfig;
import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 扑捉crash的异常抛出类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static boolean installed;
    // 原默认的未捕获异常处理器
    public static Thread.UncaughtExceptionHandler defaultHandler;

    // 构造器：默认初始化
    public CrashHandler() {
        // Double-checked under the class lock, so only the first instance captures the previous
        // handler and installs itself. Later instances leave the default handler as it is.
        if (defaultHandler == null) {
            synchronized (CrashHandler.class) {
                if (defaultHandler == null) {
                    // 获取到程序默认的未捕获异常处理器
                    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    // this表示当前类的实例：把默认的异常处理器，设置成自己定义的，也就是说当程序产生异常时，会自动调用我们自己定义的这个类
                    Thread.setDefaultUncaughtExceptionHandler(this);
                }
            }
        }
    }

    /**
     * 报告奔溃
     *
     * @param cause 原因
     * @return 是否生成并保存了crash数据
     */
    public final boolean reportCrash(Throwable cause) {
        // 刷新当前设备的运行信息
        NetworkState.refresh();
        // 创建crash对象，并且赋值创建时间
        CrashReport crashData = new CrashReport();
        // The timestamp is taken when the report is built, not when the throwable was created.
        crashData.createTime = StatUtils.getCompactTimestamp();
        // 系统信息
        StringBuilder crashInfo = new StringBuilder(256);
        // Version and runtime lines come first, read from the snapshot refreshed above. Device
        // lines follow, then a "----------" separator that precedes the stack trace.
        crashInfo.append(("versionName=" + MapUtils.versionName(StatisticsService.appContext) + "\n"));
        crashInfo.append(("versionCode=" + MapUtils.versionCode(StatisticsService.appContext) + "\n"));
        crashInfo.append("sysCpuRate=").append(NetworkState.sysCpuRate).append("%\n");
        crashInfo.append("appCpuRate=").append(NetworkState.appCpuRate).append("%\n");
        crashInfo.append("sysTotalMemory=").append(NetworkState.sysTotalMemory).append(" KB\n");
        crashInfo.append("sysAvailableMemory=").append(NetworkState.sysAvailableMemory).append(" KB\n");
        crashInfo.append("appMaxAvailableMemory=").append(NetworkState.appMaxAvailableMemory).append(" KB\n");
        crashInfo.append("appUsedMemory=").append(NetworkState.appUsedMemory).append(" KB\n");
        crashInfo.append("sysAvailableDisk=").append(NetworkState.sysAvailableDisk).append(" KB\n");
        // 设备信息
        crashInfo.append("BOARD=").append(Build.BOARD).append("\n");
        crashInfo.append("BOOTLOADER=").append(Build.BOOTLOADER).append("\n");
        crashInfo.append("BRAND=").append(Build.BRAND).append("\n");
        crashInfo.append("CPU_ABI=").append(Build.CPU_ABI).append("\n");
        crashInfo.append("CPU_ABI2=").append(Build.CPU_ABI2).append("\n");
        crashInfo.append("DEVICE=").append(Build.DEVICE).append("\n");
        crashInfo.append("DISPLAY=").append(Build.DISPLAY).append("\n");
        crashInfo.append("HARDWARE=").append(Build.HARDWARE).append("\n");
        crashInfo.append("SERIAL=").append(Build.SERIAL).append("\n");
        crashInfo.append("MANUFACTURER=").append(Build.MANUFACTURER).append("\n");
        crashInfo.append("FINGERPRINT=").append(Build.FINGERPRINT).append("\n");
        crashInfo.append("MODEL=").append(Build.MODEL).append("\n");
        crashInfo.append("PRODUCT=").append(Build.PRODUCT).append("\n");
        crashInfo.append("TYPE=").append(Build.TYPE).append("\n");
        crashInfo.append("TAGS=").append(Build.TAGS).append("\n");
        crashInfo.append("TIME=").append(Build.TIME).append("\n");
        crashInfo.append("----------\n");
        // 获取异常的 栈错误信息
        String err = MapUtils.stackTraceOf(cause);
        // The header block is kept only when a stack trace was produced. Appending changes
        // crashInfo itself, and the Base64 result becomes crash, the field checked before storing.
        crashData.crash = StatUtils.encodeStringBase64(TextUtils.isEmpty(err) ? "" : crashInfo.append(err).toString());
        String otherThreadAndLog;
        // All three extras share one try. If the thread dump fails, systemLog and userCustomLog
        // stay unset too; the failure is logged and the report goes on.
        try {
            // 其他线程的栈信息
            otherThreadAndLog = StatUtils.getAnrThreadDump(null);
            crashData.otherThread = StatUtils.encodeStringBase64(otherThreadAndLog);
            // 系统日志
            String systemLogcat = MapUtils.readLogcat();
            crashData.systemLog = StatUtils.encodeStringBase64(systemLogcat);
            // 用户自定义日志
            String cloudyloggerStr = CloudytraceLog.getLogs();
            crashData.userCustomLog = StatUtils.encodeStringBase64(cloudyloggerStr);
        } catch (Throwable e) {
            MapUtils.logError(e);
        }
        // 系统参数
        crashData.sysRate = NetworkState.sysCpuRate;
        // Only appRate is read through getSnapshot() and turned into a string. The other figures
        // come straight from NetworkState's static fields.
        crashData.appRate = String.valueOf(NetworkState.getSnapshot().appCpuRate);
        crashData.appMemory = NetworkState.appUsedMemory;
        crashData.sysMemory = NetworkState.sysTotalMemory;
        crashData.freeMemory = NetworkState.sysAvailableMemory;
        crashData.freeDisk = NetworkState.sysAvailableDisk;
        String battery = NetworkState.batteryRate;
        // A null or empty battery value is written as "0.0".
        crashData.freeBattery = TextUtils.isEmpty(battery) || battery.equals("") ? "0.0" : battery;
        crashData.charging = String.valueOf(NetworkState.charging);

        // 页面信息
        String[] pageTrace = PageTracker.instance.getPageTrace();
        // The page trace is indexed at 0 and 1, so a shorter array throws here. That throw is
        // caught by the catch in uncaughtException.
        crashData.trace = pageTrace[0];
        crashData.screenActivity = pageTrace[1];

        // 应用信息
        crashData.appStartTime = StatisticsService.getInstance().sessionTime;
        crashData.orientation = DeviceUtils.getScreenOrientation(StatisticsService.appContext);
        // The previous version name defaults to an empty string when the store has no value.
        crashData.previousVersion = StatisticsService.getInstance().getDataStore().getValue("sysAppPreviousVersionName", "");

        // 判断是否有 crash数据，没有数据故不做上报
        if (TextUtils.isEmpty(crashData.crash)) return false;
        // 保存crash数据的key前缀
        String serverCrashPrefix = "sendQueueCrash";
        // Reached only when crash is not empty. The map pairs the system data with the full
        // CrashReport text and is passed to storeRemainData with the string derived from it.
        Map<String, Object> map = new HashMap<>();
        map.put("sys_data", StatisticsService.getInstance().getSysData().toString());
        map.put("crash_data", crashData.toString());

        String gzipCrash = StatUtils.encryptMap(map);
        // 保存crash数据
        MapUtils.storeRemainData(serverCrashPrefix, gzipCrash, map);
        // 打印crash数据
        StringBuilder crashLog = new StringBuilder("CrashData{");
        crashLog.append("createTime='").append(crashData.createTime).append('\'');
        crashLog.append(", appStartTime='").append(crashData.appStartTime).append('\'');
        crashLog.append(", sysrate='").append(crashData.sysRate).append('\'');
        crashLog.append(", apprate='").append(crashData.appRate).append('\'');
        crashLog.append(", sysmemory='").append(crashData.sysMemory).append('\'');
        crashLog.append(", appmemory='").append(crashData.appMemory).append('\'');
        crashLog.append(", freeMemory='").append(crashData.freeMemory).append('\'');
        crashLog.append(", freeDisk='").append(crashData.freeDisk).append('\'');
        crashLog.append(", freeBattery='").append(crashData.freeBattery).append('\'');
        crashLog.append(", orientation='").append(crashData.orientation).append('\'');
        crashLog.append(", charging='").append(crashData.charging).append('\'');
        crashLog.append(", previousVersion='").append(crashData.previousVersion).append('\'');
        crashLog.append(", screenActivity='").append(crashData.screenActivity).append('\'');
        crashLog.append(", trace='").append(crashData.trace).append('\'');
        crashLog.append(", systemLog='").append(crashData.systemLog).append('\'');
        crashLog.append(", crash='").append(crashData.crash).append('\'');
        crashLog.append(", otherThread='").append(crashData.otherThread).append('\'');
        crashLog.append(", exclusive='").append(crashData.exclusive).append('\'');
        crashLog.append(", userCustomLog='").append(crashData.userCustomLog).append('\'');
        crashLog.append('}');
        MapUtils.logError("crashData", crashLog.toString(), new Object[0]);
        // True tells uncaughtException that a stored entry now exists to send.
        return true;
    }

    /**
     * 有异常，将其回调
     *
     * @param thread    捕获到异常的线程
     * @param throwable 捕获到的异常
     */
    @Override
    public synchronized void uncaughtException(Thread thread, Throwable throwable) {
        // 判断是否开启 开关
        if (StatisticsService.getInstance().canCollect()) {
            // The checks run in order: a non-null throwable, crash capture enabled, sampling mode
            // 0 not active, and the fatal-only filter. When the fatal-only flag is set, only an
            // Error or RuntimeException passes, so an IOException is skipped. reportCrash comes
            // last, so it runs only when every other check passes. The method is synchronized, so
            // crashes on several threads are handled one at a time.
            try {
                // 允许crash收集、未命中采样、且满足致命异常过滤条件时，保存crash数据并上报
                if (throwable != null && StatisticsService.getInstance().catchCrash
                        && !StatisticsService.getInstance().getSettings().isSamplingMode(0)
                        && (!CloudytraceConfig.isCatchFatalExceptionFlag() || (throwable instanceof Error) || (throwable instanceof RuntimeException))
                        && reportCrash(throwable)) {
                    // The send task runs on the executor while this thread goes on to the kill
                    // hook. It uses the same prefix reportCrash stores under.
                    TaskExecutor.getExecutor().execute(new QueueSendTask("sendQueueCrash", null));
                }
            } catch (Throwable e) {
                // 处理过程出错时，记录内存信息和原异常
                try {
                    // Heap sizes are shown in KB, so a max heap of 268435456 bytes prints as
                    // 262144. They are recorded with the original stack trace as custom error
                    // data.
                    String memoryInfo = "appUsedMemory/appMaxAvailableMemory：" + Runtime.getRuntime().totalMemory() / 1024 + "/" + Runtime.getRuntime().maxMemory() / 1024 + "\n";
                    StatisticsService.getInstance().addCustomData("error", "", "CatchCrashUnits", memoryInfo + MapUtils.stackTraceOf(throwable), false, true);
                    MapUtils.reportError("CatchCrashUnits", e, true);
                } catch (Throwable fatal) {
                    // If the fallback itself throws, the kill hook still runs and the new error is
                    // rethrown. On this path the previous default handler is not called.
                    CloudytraceStatisticsProcessor.onKillProcess();
                    throw fatal;
                }
            }
            // Runs whether or not a report was made, and before control passes to the previous
            // handler.
            CloudytraceStatisticsProcessor.onKillProcess();
        }
        // 将捕获到的异常扔给默认的异常处理器处理
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, throwable);
    }

}
