/*
 * Takes the network offline, records a custom event, and splits the stored row into its named
 * fields, checking that the custom data does not hold the value in clear form. It then starts the
 * backend server, restores the network, calls onForeground, and polls until the server has the
 * queue's record and the local queue is empty. The received record must carry exactly the stored
 * sys_data, custom_data and key_data strings, and the row must be gone.
 */
package com.mivaro.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.stats.task.StatisticsService;
import stubs.backend.BackendServer;

/** The queued upload: a record kept while offline goes to the statistics server on the next start. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    @Test
    public void recordKeptOfflineIsSentToTheServerAndRemoved() throws Exception {
        Application app = StatisticsTestSupport.start();
        // Set on the parsed settings after start(), whose parseSetting call comes first.
        StatisticsService.getInstance().getSettings().httpsSwitch = true;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept for the later start; setting null makes the device look
        // offline while the event is recorded.
        NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", "peer-7", true, true);
        List<String> rows = StatisticsTestSupport.remainData(app, "sendQueueCustom");
        assertEquals(rows.toString(), 1, rows.size());
        Map<String, String> stored = new HashMap<>();
        // The row value is fields joined by "!@!", each "name:value", split at the first colon so
        // that values containing colons stay whole; "custom_data:abc" gives key custom_data and
        // value abc.
        for (String field : rows.get(0).split("!@!")) {
            stored.put(field.substring(0, field.indexOf(':')), field.substring(field.indexOf(':') + 1));
        }
        assertFalse(stored.get("custom_data"), stored.get("custom_data").contains("peer-7"));

        // Next start: online, with the server up.
        assertTrue("port 443 is held by another process", BackendServer.start());
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        StatisticsService.getInstance().onForeground();

        JSONArray received = new JSONArray();
        // The loop ends once something has arrived and the queue is empty, or after 100 polls of
        // 100 ms.
        for (int i = 0; i < 100 && (received.length() == 0 || count(app, "sendQueueCustom") > 0); i++) {
            Thread.sleep(100);
            // The server's records for the queue are returned as JSON array text.
            received = new JSONArray(BackendServer.statistics("sendQueueCustom"));
        }
        assertEquals(1, received.length());
        JSONObject record = received.getJSONObject(0);
        for (String key : new String[]{"sys_data", "custom_data", "key_data"}) {
            // Equal strings show that the stored fields are sent as they were stored, not encoded
            // again.
            assertEquals(key, stored.get(key), record.getString(key));
        }
        assertEquals(0, count(app, "sendQueueCustom"));
    }

    private static int count(Application app, String queue) {
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".statistics/remain_data");
        // Same provider URI and dataType filter as remainData, counted once without waiting.
        Cursor c = app.getContentResolver().query(uri, null, "dataType=?", new String[]{queue}, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
