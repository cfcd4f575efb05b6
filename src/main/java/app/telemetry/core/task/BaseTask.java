/*
 * Every SDK task is a Runnable whose run() never lets a failure in runTask escape; subclasses
 * supply runTask and, if they want, a name.
 */
package app.telemetry.core.task;

import com.alibaba.android.arouter.utils.MapUtils;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base of the SDK's tasks, whether posted to the work handler, run on a thread or handed to a
 * TaskExecutor pool. run() calls runTask() and logs what it throws, so a failed task never kills
 * the thread that runs it. A pool that cannot take the task calls onRejected instead.
 */
public abstract class BaseTask implements Runnable {
    public final String name;

    public BaseTask() {
        this(null);
    }

    public BaseTask(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        try {
            runTask();
        } catch (Throwable t) {
            // Without a name the error is filed under the class name, e.g.
            // app.telemetry.core.PeriodicTask; false means it is not sent at once.
            MapUtils.reportError(name != null ? name : getClass().getName(), t, false);
        }
    }

    public abstract void runTask();

    /**
     * Called by TaskExecutor's pools when their queue is full; the task is dropped unless it
     * overrides this.
     */
    public void onRejected(ThreadPoolExecutor executor) {
    }
}
