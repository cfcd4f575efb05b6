/*
 * Runs QueueSendTask over rows placed in the statistics SQLite store, with the service's request
 * sender replaced by a StatsReporter subclass. That subclass's send result follows serverUp, and
 * it records each data map it accepts in sent. Each task runs on a new thread that is joined
 * before the assertions, then rows reads back what remains in a queue. The tests cover a row kept
 * after a failed send, a row dropped for lacking a field, and a crash report written by
 * CrashHandler that is later sent and removed.
 */
package app.stats.task.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import analytics.util.CrashHandler;
import analytics.util.KeyValueStore;
import app.stats.task.StatisticsService;
import stats.StatsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Records kept in SQLite (remain_data) are resent, kept on failure and removed once sent. */
@RunWith(RobolectricTestRunner.class)
public class QueueSendTaskTest {
    /**
     * Data maps that reached the fake server, in send order; maps are added only while serverUp is
     * true.
     */
    private final List<Map<String, Object>> sent = new ArrayList<>();
    /**
     * Starts false, so the first send in each test fails.
     */
    private boolean serverUp;

    @Before
    public void setUp() {
        // The manifest's Application has started the SDK; its store and settings are rebuilt
        // for this test's application.
        StatisticsService.appContext = RuntimeEnvironment.getApplication();
        StatisticsService.getInstance().dataStore = null;
        StatisticsService.getInstance().settingsManager = null;
        StatisticsService.getInstance().getSettings().enabled = true;
        // The upload server's answer, as the queue sees it.
        StatisticsService.getInstance().requestSender = new StatsReporter("testKey") {
            @Override
            public boolean send(String queueName, String keyData, Map<String, Object> data, boolean fromMemory) {
                if (serverUp) {
                    sent.add(data);
                }
                return serverUp;
            }
        };
    }

    /**
     * Starts the task on its own thread and blocks in join until it ends, so the assertions after
     * the call see everything the task wrote.
     */
    private static void runOffMainThread(Runnable task) throws InterruptedException {
        Thread t = new Thread(task);
        t.start();
        t.join();
    }

    private static List<String> rows(String queue) {
        List<String> values = new ArrayList<>();
        Cursor c = StatisticsService.getInstance().getDataStore().queryData(queue);
        while (c.moveToNext()) {
            // Each entry is the record text stored in the row's value column.
            values.add(c.getString(c.getColumnIndex("value")));
        }
        c.close();
        return values;
    }

    @Test
    public void failedSendKeepsRowMalformedRowIsDroppedSentRowIsRemoved() throws Exception {
        KeyValueStore store = StatisticsService.getInstance().getDataStore();
        // A row's value is name:value fields joined by "!@!"; the first row has sys_data,
        // custom_data and key_data, while the second lacks sys_data.
        store.insertData("sendQueueCustom", "sys_data:s!@!custom_data:c!@!key_data:k");
        store.insertData("sendQueueCustom", "custom_data:only-two!@!key_data:k");

        runOffMainThread(new QueueSendTask("sendQueueCustom", null));
        // After the failed send only the complete row is left: the two-field row is dropped, and
        // the other is kept for a later try.
        assertEquals(1, rows("sendQueueCustom").size());

        serverUp = true;
        runOffMainThread(new QueueSendTask("sendQueueCustom", null));
        // With the server up, the kept row is sent once and then removed; its custom_data value
        // "c" shows the data map is built from the row's fields.
        assertEquals(0, rows("sendQueueCustom").size());
        assertEquals(1, sent.size());
        assertEquals("c", sent.get(0).get("custom_data"));
    }

    @Test
    public void crashIsWrittenAndSentOnNextStart() throws Exception {
        runOffMainThread(new Runnable() {
            @Override
            public void run() {
                // reportCrash returns true once the crash row is written; it runs off the test
                // thread like the queue tasks.
                assertTrue(new CrashHandler().reportCrash(new IllegalStateException("boom")));
            }
        });
        List<String> stored = rows("sendQueueCrash");
        assertEquals(1, stored.size());
        // The crash row has the same three-part "!@!" layout that the queue task reads.
        assertEquals(3, stored.get(0).split("!@!").length);

        serverUp = true;
        runOffMainThread(new QueueSendTask("sendQueueCrash", null));
        assertEquals(0, rows("sendQueueCrash").size());
        // The crash row is sent under a crash_data key, where custom queue rows use custom_data.
        assertTrue(sent.get(0).containsKey("crash_data"));
    }
}
