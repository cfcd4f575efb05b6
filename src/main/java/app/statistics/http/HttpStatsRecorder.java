/*
 * Collects HTTP request records and WebView error data into shared static lists, and asks
 * StatisticsService to send a queue once a list grows past its threshold. A caller gets an entry
 * from createHttpEntry or createFilteredHttpEntry, which uses the error-collection setting, the
 * host blacklist, the host whitelist ratios and the sampling rates to flag it for the error list,
 * the http list, both or neither. finishHttpEntry stamps the end time and any exception code, then
 * passes the entry to recordHttpEntry unless the exception-report handler claims it.
 * recordHttpEntry files the entry by those flags. Each list is guarded by synchronizing on the
 * list itself.
 */
package app.statistics.http;

import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.JSWebViewClient;

import app.stats.task.StatisticsService;
import app.monitor.report.AjaxData;
import app.monitor.report.ExceptionInfo;
import app.monitor.report.JsErrorData;
import app.monitor.report.EventRecord;
import app.monitor.report.WebViewErrorData;
import analytics.util.StatUtils;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class HttpStatsRecorder {
    /**
     * Entries flagged for the http list. Once more than 100 are held, recordHttpEntry asks for the
     * sendQueueSysInfo queue to be sent.
     */
    public static final List<HttpInformationEntry> httpEntries = new ArrayList<>();
    /**
     * Entries that failed and were flagged for the error list. Once more than 50 are held, the
     * sendQueueHttpAllError queue is requested.
     */
    public static final List<HttpInformationEntry> httpErrorEntries = new ArrayList<>();
    public static final List<EventRecord> eventRecords = new ArrayList<>();
    /**
     * WebView error data already converted to JSON, filled by queueJsonData.
     */
    public static final List<JSONObject> jsonQueue = new ArrayList<JSONObject>();
    public static final List<JsErrorData> reportItems = new ArrayList<JsErrorData>();
    public static final List<AjaxData> pendingRecords = new ArrayList<>();
    public static final WeakHashMap<WebView, JSWebViewClient> webViewClients = new WeakHashMap<>();

    static {
        new ConcurrentHashMap<>();
    }

    /**
     * Does nothing while statistics are off. Otherwise it converts the data to JSON before
     * queuing, under the list's own lock.
     */
    public static void queueJsonData(WebViewErrorData d) {
        if (MapUtils.isStatisticsOff()) {
            return;
        }
        synchronized (jsonQueue) {
            jsonQueue.add(d.toJsonObject());
            // The check runs after the add, so the send request fires on every add while the queue
            // holds 11 or more items.
            if (jsonQueue.size() > 10) {
                StatisticsService.getInstance().sendQueue("sendQueueWebViewError");
            }
        }
    }

    /**
     * The MAAService report comes before the canCollect check, so it runs even when collection is
     * disabled. Only the lists are skipped in that case. The method locks on the class and then on
     * each list it touches.
     */
    public static synchronized void recordHttpEntry(HttpInformationEntry entity) {
        MAAService.statHttp(entity.getStatusCode(), entity.getExceptionCode(), entity.getTotalTime());
        if (!StatisticsService.getInstance().canCollect()) {
            return;
        }
        String codeStr;

        if (entity.isAddToErrorList()) {
            codeStr = entity.getStatusCode();
            // A status code that is null or not numeric leaves code at 0, which the range test
            // below counts as an error. For example, "abc" gives 0 and is an error, "404" is an
            // error, and "200" with an empty exception code is not.
            int code = 0;
            try {
                code = Integer.parseInt(codeStr);
            } catch (Exception ee) {
            }
            // Only statuses from 200 to 399 with no exception code count as success. A 200 that
            // carries an exception code is still filed as an error.
            if ((code < 200 || code >= 400 || !TextUtils.isEmpty(entity.getExceptionCode()))) {
                MapUtils.logInfo("addHttpErrorData", entity.toString(), new Object[0]);
                synchronized (httpErrorEntries) {
                    httpErrorEntries.add(entity);
                    if (httpErrorEntries.size() > 50) {
                        StatisticsService.getInstance().sendQueue("sendQueueHttpAllError");
                    }
                }
            }
        }
        // Independent of the error branch, so one entry can be added to both lists.
        if (entity.isAddToHttpList()) {
            MapUtils.logInfo("addHttpData", entity.toString(), new Object[0]);
            synchronized (httpEntries) {
                httpEntries.add(entity);
                if (httpEntries.size() > 100) {
                    StatisticsService.getInstance().sendQueue("sendQueueSysInfo");
                }
            }
        }

    }

    /**
     * Same as createFilteredHttpEntry with staticEnt false, so it always builds a new entry.
     */
    public static HttpInformationEntry createHttpEntry(String url) {
        return createFilteredHttpEntry(url, false);
    }

    /**
     * Returns null when statistics are off. staticEnt picks HttpInformationEntry.getEntry() over a
     * new instance. The error flag is set before any URL filtering, and the http flag only after
     * the blacklist, whitelist and sampling checks pass.
     */
    public static HttpInformationEntry createFilteredHttpEntry(String url, boolean staticEnt) {
        boolean shouldRecord = false;
        boolean isExcluded = false;
        if (MapUtils.isStatisticsOff()) {
            return null;
        }
        HttpInformationEntry obj = null;
        // With httpErrorSamp on, every URL gets an entry flagged for the error list, even a
        // blacklisted or unsampled one.
        if (StatisticsService.getInstance().getSettings().httpErrorSamp) {
            obj = staticEnt ? HttpInformationEntry.getEntry() : new HttpInformationEntry();
            obj.setAddToErrorList(true);
        }
        String url2 = StatUtils.normalizeUrl(url);
        // An empty normalized URL skips every host check and all sampling, so at most the error
        // flag can be set.
        if (!TextUtils.isEmpty(url2)) {
            // Requests to these hosts are never added to the http list
            SparseArray<String> domains = StatisticsService.getInstance().getSettings().getBlackUrlList();
            if (domains != null && domains.size() != 0) {
                // A URL that fails to parse is only printed, leaving isExcluded false so the URL
                // goes on to whitelist and sampling checks. Hosts are compared with exact,
                // case-sensitive equals.
                try {
                    URL tempURL = new URL(url2);
                    int index = 0;
                    while (true) {
                        if (index >= domains.size()) {
                            break;
                        } else if (tempURL.getHost().equals(domains.get(index))) {
                            isExcluded = true;
                            break;
                        } else {
                            index++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            boolean isHit = false;
            if (!isExcluded) {
                try {
                    Map<String, Integer> whiteList = StatisticsService.getInstance().getSettings().urlWhiteList;
                    if (whiteList != null && !whiteList.isEmpty()) {
                        URL tempURL2 = new URL(url2);
                        for (Map.Entry<String, Integer> set : whiteList.entrySet()) {
                            // A whitelisted host forces recording when a fresh random draw is
                            // below its configured ratio, as the other sampling rates do.
                            if (tempURL2.getHost().equals(set.getKey()) && StatUtils.randomInt(100) < ((Integer) set.getValue()).intValue()) {
                                isHit = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e2) {
                    // A failure here is reported but not rethrown. isHit stays false, so the URL
                    // falls through to normal sampling.
                    MapUtils.reportError("checkHttpUrlWhiteList", e2, false);
                }
                if (!isHit) {
                    // Otherwise sample by the configured rate, separately for static resources
                    if (StatisticsService.getInstance().getSettings().isSamplingMode(1)) {
                        // A single draw is compared against whichever ratio applies below.
                        int ra = StatUtils.randomInt(100);
                        // The suffix test is case-sensitive, so a URL ending in ".JPG" is treated
                        // as non-resource and sampled by perfRatio.
                        boolean isResourceUrl = url2.endsWith(".jpg") || url2.endsWith(".gif") || url2.endsWith(".png") || url2.endsWith(".bmp") || url2.endsWith(".swf") || url2.endsWith(".js") || url2.endsWith(".css") || url2.endsWith(".webp");
                        if (isResourceUrl) {
                            if (ra < StatisticsService.getInstance().getSettings().resourceRatio) {
                                shouldRecord = true;
                            }
                        } else {
                            if (ra < StatisticsService.getInstance().getSettings().perfRatio) {
                                shouldRecord = true;
                            }

                        }
                    }
                } else {
                    shouldRecord = true;
                }
            }

        }
        if (shouldRecord) {
            // Reuses the entry created for error collection, so one object carries both flags
            // instead of a second entry being made.
            if (obj == null) {
                obj = staticEnt ? HttpInformationEntry.getEntry() : new HttpInformationEntry();
            }
            obj.setAddToHttpList(true);
        }
        // This is null when neither error collection nor sampling selected the URL, or when
        // MapUtils.isStatisticsOff() is true. Callers must handle null.
        return obj;
    }


    /**
     * entry must be non-null, although createFilteredHttpEntry can return null. The method returns
     * at once when entry.isEnd() is already true. Otherwise it records the entry unless
     * handleExceptionReport returns true.
     */
    public static void finishHttpEntry(HttpInformationEntry entry, Throwable e) {
        if (entry.isEnd()) {
            return;
        }

        entry.setEndTime(StatUtils.getCorrectedTime());
        if (e != null) {
            // The order of the tests matters. ConnectException is a subclass of SocketException,
            // so testing it first gives it 199 rather than 104. Any exception not listed gets 100.
            entry.setExceptionCode(e instanceof UnknownHostException ? "101" : e instanceof ConnectTimeoutException ? "102" : e instanceof SocketTimeoutException ? "103" : e instanceof ConnectException ? "199" : e instanceof SocketException ? "104" : "100");
            entry.setExceptionName(e.getClass().getSimpleName());
            entry.setExceptionInfo(e.toString());
        }
        // Called on every finish, whether the entry came from getEntry() or from a constructor.
        HttpInformationEntry.removeEntry();
        if (!StatUtils.handleExceptionReport((ExceptionInfo) entry)) {
            recordHttpEntry(entry);
        }

    }
    public static String buildRequestUrl(URL url, String host) {
        StringBuilder sb;
        if (url == null) {
            return "";
        }
        if (TextUtils.isEmpty(host)) {
            sb = new StringBuilder();
            sb.append(url.getProtocol()).append("://").append(url.getHost()).append(url.getPath());
            return sb.toString();
        } else {
            sb = new StringBuilder();
            sb.append(url.getProtocol()).append("://").append(host).append(url.getPath());
            return sb.toString();
        }
    }
}
