/*
 * Attaches the statistics WebView listener to a Robolectric WebView under page source "home",
 * takes the JavaScript interface registered as snJsBridge, and feeds it page data, ajax data and a
 * save call for page id "p1". Exactly one EventRecord must be added, joining the page source from
 * the listener with fields from the page and ajax strings.
 */
package com.mivaro.statistics.tools;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.mivaro.statistics.StatisticsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.monitor.report.EventRecord;
import app.statistics.http.HttpStatsRecorder;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageDataFromTheBridgeIsRecorded() {
        WebView webView = new WebView(StatisticsTestSupport.start());
        SNInstrumentation.setWebViewListener(webView, "home", null, null);
        // What the injected page script calls through window.snJsBridge.
        SNJavaScriptBridge bridge = (SNJavaScriptBridge) Shadows.shadowOf(webView).getJavascriptInterface("snJsBridge");
        int before = HttpStatsRecorder.eventRecords.size();

        // Each of the 22 pipe-separated fields has its index as its text, so timing21 reading "21"
        // shows which field it maps to.
        bridge.onPushPageData("p1", "https://m.example/shop?id=1", "0|1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16|17|18|19|20|21");
        // The field "200" in the ajax string is the one expected as httpStatusCode.
        bridge.onPushAjaxData("p1", "https://m.example/shop?id=1", "https://m.example/api/list|5|6|7|8|200|9", true);
        // Both pushes and the save share the id "p1"; the record is checked only after this call.
        bridge.onSaveResult("p1");

        assertEquals(before + 1, HttpStatsRecorder.eventRecords.size());
        EventRecord record = HttpStatsRecorder.eventRecords.get(before);
        assertEquals("home", record.pageData.pageSource);
        assertEquals("21", record.pageData.timing21);
        assertEquals("200", record.ajaxDataList.get(0).httpStatusCode);
    }
}
