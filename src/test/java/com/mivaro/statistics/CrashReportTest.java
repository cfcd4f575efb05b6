/*
 * Starts the statistics SDK, passes a crash to the default uncaught-exception handler, and expects
 * it stored as one sendQueueCrash row while the server is out of reach. After the send attempted
 * at crash time has ended, CrashServer is installed as the request sender and onForeground is
 * called, which must deliver the stored row. The crash text is then read back from a Base64 field
 * of the pipe-separated record.
 */
package com.mivaro.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.stats.task.StatisticsService;
import app.stats.task.upload.QueueSendTask;
import stats.StatsReporter;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /** The statistics server's side: takes every record and keeps the crash ones. */
    static class CrashServer extends StatsReporter {
        /**
         * Filled on the sender's thread and read by the test thread; each entry is the data map
         * handed to send.
         */
        final List<Map<String, Object>> crashes = new ArrayList<>();

        CrashServer() {
            super("snwisdom");
        }

        @Override
        public synchronized boolean send(String queueName, String keyData, Map<String, Object> data, boolean fromMemory) {
            if ("sendQueueCrash".equals(queueName)) {
                crashes.add(data);
            }
            return true;
        }
    }

    @Test
    public void crashIsWrittenThenReportedOnNextStart() throws Exception {
        Application app = StatisticsTestSupport.start();

        // The installed handler is called directly instead of throwing, so the crash is simulated
        // on the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        List<String> rows = StatisticsTestSupport.remainData(app, "sendQueueCrash");
        assertEquals(rows.toString(), 1, rows.size());
        // Waits until the crash queue is no longer in activeKeys, so the resend below starts only
        // after the first attempt has ended.
        while (QueueSendTask.activeKeys.contains("sendQueueCrash")) {
            Thread.sleep(50);   // the send tried at crash time (server out of reach) is over
        }

        // Next start: the server is reachable and the app comes to the foreground.
        CrashServer server = new CrashServer();
        StatisticsService.getInstance().requestSender = server;
        try {
            StatisticsService.getInstance().onForeground();
            // Polls up to 100 times at 100 ms, about 10 s, and stops as soon as a crash arrives.
            for (int i = 0; i < 100 && server.crashes.isEmpty(); i++) {
                Thread.sleep(100);
            }
        } finally {
            // Cleared in finally so that CrashServer does not stay installed for later tests.
            StatisticsService.getInstance().requestSender = null;
        }

        assertEquals(1, server.crashes.size());
        // split with limit -1 keeps trailing empty fields, so positions stay fixed; field 15 holds
        // the Base64 crash text.
        String[] record = String.valueOf(server.crashes.get(0).get("crash_data")).split("\\|", -1);
        String crash = new String(Base64.decode(record[15], Base64.DEFAULT), "UTF-8");
        assertTrue(crash, crash.contains("java.lang.IllegalStateException: boom"));
    }
}
