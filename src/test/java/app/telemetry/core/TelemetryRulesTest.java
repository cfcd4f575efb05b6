/*
 * Unit checks for three helpers: RateLimiter's per-key window, BoundedList's capacity that drops
 * the oldest items, and PageTracker's page trail. PageA and PageB are empty activities that give
 * the tracker two distinct class names.
 */
package app.telemetry.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rate limiting and the bounded lists the SDK keeps its trails in. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryRulesTest {
    public static class PageA extends Activity {
    }

    public static class PageB extends Activity {
    }

    @Test
    public void rateLimiterRefusesAKeyWithinItsLimit() {
        // Within the 60000 ms window the first call for a key passes and the second is refused; a
        // different key keeps its own window.
        assertTrue(RateLimiter.tryAcquire("rulesTest", 60000));
        assertFalse(RateLimiter.tryAcquire("rulesTest", 60000));
        assertTrue(RateLimiter.tryAcquire("rulesTestOther", 60000));
    }

    @Test
    public void boundedListKeepsTheNewestItems() {
        // With capacity 3, adding 1 to 5 drops 1 and then 2, oldest first.
        BoundedList<Integer> list = new BoundedList<>(3);
        for (int i = 1; i <= 5; i++) {
            list.add(i);
        }
        assertEquals("[3, 4, 5]", list.snapshot().toString());
        assertEquals(Integer.valueOf(4), list.find(4));
    }

    @Test
    public void pageTrailKeepsLastTwentyPagesAndRepeatsOnce() {
        PageTracker tracker = new PageTracker();
        Activity a = Robolectric.buildActivity(PageA.class).get();
        Activity b = Robolectric.buildActivity(PageB.class).get();
        tracker.addPage(a);
        // The same page added twice in a row keeps a single entry.
        tracker.addPage(a);
        assertEquals(1, tracker.record.items.size());
        // The alternating pages add 30 entries to the 1 already there, 31 in all, but the list
        // stops at 20.
        for (int i = 0; i < 15; i++) {
            tracker.addPage(b);
            tracker.addPage(a);
        }
        assertEquals(20, tracker.record.items.size());
        String[] trace = tracker.getPageTrace();
        // trace[0] joins one part per entry with ";", and trace[1] ends with the latest page,
        // PageA.
        assertEquals(20, trace[0].split(";").length);
        assertTrue(trace[1].endsWith(PageA.class.getCanonicalName()));
    }
}
