/*
 * start() prepares the Robolectric application for the statistics SDK: it grants the network
 * permissions, starts CloudytraceStatisticsProcessor with fixed options, sets StatisticsService's
 * context and parses SETTINGS as if the server had sent them. remainData then polls the SDK's
 * content provider for the stored rows of one queue. Tests call start first, record their events,
 * and only then read rows.
 */
package com.mivaro.statistics;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.stats.task.StatisticsService;

/**
 * Starts the statistics SDK as the app's Application does, then hands it the sampling settings
 * its server would answer with, and reads the rows it keeps in its store.
 */
public final class StatisticsTestSupport {

    /**
     * Settings JSON given to parseSetting in start(), with true as its second argument.
     */
    static final String SETTINGS = "{\"collectSwitch\":1,\"sampling\":1,\"customratio\":100,"
            + "\"noresratio\":100,\"resratio\":100,\"httpErrorSamp\":1,\"webviewRatio\":100,"
            + "\"ajaxErrorSamp\":1,\"netCheck\":0,\"ip\":\"10.0.0.2\"}";

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        // Normal permissions the SDK needs (install-time grants on a device).
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET");
        CloudytraceStatisticsProcessor.setAppKey("snwisdom").enableDebug(false).enableLocation(true)
                .setChannel("1").setEnv(1).start(app);
        // The service's static context is also set directly to this application.
        StatisticsService.appContext = app;
        StatisticsService.getInstance().getSettings().parseSetting(SETTINGS, true);
        return app;
    }

    /** Values of the remain_data rows of a queue, waiting up to 10 s for at least one. */
    public static List<String> remainData(Application app, String queue) throws InterruptedException {
        List<String> values = new ArrayList<>();
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".statistics/remain_data");
        // Polls every 100 ms, up to 100 times or about 10 s, and returns as soon as one poll finds
        // rows; on timeout it returns an empty list instead of failing.
        for (int i = 0; i < 100 && values.isEmpty(); i++) {
            Thread.sleep(100);
            // Rows are filtered by dataType equal to the queue name, and the value column holds
            // the stored record.
            Cursor c = app.getContentResolver().query(uri, null, "dataType=?", new String[]{queue}, null);
            // A null cursor yields no rows and is not closed.
            while (c != null && c.moveToNext()) {
                values.add(c.getString(c.getColumnIndex("value")));
            }
            if (c != null) {
                c.close();
            }
        }
        return values;
    }
}
