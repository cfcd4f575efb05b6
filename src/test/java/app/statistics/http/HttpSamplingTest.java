/*
 * Exercises HttpStatsRecorder.createHttpEntry against the shared sampling settings, which return
 * null for a request not sampled and an entry flagged for the HTTP list otherwise. setUp nulls the
 * service's store and settings manager so that getSettings rebuilds them for this application. It
 * then switches recording on and zeroes the perf and resource ratios, so the white and black lists
 * set by each test decide the outcome.
 */
package app.statistics.http;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.sampling.SamplingConfig;
import app.stats.task.StatisticsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which requests are timed: white-listed hosts by their ratio, black-listed hosts never. */
@RunWith(RobolectricTestRunner.class)
public class HttpSamplingTest {
    private SamplingConfig settings;

    @Before
    public void setUp() {
        StatisticsService.appContext = RuntimeEnvironment.getApplication();
        // With both fields null, the next getSettings call rebuilds the settings instead of
        // reusing those a previous test changed.
        StatisticsService.getInstance().dataStore = null;
        StatisticsService.getInstance().settingsManager = null;
        settings = StatisticsService.getInstance().getSettings();
        settings.enabled = true;
        settings.httpErrorSamp = false;
        settings.sampling = 1;
        settings.perfRatio = 0;
        settings.resourceRatio = 0;
    }

    @Test
    public void whiteListRatioIsTheShareOfRequestsRecorded() {
        settings.urlWhiteList.put("all.example", 100);
        settings.urlWhiteList.put("none.example", 0);
        // Fifty rounds are run because ratio 100 must keep every request and ratio 0 none, so any
        // chance-based drop or keep would show up over the repeats.
        for (int i = 0; i < 50; i++) {
            assertTrue(HttpStatsRecorder.createHttpEntry("https://all.example/api").isAddToHttpList());
            assertNull(HttpStatsRecorder.createHttpEntry("https://none.example/api"));
        }
    }

    @Test
    public void blackListedHostIsNeverRecorded() {
        // perfRatio 100 would time any host, so the null for black.example shows the black list
        // overrides both that ratio and the host's own white-list ratio of 100; other.example, on
        // neither list, is kept through perfRatio.
        settings.perfRatio = 100;
        settings.urlWhiteList.put("black.example", 100);
        settings.urlBlackList.put(0, "black.example");
        assertNull(HttpStatsRecorder.createHttpEntry("https://black.example/api"));
        assertTrue(HttpStatsRecorder.createHttpEntry("https://other.example/api").isAddToHttpList());
    }
}
