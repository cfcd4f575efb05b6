/*
 * Measures how long each main-thread message takes and samples the main thread's stack while it
 * runs. LooperPrinter toggles timing: a call while idle starts the monitor, and the next call
 * stops it. Past the configured latency, that stop builds a StutterTask. The task is posted to the
 * work handler, or parked in the shared pending slot when the stall also exceeded 5 s. While
 * timing, checkTask runs on a dedicated HandlerThread, first after the latency and then every 52
 * ms. It caches stack samples, and once a stall passes 5 s it starts an AnrChecker thread.
 */
package analytics.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.WorkerThread;
import android.util.Printer;

import app.stats.task.StatisticsService;
import app.monitor.report.StringStore;
import app.monitor.report.StutterData;
import app.monitor.report.StutterTask;
import app.sampling.SamplingConfig;
import app.telemetry.core.task.BaseTask;

import com.alibaba.android.arouter.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行监控，卡顿检测
 */
public final class MainThreadMonitor {
    // 使用单例保证全局唯一
    public static MainThreadMonitor instance;
    // 卡顿/ANR事件集合
    public static final List<StutterData> events = new ArrayList<>();
    // 是否开启卡顿监控的标志：true是开启，false关闭
    public static boolean lagWatching = false;
    // 是否开启anr监控的标志：true是开启，false关闭
    public static boolean anrWatching = false;
    // 是否开启运行监控的标志：true是开启，false关闭
    public static boolean running = false;
    // 主线程Looper日志打印监听器
    public static LooperPrinter looperPrinter;
    // 缓存的主线程栈信息
    public final StringStore<String, String> units = new StringStore<>();
    // 开始计时时间
    public long startTime = 0L;
    // 消耗时间
    public long elapsed = 0L;
    // 卡顿监控配置
    public SamplingConfig config;

    // 监控线程的Handler
    public Handler handler;
    /**
     * 卡顿监控任务
     */
    public BaseTask checkTask = new BaseTask() {
        @Override
        public void runTask() {
            // 缓存主线程信息
            MainThreadMonitor.storeAdrUnitOf(MainThreadMonitor.this);
            // 判断是否超过5s
            if (anrWatching && System.currentTimeMillis() - startTime > 5 * 1000 && !MapUtils.anrScanRunning) {
                // Elapsed time is read from the clock here, not from getElapsedTime(), which would
                // cache a mid-message value. Setting anrScanRunning stops further checkers for this stall.
                // Clearing anrResetPosted makes the next startMonitor schedule AnrResetTask.
                MapUtils.anrScanRunning = true;
                MapUtils.anrResetPosted = false;
                // The dump is taken now, while the stall is still in progress, and becomes the
                // thread dump in the checker's report.
                String anrInfo = StatUtils.getAnrThreadDump(getInstance().units.currentPage);
                AnrChecker checker = new AnrChecker(anrInfo);
                try {
                    // A separate thread keeps the checker's 500 ms sleeps off the monitor handler,
                    // whose single thread also runs the stack sampling. A failed start is only
                    // logged, and anrScanRunning stays true until the reset task clears it.
                    Thread thread = new Thread(checker, "statistics:NewThread");
                    thread.start();
                } catch (Throwable e) {
                    MapUtils.logError(e);
                }
            }
            // 若仍在监控，继续定时采集栈信息
            if (running) handler.postDelayed(checkTask, 52);
        }
    };

    /**
     * 构造器：初始化
     */
    public MainThreadMonitor() {
        // 1.创建并启动监控线程
        HandlerThread thread = new HandlerThread("statistics:AdrMonitor");
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that was never started. Every checkTask run happens on this thread.
        thread.start();
        // 2.创建绑定到监控线程的Handler
        this.handler = new Handler(thread.getLooper());
        // looperPrinter is static, so building another monitor replaces the shared printer.
        looperPrinter = new LooperPrinter();
        // 获取配置参数
        config = StatisticsService.getInstance().getSettings();
    }

    /**
     * 缓存指定监控器当前执行的栈方法结构
     */
    public static void storeAdrUnitOf(MainThreadMonitor monitor) {
        monitor.storeAdrUnit();
    }

    /**
     * 获取单例
     *
     * @return instance 实例对象
     */
    public static MainThreadMonitor getInstance() {
        // Double-checked lazy creation. The first call also starts the monitor thread and reads
        // the settings.
        if (instance == null) {
            synchronized (MainThreadMonitor.class) {
                if (instance == null) {
                    instance = new MainThreadMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存当前执行的栈方法结构
     */
    @WorkerThread
    public final void storeAdrUnit() {
        try {
            // 获取当前执行的栈方法结构
            String[] units = StatUtils.getMainThreadStackInfo();
            // A null sample is ignored. Samples are keyed by MapUtils.md5 of units[0], with
            // units[1] as the value.
            if (units == null) return;
            this.units.put(MapUtils.md5(units[0]), units[1]);
        } catch (Throwable e) {
            // 捕获异常
            MapUtils.reportError("CatchAdrUnits", e, false);
        }
    }

    /**
     * 判断是否卡顿
     */
    public final boolean isLagged() {
        // With adrTimeLatency at 300 and lag watching on, a 450 ms message counts as lagged and a
        // 250 ms message does not.
        return lagWatching && getElapsedTime() > config.adrTimeLatency;
    }

    /**
     * 判断是否ANR
     */
    public final boolean isAnrSuspected() {
        // Reads the same cached elapsed value as isLagged, so both judge the same measurement.
        return anrWatching && getElapsedTime() > 5 * 1000;
    }

    /**
     * 开始卡顿监控并根据配置记录卡顿信息
     */
    public final void startMonitor() {
        // 开始监控
        if (running) return;
        running = true;
        // 开始监控的耗时
        startTime = System.currentTimeMillis();
        // Resetting elapsed lets getElapsedTime compute a fresh value for this message. Clearing
        // units keeps samples from an earlier message out of this one.
        elapsed = 0L;
        units.clear();
        // 延迟2s后重置anr扫描标志
        if (!MapUtils.anrResetPosted) {
            // anrResetPosted stays true until checkTask starts an ANR check. The reset then clears
            // anrScanRunning 2 s after the main thread begins its next message, which ends
            // AnrChecker's polling.
            MapUtils.anrResetPosted = true;
            StatisticsService.getInstance().getWorkHandler().postDelayed(new AnrResetTask(), 2 * 1000);
        }
        // 开始监控栈信息：延迟执行
        handler.postDelayed(checkTask, config.adrTimeLatency);
    }

    /**
     * 停止卡顿检测
     */
    public final void stopMonitor() {
        // 停止监控
        if (!running) return;
        running = false;
        // Removing the callback drops any queued sample. A checkTask already running still reads
        // running and does not repost.
        handler.removeCallbacks(checkTask);
    }

    /**
     * 获取卡顿消耗时间
     */
    public final long getElapsedTime() {
        // Computed on the first call after start and then cached until startMonitor resets it.
        // With startTime 10000 and a first call at 10800 the result is 800, and later calls still
        // return 800.
        if (elapsed == 0L && startTime != 0L)
            elapsed = System.currentTimeMillis() - startTime;
        return elapsed;
    }

    /**
     * 打印监听器
     */
    public class LooperPrinter implements Printer {
        @Override
        public void println(String message) {
            // Each call flips state: while running it ends the current measurement, otherwise it
            // starts a new one. Under Looper message logging, the calls come in pairs around each
            // dispatched message.
            if (running) {
                // Stopping first ends sampling before elapsed is read. The frame count divides by
                // 16.6 ms, so 1000 ms gives 60 frames.
                stopMonitor();
                // 若达到卡顿阈值，保存卡顿数据
                if (isLagged()) {
                    // 主线程卡顿
                    StutterTask adrTask = new StutterTask(
                            getElapsedTime(), (int) (getElapsedTime() / 16.6f), units.currentPage
                    );
                    // 若疑似anr，暂存任务，由anr检测决定是否执行
                    if (isAnrSuspected()) {
                        // The task is parked, not posted. AnrChecker drops it when an ANR is
                        // matched and runs it when the scan ends without one. A task already
                        // parked is overwritten.
                        MapUtils.pendingStutterTask = adrTask;
                    }
                    // 异步任务
                    else StatisticsService.getInstance().getWorkHandler().post(adrTask);
                }
            } else startMonitor();
        }
    }
}
