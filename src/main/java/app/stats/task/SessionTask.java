/*
 * Wraps a single key so that running the task passes it to LogManager.write and does nothing else.
 */
package app.stats.task;

import app.telemetry.core.task.BaseTask;
import app.log.LogManager;

public class SessionTask extends BaseTask {
    public final String key;

    public SessionTask(String key) {
        this.key = key;
    }

    @Override
    public void runTask() {
        LogManager.write(this.key);
    }
}
