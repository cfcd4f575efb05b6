/*
 * Wires monitoring clients into UC WebView instances and tracks them so a page can be told to
 * flush its statistics on exit. setWebViewListener installs a JSUCWebViewClient and
 * JSUCWebChromeClient that share one bridge and, when collection is allowed, records the pair in a
 * weak map. quitWebView uses that map to run the page's quitWebView script and drop the entry. The
 * loadUrl overloads set a proxy before loading while statistics are on.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.MAAService;
import com.uc.webview.export.WebView;

import app.stats.task.StatisticsService;
import analytics.util.StatUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class SNUcInstrument {

    /**
     * Weak keys let a WebView be garbage-collected without first being removed here. Writes are
     * made under this map's lock.
     */
    public static WeakHashMap<WebView, JSUCWebViewClient> mWebViewClientList = new WeakHashMap<>();

    public static WebView setWebViewListener(WebView webView,
                                             String keepWebViewField, JSUCWebViewClient webViewClient, JSUCWebChromeClient webChromeClient) {

        if (webView == null) {
            return webView;
        }

        if (TextUtils.isEmpty(keepWebViewField)) {
            // An empty id falls back to one derived from the WebView.
            keepWebViewField = StatUtils.getWebViewId(webView);
        }
        if (webViewClient == null) {
            webViewClient = new JSUCWebViewClient();
        }

        if (webChromeClient == null) {
            webChromeClient = new JSUCWebChromeClient();
        }

        // init runs before the client is installed. Its bridge is then handed to the chrome
        // client, so both clients report through the same instance.
        webViewClient.init(webView, keepWebViewField);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webChromeClient.setBridge(webViewClient.getBridge());

        // The clients are installed regardless. Only registration for quitWebView depends on
        // collection being allowed.
        if (!StatisticsService.getInstance().canCollect()) {
            return webView;
        }
        synchronized (mWebViewClientList) {
            mWebViewClientList.put(webView, webViewClient);
        }
        return webView;
    }

    public static void quitWebView(WebView webView) {
        if (MapUtils.isStatisticsOff()) {
            return;
        }
        JSUCWebViewClient webViewClient = mWebViewClientList.get(webView);
        if (webViewClient != null) {
            // The script runs only on a page that finished loading, and it checks that quitWebView
            // exists before calling it.
            if (StatUtils.isReportAllowed() && webViewClient.isPageLoadFinished()) {
                webView.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
            }
            synchronized (mWebViewClientList) {
                mWebViewClientList.remove(webView);
            }
        }
    }

    public static void loadUrl(WebView view, String url) {
        if (MapUtils.isStatisticsOff()) {
            view.loadUrl(url);
            return;
        }
        // The proxy is set before the load so the request goes through it. With statistics off the
        // URL loads directly.
        MAAService.setProxyForWebView(view, url);
        view.loadUrl(url);
    }

    public static void loadUrl(WebView view, String url, Map<String, String> additionalHttpHeaders) {
        if (MapUtils.isStatisticsOff()) {
            view.loadUrl(url, additionalHttpHeaders);
            return;
        }
        MAAService.setProxyForWebView(view, url);
        view.loadUrl(url, additionalHttpHeaders);
    }

}
