package analytics.util;

import app.telemetry.core.task.BaseTask;

import com.alibaba.android.arouter.utils.MapUtils;

/**
 * 重置ANR扫描标志的任务
 */
public final class AnrResetTask extends BaseTask {

    @Override
    public void runTask() {
        // Clearing anrScanRunning ends AnrChecker's polling loop and lets checkTask start another check.
        MapUtils.anrScanRunning = false;
    }
}
