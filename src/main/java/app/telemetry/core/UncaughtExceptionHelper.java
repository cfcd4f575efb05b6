/*
 * Counts started activities to tell when the app enters and leaves the foreground, and calls the
 * contract at the first start and at the last stop. register installs the helper once as the
 * Application's lifecycle callback. Page creations and resumes go to PageTracker. Each time the
 * app comes to the foreground, the main-thread monitor is switched on or off from the current
 * settings.
 */
package app.telemetry.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.utils.MapUtils;

import analytics.util.MainThreadMonitor;
import analytics.util.StatUtils;
import app.sampling.SamplingConfig;

/**
 * Watches the app's activities once the SDK starts: records each page for the page trail, tells
 * the SDK when the app comes to the foreground or leaves it, and on the foreground hands the main
 * looper to MainThreadMonitor when the settings ask for stutter or ANR checks.
 */
public final class UncaughtExceptionHelper implements Application.ActivityLifecycleCallbacks {
    public static final UncaughtExceptionHelper instance = new UncaughtExceptionHelper();

    /**
     * Set once by register; the start and stop callbacks only run after register has installed the
     * helper, so it is set by then.
     */
    private StatisticsContract contract;
    /**
     * Activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedActivities;

    /** The SDK side of the helper. */
    public interface StatisticsContract {
        SamplingConfig getSettings();

        void onForeground();

        void onBackground();
    }

    private UncaughtExceptionHelper() {
    }

    public synchronized void register(Context context, StatisticsContract contract) {
        // A second register is ignored whatever its contract, and so is a null context.
        if (this.contract != null || context == null) {
            return;
        }
        this.contract = contract;
        Context app = context.getApplicationContext();
        // Only an Application can take activity lifecycle callbacks; with any other context
        // nothing is tracked.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
        } else {
            MapUtils.logError("UncaughtExceptionHelper", "no Application, pages are not tracked", new Object[0]);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PageTracker.instance.addPage(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the step from 0 to 1 counts as coming to the foreground, and the
        // monitor is set up before onForeground runs.
        if (startedActivities++ == 0) {
            startMainThreadMonitor(contract.getSettings());
            contract.onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PageTracker.instance.setCurrentPage(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no matching start, such as one for an activity started before register,
        // leaves the count at 0 instead of going negative. Example: A starts (1), B starts (2), A
        // stops (1), B stops (0) and onBackground runs.
        if (startedActivities > 0 && --startedActivities == 0) {
            contract.onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private static void startMainThreadMonitor(SamplingConfig settings) {
        // isLowEndDevice answers whether stutter checks may run: adrCheck on, sampling mode 1 and
        // not a low-end device when that filter is set.
        MainThreadMonitor.lagWatching = StatUtils.isLowEndDevice();
        MainThreadMonitor.anrWatching = settings.anrEnabled;
        if (MainThreadMonitor.lagWatching || MainThreadMonitor.anrWatching) {
            // getInstance is called first, so the monitor exists before its printer is installed
            // on the main looper.
            MainThreadMonitor.getInstance();
            Looper.getMainLooper().setMessageLogging(MainThreadMonitor.looperPrinter);
        } else {
            // With both checks off the printer is removed, so the main looper logs no messages.
            Looper.getMainLooper().setMessageLogging(null);
        }
    }
}
