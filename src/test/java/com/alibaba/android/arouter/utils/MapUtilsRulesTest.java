/*
 * Checks MapUtils: reformatting date strings between patterns, and converting between display
 * text, ISO dates, millis and Calendar. It also covers mapping period labels to time-type codes,
 * the SharedPreferences helpers and device id, and mapping error codes to messages. The last test
 * covers StringUtils2's wrapping of error text after 15 characters. The Robolectric application
 * serves as the Context wherever one is needed.
 */
package com.alibaba.android.arouter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import common.util.text.helper.StringUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MapUtilsRulesTest {

    @Test
    public void datesReformatBetweenTheFiltersPatterns() {
        // The first pattern parses the input and the second formats the output, so a target
        // pattern of "MM" keeps only the month.
        assertEquals("2024/03/05", MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", "20240305"));
        assertEquals("2024-03-05", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", "2024/03/05"));
        assertEquals("03", MapUtils.reformatDate("yyyy-MM-dd HH:mm", "MM", "2024-03-05 10:20"));
        // an empty pattern or date gives "", never an exception
        assertEquals("", MapUtils.reformatDate("", "yyyy/MM/dd", "20240305"));
        // A null date also gives "" rather than an exception.
        assertEquals("", MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", null));
        // calendar cells: "2024年3月5日" <-> 2024-03-05, compared by millis
        assertEquals("2024-03-05", MapUtils.fromDisplayDate("2024年3月5日"));
        assertEquals("2024年3月5日", MapUtils.toDisplayDate("2024-03-05"));
        // Dates are compared by millis, so single-digit month and day parse the same as
        // zero-padded ones, and an empty string gives 0.
        assertTrue(MapUtils.dateMillis("2024-3-4") < MapUtils.dateMillis("2024-03-05"));
        assertEquals(MapUtils.dateMillis("2024-3-5"), MapUtils.dateMillis("2024-03-05"));
        assertEquals(0L, MapUtils.dateMillis(""));
        // Calendar months count from 0, so MARCH matches the month 03 in the text.
        assertEquals(Calendar.MARCH, MapUtils.calendarOf("2024-03-05").get(Calendar.MONTH));
    }

    @Test
    public void dateLabelsGiveTimeTypes() {
        // The labels for real time, the last 1, 7 and 30 days, and a custom range each map to a
        // short code.
        assertEquals("RT", MapUtils.timeTypeOf("实时"));
        assertEquals("L1D", MapUtils.timeTypeOf("近1日"));
        assertEquals("L7D", MapUtils.timeTypeOf("近7天"));
        assertEquals("L30D", MapUtils.timeTypeOf("近30天"));
        assertEquals("DIY", MapUtils.timeTypeOf("自定义"));
    }

    @Test
    public void prefsRoundTripAndClearAndDeviceId() {
        Context context = RuntimeEnvironment.getApplication();
        // putPref takes both String and boolean values and writes them into the named preferences
        // file, which is read back through the plain SharedPreferences API.
        MapUtils.putPref(context, "snzd", "user_name", "alice");
        MapUtils.putPref(context, "snzd", "isClickPrivacy", true);
        SharedPreferences prefs = context.getSharedPreferences("snzd", Context.MODE_PRIVATE);
        assertEquals("alice", prefs.getString("user_name", ""));
        assertTrue(prefs.getBoolean("isClickPrivacy", false));
        MapUtils.clearPrefs(context, "snzd");
        assertFalse(prefs.contains("user_name"));

        String id = MapUtils.deviceId(context);
        assertFalse(id.isEmpty());
        // Two calls return the same id, so it is kept rather than generated anew; isDeviceId
        // matches only that exact value.
        assertEquals(id, MapUtils.deviceId(context));
        assertTrue(MapUtils.isDeviceId(context, id));
        assertFalse(MapUtils.isDeviceId(context, id + "x"));
    }

    @Test
    public void errorCodesMapToMessages() {
        // The network failure code maps to a message text that differs from the code itself.
        String network = MapUtils.errorMessage("-888888");
        assertFalse("-888888".equals(network));
        // the update check stays silent on network failure, other codes are shown
        assertEquals("-888888", MapUtils.updateCheckMessage("-888888"));
        assertEquals("E100", MapUtils.updateCheckMessage("E100"));
        Context context = RuntimeEnvironment.getApplication();
        // An empty message is replaced by the network failure text, while a non-empty message is
        // returned as given.
        assertEquals(network, MapUtils.messageToShow(context, ""));
        assertEquals("密码错误", MapUtils.messageToShow(context, "密码错误"));
    }

    @Test
    public void errorTextWrapsAfterFifteenChars() {
        String msg = "0123456789abcdefXYZ";
        StringBuilder sb = new StringBuilder();
        // appendRange copies characters 0 to 15 and the separator into sb, then appendFrom adds
        // the rest from index 15, giving "0123456789abcde", "\n", "fXYZ".
        assertEquals("0123456789abcde\nfXYZ",
                StringUtils2.appendFrom(msg, 15, StringUtils2.appendRange(msg, 0, 15, sb, "\n"), sb));
    }
}
