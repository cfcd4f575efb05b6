/*
 * Creates each pool lazily on its first request and keeps it for the life of the process. All
 * pools are fixed-size, with a bounded queue and daemon threads that end after 30 idle seconds.
 * The scheduler keeps one thread for the timed tasks. Tasks the pools refuse go to REJECTED.
 */
package app.telemetry.core.task;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's thread pools: getExecutor for sends and settings, getFileExecutor and getLogExecutor
 * for file writes (one thread each, so writes keep their order), getWorkExecutor for log uploads
 * and getScheduler for the timed tasks. A full queue hands the task to BaseTask.onRejected.
 */
public final class TaskExecutor {
    private static ThreadPoolExecutor executor;
    private static ThreadPoolExecutor fileExecutor;
    private static ThreadPoolExecutor logExecutor;
    private static ThreadPoolExecutor workExecutor;
    private static ScheduledExecutorService scheduler;

    /**
     * Only BaseTask instances hear of a rejection. Any other refused Runnable is dropped without
     * notice, since this handler neither throws nor runs it.
     */
    private static final RejectedExecutionHandler REJECTED = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor pool) {
            if (r instanceof BaseTask) {
                ((BaseTask) r).onRejected(pool);
            }
        }
    };

    private TaskExecutor() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one pool; the other getters follow
     * the same pattern.
     */
    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = newPool("statistics:Executor", 3, 50);
        }
        return executor;
    }

    public static synchronized ThreadPoolExecutor getFileExecutor() {
        if (fileExecutor == null) {
            fileExecutor = newPool("statistics:File", 1, 20);
        }
        return fileExecutor;
    }

    public static synchronized ThreadPoolExecutor getLogExecutor() {
        if (logExecutor == null) {
            logExecutor = newPool("statistics:Log", 1, 50);
        }
        return logExecutor;
    }

    public static synchronized ThreadPoolExecutor getWorkExecutor() {
        if (workExecutor == null) {
            workExecutor = newPool("statistics:Work", 2, 20);
        }
        return workExecutor;
    }

    public static synchronized ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            // One thread runs every timed task, so a long task delays the others.
            scheduler = Executors.newSingleThreadScheduledExecutor(factory("statistics:Timer"));
        }
        return scheduler;
    }

    private static ThreadPoolExecutor newPool(String name, int threads, int queueSize) {
        // Core and maximum size are equal, so a pool never grows past threads. Example:
        // getExecutor runs 3 tasks and queues 50, so a 54th task submitted while all of those are
        // pending is rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(queueSize), factory(name), REJECTED);
        // Lets even core threads end after 30 idle seconds, so an idle pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the process from exiting; the per-pool counter names
                // them like statistics:Executor-1.
                t.setDaemon(true);
                return t;
            }
        };
    }
}
