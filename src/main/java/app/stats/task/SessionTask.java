package app.stats.task;

import cloudytrace.sdk.core.concurrent.task.BaseTask;
import app.log.LogManager;

public class SessionTask extends BaseTask {
    public final String key;

    public SessionTask(String key) {
        this.key = key;
    }

    @Override
    public void runTask() {
        // Writes the key through LogManager on the task thread; no uploader or queue is used.
        LogManager.write(this.key);
    }
}
