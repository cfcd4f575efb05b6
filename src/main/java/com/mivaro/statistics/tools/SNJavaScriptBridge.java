/*
 * Receives WebView performance and error data pushed from page JavaScript and groups it per page
 * id. Ajax, page and resource pushes each parse a pipe-separated timing string into a record and
 * park it in this instance's per-page maps. onSaveResult then drains one page's entries into an
 * EventRecord on the shared HttpStatsRecorder.eventRecords list. Ajax errors and JS errors go
 * straight to other shared HttpStatsRecorder lists. Each shared list is locked while used and asks
 * StatisticsService to send early once it grows past its threshold.
 */
package com.mivaro.statistics.tools;

import common.util.text.helper.StringUtils2;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.utils.MapUtils;

import app.stats.task.StatisticsService;
import app.monitor.report.AjaxData;
import app.monitor.report.EventRecord;
import app.monitor.report.JsErrorData;
import app.monitor.report.PageData;
import app.monitor.report.ResData;
import app.statistics.http.HttpStatsRecorder;
import analytics.util.StatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JavaScript interface that collects WebView performance and error data.
 */
public class SNJavaScriptBridge {
    //Save page performance data
    public HashMap<String, PageData> pageDataMap = new HashMap<>();
    //Save async communication performance data
    public HashMap<String, ArrayList<AjaxData>> ajaxDataMap = new HashMap<>();
    //Save data of page resource performance
    public HashMap<String, ArrayList<ResData>> resDataMap = new HashMap<>();
    /**
     * Copied into every record this bridge builds, so each record is tagged with the page source
     * given at construction.
     */
    public final String pageSource;

    public SNJavaScriptBridge(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Save data of ajax performance
     */
    @JavascriptInterface
    public void onPushAjaxData(String pageId, String url, String timeData, boolean isSampling) {
        // Nothing is recorded when statistics are off or when either the page id or the timing
        // string is empty.
        if (MapUtils.isStatisticsOff() || TextUtils.isEmpty(timeData) || TextUtils.isEmpty(pageId)) {
            return;
        }
        AjaxData ajaxData = new AjaxData();
        ajaxData.timestamp = StatUtils.getCompactTimestamp();
        ajaxData.pageUrl = StatUtils.normalizeUrl(url);
        ajaxData.pageId = pageId;
        ajaxData.pageSource = pageSource;
        if (timeData != null) {
            // The -1 limit keeps trailing empty fields, so "u|1|2|3|4|500|" still yields 7 fields.
            // A string with any other field count leaves every parsed field unset and keeps only
            // the page metadata.
            String[] data = timeData.split("\\|", -1);
            if (data.length == 7) {
                ajaxData.requestUrl = StatUtils.normalizeUrl(data[0]);
                ajaxData.timing1 = data[1];
                ajaxData.timing2 = data[2];
                ajaxData.timing3 = data[3];
                ajaxData.timing4 = data[4];
                ajaxData.httpStatusCode = data[5];
                ajaxData.timing6 = data[6];
            }
        }
        MapUtils.logWarn(StringUtils2.concatStrings("timingData", timeData), new Object[0]);
        MapUtils.logDebug("ajaxData isSampling >>>== " + isSampling, new Object[0]);
        //save sampling performance data
        if (isSampling) {
            if (ajaxDataMap.get(pageId) == null) {
                ajaxDataMap.put(pageId, new ArrayList<AjaxData>());
            }
            ajaxDataMap.get(pageId).add(ajaxData);
        }
        // save non 2xx data
        try {
            // Any parse failure, including a status code left unset because the split was
            // rejected, lands in the catch and is only logged.
            int code = Integer.valueOf(ajaxData.httpStatusCode);
            // The record is queued only when the settings enable ajax error sampling and the
            // status is outside 200 to 399. For example, 404 or 199 is queued, while 302 is not.
            if (StatisticsService.getInstance().getSettings().ajaxErrorSamp && (code >= 400 || code < 200)) {
                synchronized (HttpStatsRecorder.pendingRecords) {
                    HttpStatsRecorder.pendingRecords.add(ajaxData);
                    // At 51 pending records a send is requested. The record is kept in the list
                    // either way.
                    if (HttpStatsRecorder.pendingRecords.size() > 50) {
                        //send data in advance
                        StatisticsService.getInstance().sendQueue("sendQueueAjaxError");
                    }
                    MapUtils.logDebug("mAjaxErrorData.size() ==" + HttpStatsRecorder.pendingRecords.size(), new Object[0]);
                }
            }
        } catch (Exception e) {
            MapUtils.logDebug(MapUtils.newStringBuilder("ajaxData.getHttpStatusCode() >>> ").append(ajaxData.httpStatusCode).toString(), new Object[0]);
        }

        MapUtils.logDebug("wv_ajax_data: " + ajaxData, new Object[0]);
    }

    /**
     * Save data of page performance
     */
    @JavascriptInterface
    public void onPushPageData(String pageId, String url, String timeData) {
        if (TextUtils.isEmpty(timeData) || TextUtils.isEmpty(pageId) || MapUtils.isStatisticsOff()) {
            return;
        }
        PageData pageData = new PageData();
        pageData.timestamp = StatUtils.getCompactTimestamp();
        pageData.pageUrl = StatUtils.normalizeUrl(url);
        pageData.pageId = pageId;
        pageData.pageSource = pageSource;
        if (timeData != null) {
            String[] data = timeData.split("\\|", -1);
            // A page push needs exactly 22 fields. Otherwise the record is stored with only its
            // metadata.
            if (data.length == 22) {
                pageData.timing0 = data[0];
                pageData.timing1 = data[1];
                pageData.timing2 = data[2];
                pageData.timing3 = data[3];
                pageData.timing4 = data[4];
                pageData.timing5 = data[5];
                pageData.timing6 = data[6];
                pageData.timing7 = data[7];
                pageData.timing8 = data[8];
                pageData.timing9 = data[9];
                pageData.timing10 = data[10];
                pageData.timing11 = data[11];
                pageData.timing12 = data[12];
                pageData.timing13 = data[13];
                pageData.timing14 = data[14];
                pageData.timing15 = data[15];
                pageData.timing16 = data[16];
                pageData.timing17 = data[17];
                pageData.timing18 = data[18];
                pageData.timing19 = data[19];
                pageData.timing20 = data[20];
                pageData.timing21 = data[21];
            }
        }
        // A second push for the same page id replaces the earlier page data rather than merging
        // with it.
        pageDataMap.put(pageId, pageData);
        logDebug("wv_page_data: " + pageData);
    }

    /**
     * Save data of page resource performance
     */
    @JavascriptInterface
    public void onPushResData(String pageId, String url, String data) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(pageId) || MapUtils.isStatisticsOff()) {
            return;
        }
        // One timestamp is shared by every resource entry from this push.
        String tid = StatUtils.getCompactTimestamp();
        // Entries are separated by "$^$" and each entry is pipe-separated. Without a -1 limit
        // here, trailing empty entries are dropped.
        String[] ss = data.split("\\$\\^\\$");
        ArrayList<ResData> resDatas = new ArrayList<>();
        for (int i = 0; i < ss.length; i++) {
            ResData resData = new ResData();
            resData.timestamp = tid;
            resData.pageUrl = StatUtils.normalizeUrl(url);
            resData.pageSource = pageSource;
            resData.pageId = pageId;
            String str = ss[i];
            if (str != null) {
                String[] split = str.split("\\|", -1);
                // An entry without exactly 17 fields is still added, carrying only page metadata.
                if (split.length == 17) {
                    resData.timing0 = split[0];
                    resData.timing1 = split[1];
                    resData.timing2 = split[2];
                    resData.timing3 = split[3];
                    resData.timing4 = split[4];
                    resData.timing5 = split[5];
                    resData.timing6 = split[6];
                    resData.timing7 = split[7];
                    resData.timing8 = split[8];
                    resData.timing9 = split[9];
                    resData.timing10 = split[10];
                    resData.timing11 = split[11];
                    resData.timing12 = split[12];
                    resData.timing13 = split[13];
                    resData.timing14 = split[14];
                    resData.timing15 = split[15];
                    resData.timing16 = split[16];
                }
            }
            resDatas.add(resData);
        }
        // The first push for a page stores this list itself. Later pushes append to it.
        if (resDataMap.get(pageId) == null) {
            resDataMap.put(pageId, resDatas);
        } else {
            resDataMap.get(pageId).addAll(resDatas);
        }
        MapUtils.logDebug(MapUtils.newStringBuilder("wv_res_data size: ").append(resDatas.size()).toString(), new Object[0]);
    }

    /**
     * Aggregate page data and ajax, resource data into one record, and when the number
     * of collected items exceeds the threshold, request sending the queue
     */
    @JavascriptInterface
    public void onSaveResult(String pageId) {
        if (MapUtils.isStatisticsOff() || TextUtils.isEmpty(pageId)) {
            return;
        }
        //First, get the pagedata; nothing is saved without it
        PageData pageData = pageDataMap.get(pageId);
        // Without page data there is no record. Any resource and ajax entries for the page stay in
        // their maps until a later save finds page data.
        if (pageData == null) {
            return;
        }

        EventRecord eventRecord = new EventRecord();
        eventRecord.pageData = pageData;
        // Removing the page data means a repeated save for the same id returns early unless new
        // page data arrives.
        pageDataMap.remove(pageId);

        ArrayList<ResData> resData = resDataMap.get(pageId);
        // An empty list is not copied and stays in its map. Only a non-empty list is moved and
        // removed.
        if (resData != null && resData.size() > 0) {
            if (eventRecord.resDataList == null) {
                eventRecord.resDataList = new ArrayList<>();
            }
            eventRecord.resDataList.addAll(resData);
            resDataMap.remove(pageId);
        }

        List<AjaxData> ajaxData = ajaxDataMap.get(pageId);
        if (ajaxData != null && ajaxData.size() > 0) {
            eventRecord.ajaxDataList = ajaxData;
            ajaxDataMap.remove(pageId);
        }
        synchronized (HttpStatsRecorder.eventRecords) {
            HttpStatsRecorder.eventRecords.add(eventRecord);
            int size = HttpStatsRecorder.eventRecords.size();
            int sum = 0;
            // The threshold counts items, not records: each page data counts as 1, plus every
            // resource and ajax entry. For example, two records each with page data, 10 resources
            // and 5 ajax calls sum to 32.
            for (int i = 0; i < size; i++) {
                int subSize = 0;
                EventRecord event = HttpStatsRecorder.eventRecords.get(i);
                if (event.pageData != null) {
                    subSize += 1;
                }
                if (event.resDataList != null) {
                    subSize += event.resDataList.size();
                }
                if (event.ajaxDataList != null) {
                    subSize += event.ajaxDataList.size();
                }
                sum += subSize;
            }
            // A send is requested once more than 150 items are buffered. The check is repeated on
            // every save until the list is drained elsewhere.
            if (sum > 150) {
                StatisticsService.getInstance().sendQueue("sendQueueWebView");
            }
        }
    }

    /**
     * Print log during debugging
     */
    @JavascriptInterface
    public void logDebug(String message) {
        // Used both by the page's JavaScript and internally by onPushPageData and
        // onCollectJsError, so those messages are also suppressed when statistics are off.
        if (MapUtils.isStatisticsOff()) {
            return;
        }
        MapUtils.logDebug(message, new Object[0]);
    }


    /**
     * Initiate to report javascript error data
     */
    @JavascriptInterface
    public void onCollectJsError(String errorMessage, String errorFile, String errorLineNumber,
                                      String errorColNumber, String errorObj, String errorLink,
                                      String userAgent) {
        // Only an empty error message is rejected. All other fields are passed to JsErrorData as
        // given, in the constructor's own argument order.
        if (MapUtils.isStatisticsOff() || TextUtils.isEmpty(errorMessage)) {
            return;
        }
        JsErrorData jsError = new JsErrorData(StatUtils.getCompactTimestamp(), errorLink, errorMessage,
                this.pageSource, errorFile, errorColNumber, errorObj, errorLineNumber, userAgent);
        logDebug("wv_jserror: " + jsError);
        synchronized (HttpStatsRecorder.reportItems) {
            HttpStatsRecorder.reportItems.add(jsError);
            // Past 100 buffered errors a send is requested, and the new error stays in the list.
            if (HttpStatsRecorder.reportItems.size() > 100) {
                //send data in advance
                StatisticsService.getInstance().sendQueue("sendQueueJsError");
            }
        }
    }
}
