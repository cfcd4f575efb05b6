/*
 * Runs the main looper on its own thread and opens an activity there, so the app counts as
 * foreground. It then blocks that thread for 800 ms. MainThreadMonitor must record a stutter whose
 * stack shows blockMainThread, whose time is at least 800 ms and whose page trace names the
 * activity. Latches make the test thread wait for each posted step, and the monitor's event list
 * is polled under its own lock.
 */
package analytics.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.statistics.StatisticsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.monitor.report.StutterData;
import app.stats.task.StatisticsService;

/** A main-thread message that runs too long is reported as a stutter with the blocked stack. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)   // the main looper runs on its own thread, as on a device
public class StutterDetectionTest {
    /**
     * Empty activity whose canonical name the page trace must contain.
     */
    public static class OrderPage extends Activity {
    }

    static void blockMainThread() {
        try {
            // 800 ms is well over the 300 ms check, and is also the lower bound asserted on
            // checkSpendTime.
            Thread.sleep(800);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void blockedMainThreadIsReportedAsStutter() throws Exception {
        StatisticsTestSupport.start();
        StatisticsService.getInstance().getSettings().adrCheck = true;   // stutter checks on, 300 ms
        Handler main = new Handler(Looper.getMainLooper());
        final CountDownLatch shown = new CountDownLatch(1);
        main.post(new Runnable() {
            @Override
            public void run() {
                // launched as the system does, in a main-thread message: the app comes to the foreground
                Robolectric.buildActivity(OrderPage.class).setup();
                shown.countDown();
            }
        });
        // The activity must be in front before blocking, so the stutter is tied to this page.
        assertTrue(shown.await(10, TimeUnit.SECONDS));

        final CountDownLatch blocked = new CountDownLatch(1);
        main.post(new Runnable() {
            @Override
            public void run() {
                // Counted down before sleeping, so the test thread can go on while the main thread
                // is blocked.
                blocked.countDown();
                blockMainThread();
            }
        });
        assertTrue(blocked.await(10, TimeUnit.SECONDS));
        Thread.sleep(100);   // the main thread is in blockMainThread now
        // Handler delays run on Robolectric's clock, which stands still: move it past the
        // monitor's 300 ms sampling delay while the main thread is blocked.
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        StutterData stutter = null;
        // Polls every 100 ms for up to about 10 s.
        for (int i = 0; i < 100 && stutter == null; i++) {
            Thread.sleep(100);
            synchronized (MainThreadMonitor.events) {
                for (StutterData d : MainThreadMonitor.events) {
                    // The last event whose stack contains blockMainThread is the one kept.
                    stutter = d.blockInfo.contains("StutterDetectionTest.blockMainThread(") ? d : stutter;
                }
            }
        }

        assertTrue(MainThreadMonitor.events.toString(), stutter != null);
        assertTrue(stutter.toDescription(), stutter.checkSpendTime >= 800);
        assertTrue(stutter.pageTrace, stutter.pageTrace.contains("@" + OrderPage.class.getCanonicalName()));
    }
}
