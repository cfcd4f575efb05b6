/*
 * Posts the shared settings task to the service's work handler rather than running it here, so it
 * runs on that handler's thread.
 */
package app.telemetry.core;

import app.stats.task.StatisticsService;
import app.telemetry.core.task.BaseTask;

/**
 * Runs every reqInterval minutes while the app is in the foreground: asks the server for its
 * settings again, through the same rate-limited task the foreground start uses.
 */
public class MinuteTask extends BaseTask {
    @Override
    public void runTask() {
        StatisticsService service = StatisticsService.getInstance();
        service.getWorkHandler().post(service.sampleRateTask);
    }
}
