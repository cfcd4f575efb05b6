/*
 * Hands every queued record to the statistics service in one send; the timer that runs it sets how
 * often.
 */
package app.telemetry.core;

import app.stats.task.StatisticsService;
import app.telemetry.core.task.BaseTask;

/**
 * Runs every timerSwitch seconds while the app is in the foreground: sends what every queue holds.
 */
public class LogcatTask extends BaseTask {
    @Override
    public void runTask() {
        StatisticsService.getInstance().sendAllData();
    }
}
