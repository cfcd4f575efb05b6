/*
 * Feeds activity lifecycle calls by hand to UncaughtExceptionHelper after registering it with the
 * statistics service. It then checks the page trail in PageTracker and the appAbnormalExit value
 * in the data store. Those writes happen on the service's work handler, so awaitWorkThread posts a
 * marker and waits for it, which shows that all earlier posted work has run.
 */
package app.telemetry.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.stats.task.StatisticsService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activity callbacks drive the page trail and the SDK's foreground and background work. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackingTest {
    /**
     * An empty activity whose canonical name the page trace is expected to end with.
     */
    public static class HomePage extends Activity {
    }

    /**
     * A Handler runs posted tasks in order, so once this marker runs every task posted before it
     * has finished; the wait gives up after 10 s.
     */
    private static void awaitWorkThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        StatisticsService.getInstance().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void foregroundMarksTheSessionOpenAndBackgroundClosesIt() throws Exception {
        StatisticsService service = StatisticsService.getInstance();
        StatisticsService.appContext = RuntimeEnvironment.getApplication();
        // Nulled so that getDataStore and getSettings build fresh objects for this test's
        // application.
        service.dataStore = null;
        service.settingsManager = null;
        Activity page = Robolectric.buildActivity(HomePage.class).get();
        UncaughtExceptionHelper helper = UncaughtExceptionHelper.instance;
        // Registered once per process by the SDK's start (the manifest's Application).
        helper.register(RuntimeEnvironment.getApplication(), service);

        // Created, started and resumed are called in the same order the framework uses.
        helper.onActivityCreated(page, null);
        helper.onActivityStarted(page);
        helper.onActivityResumed(page);
        awaitWorkThread();
        // After the foreground callbacks the value reads "1"; the stop below turns it back to "0".
        assertEquals("1", service.getDataStore().getValue("appAbnormalExit", ""));
        // Index 1 of getPageTrace holds the latest page, and index 0 holds the ";"-joined trail.
        assertTrue(PageTracker.instance.getPageTrace()[1].endsWith(HomePage.class.getCanonicalName()));

        helper.onActivityStopped(page);
        awaitWorkThread();
        assertEquals("0", service.getDataStore().getValue("appAbnormalExit", ""));
    }
}
