/*
 * Refreshes first, so the snapshot added to runStats holds this minute's figures and not those of
 * an older refresh.
 */
package app.telemetry.core;

import app.telemetry.core.task.BaseTask;

/**
 * Runs every minute while the app is in the foreground: takes one reading of the running state
 * into the run statistics sent with run_data.
 */
public class PeriodicTask extends BaseTask {
    @Override
    public void runTask() {
        NetworkState.refresh();
        NetworkState.runStats.add(NetworkState.getSnapshot());
    }
}
