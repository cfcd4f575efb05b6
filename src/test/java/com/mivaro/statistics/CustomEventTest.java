/*
 * Starts the SDK, records a custom event through CloudytraceStatisticsProcessor.setCustomData, and
 * expects exactly one sendQueueCustom row in the SDK's content provider whose value holds the
 * level, name and value separated by pipes.
 */
package com.mivaro.statistics;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomEventTest {

    @Test
    public void customEventIsStoredAsRecordThroughTheProvider() throws Exception {
        Application app = StatisticsTestSupport.start();

        // requestLog: sent at once; with the server out of reach the record is kept for later.
        CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", "peer-42", true, true);

        List<String> rows = StatisticsTestSupport.remainData(app, "sendQueueCustom");
        // The empty field between "info" and "PEERRecord" is part of the expected row layout.
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("|info||PEERRecord|peer-42"));
    }
}
