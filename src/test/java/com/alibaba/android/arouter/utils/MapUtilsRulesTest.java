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
        assertEquals("2024/03/05", MapUtils.a("yyyyMMdd", "yyyy/MM/dd", "20240305"));
        assertEquals("2024-03-05", MapUtils.a("yyyy/MM/dd", "yyyy-MM-dd", "2024/03/05"));
        assertEquals("03", MapUtils.a("yyyy-MM-dd HH:mm", "MM", "2024-03-05 10:20"));
        // an empty pattern or date gives "", never an exception
        assertEquals("", MapUtils.a("", "yyyy/MM/dd", "20240305"));
        assertEquals("", MapUtils.a("yyyyMMdd", "yyyy/MM/dd", (String) null));
        // calendar cells: "2024年3月5日" <-> 2024-03-05, compared by millis
        assertEquals("2024-03-05", MapUtils.o("2024年3月5日"));
        assertEquals("2024年3月5日", MapUtils.n("2024-03-05"));
        assertTrue(MapUtils.p("2024-3-4") < MapUtils.p("2024-03-05"));
        assertEquals(MapUtils.p("2024-3-5"), MapUtils.p("2024-03-05"));
        assertEquals(0L, MapUtils.p(""));
        assertEquals(Calendar.MARCH, MapUtils.m("2024-03-05").get(Calendar.MONTH));
    }

    @Test
    public void dateLabelsGiveTimeTypes() {
        assertEquals("RT", MapUtils.l("实时"));
        assertEquals("L1D", MapUtils.l("近1日"));
        assertEquals("L7D", MapUtils.l("近7天"));
        assertEquals("L30D", MapUtils.l("近30天"));
        assertEquals("DIY", MapUtils.l("自定义"));
    }

    @Test
    public void prefsRoundTripAndClearAndDeviceId() {
        Context context = RuntimeEnvironment.getApplication();
        MapUtils.putPref(context, "snzd", "user_name", "alice");
        MapUtils.putPref(context, "snzd", "isClickPrivacy", true);
        SharedPreferences prefs = context.getSharedPreferences("snzd", Context.MODE_PRIVATE);
        assertEquals("alice", prefs.getString("user_name", ""));
        assertTrue(prefs.getBoolean("isClickPrivacy", false));
        MapUtils.clearPrefs(context, "snzd");
        assertFalse(prefs.contains("user_name"));

        String id = MapUtils.deviceId(context);
        assertFalse(id.isEmpty());
        assertEquals(id, MapUtils.deviceId(context));
        assertTrue(MapUtils.isDeviceId(context, id));
        assertFalse(MapUtils.isDeviceId(context, id + "x"));
    }

    @Test
    public void errorCodesMapToMessages() {
        String network = MapUtils.j("-888888");
        assertFalse("-888888".equals(network));
        // the update check stays silent on network failure, other codes are shown
        assertEquals("-888888", MapUtils.k("-888888"));
        assertEquals("E100", MapUtils.k("E100"));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(network, MapUtils.d(context, ""));
        assertEquals("密码错误", MapUtils.d(context, "密码错误"));
    }

    @Test
    public void errorTextWrapsAfterFifteenChars() {
        String msg = "0123456789abcdefXYZ";
        StringBuilder sb = new StringBuilder();
        assertEquals("0123456789abcde\nfXYZ",
                StringUtils2.appendFrom(msg, 15, StringUtils2.appendRange(msg, 0, 15, sb, "\n"), sb));
    }
}
