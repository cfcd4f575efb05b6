/*
 * Runs one ANR check on a background thread. It polls the system's list of processes in an error
 * state until this app's process shows up as not responding, or until the shared scan flag is
 * cleared. On a match it builds a report and stores it under the "sendQueueAnr" prefix, then runs
 * a send task for that prefix. The report holds the process's long message, the readable Build
 * fields, a fresh runtime snapshot and the thread dump passed to the constructor. If the flag
 * clears first, it runs the stutter task held in the shared pending slot instead.
 */
package analytics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.stats.task.StatisticsService;
import app.telemetry.core.NetworkState;
import app.telemetry.core.task.BaseTask;
import app.telemetry.core.task.TaskExecutor;
import app.stats.task.upload.QueueSendTask;

import com.alibaba.android.arouter.utils.MapUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检测anr并且保存对应信息
 */
public final class AnrChecker extends BaseTask {
    // 额外信息
    public final String extraInfo;

    /**
     * 构造器初始化
     */
    public AnrChecker(String extraInfo) {
        super();
        // The dump is taken by the caller when the check starts. It is written into the report
        // unchanged and is not refreshed when the ANR is later matched.
        this.extraInfo = extraInfo;
    }

    /**
     * Runs on its own thread started by checkTask. It polls every 500 ms while anrScanRunning is
     * true and stops on the first matching ANR or once AnrResetTask clears anrScanRunning.
     */
    @Override
    public void runTask() {
        MapUtils.logVerbose("CatchAnrUnits", "扫描ANR进程...", new Object[0]);
        //找到相应的进程信息
        String packageName = StatisticsService.appContext.getPackageName();
        ActivityManager am = (ActivityManager) StatisticsService.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service there is nothing to poll. Returning here also skips the pending-task
        // handling at the end, so any parked stutter task stays in the shared slot.
        if (am == null) {
            MapUtils.logError("CatchAnrUnits", "ActivityManager is null", new Object[0]);
            return;
        }
        ActivityManager.ProcessErrorStateInfo targetProcess = null;
        while (MapUtils.anrScanRunning) {
            try {
                // The sleep comes before each poll, so a match is seen no sooner than 500 ms after
                // the thread starts. An interrupt only shortens one wait and the loop goes on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                //Do nothing
            }
            List<ActivityManager.ProcessErrorStateInfo> errorProcesses = am.getProcessesInErrorState();
            // A null list means no process is in an error state right now, so the loop sleeps and
            // polls again.
            if (null == errorProcesses) continue;
            // 查询处于未响应状态的进程
            for (ActivityManager.ProcessErrorStateInfo process : errorProcesses) {
                // Only a process whose name equals the package name counts, so a separately named
                // process of the app is not matched. The break leaves only this inner loop; the
                // outer loop ends through the break below.
                if (process.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && process.processName.equals(packageName)) {
                    MapUtils.logError("CatchAnrUnits", "发现ANR进程！添加到ANR队列", new Object[0]);
                    targetProcess = process;
                    break;
                }
            }
            // 若发现ANR进程
            if (targetProcess != null) {
                // 发生anr的线程的栈信息
                final String anrAndThreadDump = extraInfo;
                // anr发生详细信息
                StringBuilder exception = new StringBuilder("----- pid ");
                // With pid 1234 the header reads "----- pid 1234 at <time> -----" and the footer
                // "----- end 1234 -----". Together they bracket the whole report.
                exception.append(targetProcess.pid).append(" at ");
                exception.append(StatUtils.getFormattedDateTime()).append(" -----");
                StringBuilder endInfo = new StringBuilder();
                endInfo.append("----- end ").append(targetProcess.pid).append(" -----");
                // 设备信息
                StringBuilder deviceInfo = new StringBuilder();
                try {
                    // 获取 Build类的所有字段信息
                    Field[] fields = Build.class.getDeclaredFields();
                    deviceInfo.append("--DEVICE INFO--");
                    deviceInfo.append("\n");
                    for (Field field : fields) {
                        try {
                            // Each field is read inside its own try with a null receiver. A field
                            // that throws, or whose value is null (toString on null), is skipped
                            // while the rest are still listed.
                            field.setAccessible(true);
                            // 获取field对应名称和对应的属值，添加到设备信息里
                            deviceInfo.append(field.getName());
                            deviceInfo.append("=");
                            deviceInfo.append(field.get(null).toString());
                            deviceInfo.append("\n");
                        } catch (Exception e) {
                            //Do nothing
                        }
                    }
                } catch (Exception e) {
                    //Do nothing
                }
                // Refreshed just before reading, so the runtime block describes the moment the ANR
                // was matched.
                NetworkState.refresh();
                // 运行信息
                StringBuilder runningInfo = new StringBuilder();
                runningInfo.append("--RUNTIME INFO--").append("\n");
                runningInfo.append("sysCpuRate=").append(NetworkState.sysCpuRate).append("%\n");
                runningInfo.append("appCpuRate=").append(NetworkState.appCpuRate).append("%\n");
                runningInfo.append("sysTotalMemory=").append(NetworkState.sysTotalMemory).append(" KB\n");
                runningInfo.append("sysAvailableMemory=").append(NetworkState.sysAvailableMemory).append(" KB\n");
                runningInfo.append("appMaxAvailableMemory=").append(NetworkState.appMaxAvailableMemory).append(" KB\n");
                runningInfo.append("appUsedMemory=").append(NetworkState.appUsedMemory).append(" KB\n");
                runningInfo.append("sysAvailableDisk=").append(NetworkState.sysAvailableDisk).append(" KB\n");
                try {
                    // 创建StringBuilder对象，长度是256
                    StringBuilder failErrorInfo = new StringBuilder(256);
                    // 构建anr详细数据：失败信息 + 设备信息/运行信息 + 线程的栈信息
                    failErrorInfo.append(exception.toString()).append("\n");
                    failErrorInfo.append(targetProcess.longMsg).append("\n");
                    failErrorInfo.append(deviceInfo).append("\n");
                    failErrorInfo.append(runningInfo).append("\n");
                    failErrorInfo.append(anrAndThreadDump).append("\n");
                    failErrorInfo.append(endInfo.toString()).append("\n");
                    // 当前时间
                    String compactDateTime = StatUtils.getCompactTimestamp();
                    // 存储anr信息
                    String serverAnrPrefix = "sendQueueAnr";
                    Map<String, Object> map = new HashMap<>();
                    map.put("sys_data", StatisticsService.getInstance().getSysData().toString());
                    // The entry is the compact timestamp, a pipe, then the Base64 of the whole
                    // report, as in "<timestamp>|<base64>".
                    map.put("anr_data", new StringBuffer().append(compactDateTime).append("|").append(StatUtils.encodeStringBase64(failErrorInfo.toString())).toString());

                    String gzipCrash = StatUtils.encryptMap(map);
                    // anr发生信息
                    MapUtils.storeRemainData(serverAnrPrefix, gzipCrash, map);
                    TaskExecutor.getExecutor().execute(new QueueSendTask(serverAnrPrefix, null));
                } catch (Exception e) {
                    // A failure while building or storing is only reported. The code still clears
                    // the pending task and ends the loop.
                    MapUtils.reportError("CatchAnrUnits", e, false);
                }
                // Clearing pendingStutterTask drops the pending lag report, since this stall is reported as an ANR.
                StatUtils.resetAbnormalExitFlag();
                MapUtils.pendingStutterTask = null;
                break;
            }
        }
        // 未发现anr进程
        if (null == targetProcess) {
            MapUtils.logVerbose("CatchAnrUnits", "未发现ANR进程！", new Object[0]);
            // No ANR appeared before anrScanRunning was cleared, so the held lag task runs here, on this
            // thread, as an ordinary stutter report.
            BaseTask pendingTask = MapUtils.pendingStutterTask;
            if (pendingTask != null) {
                // 疑似anr事件，重新获取栈信息
                pendingTask.run();
                // Clearing after the run keeps a later check from running the same task again.
                MapUtils.pendingStutterTask = null;
            }
        }
    }
}
