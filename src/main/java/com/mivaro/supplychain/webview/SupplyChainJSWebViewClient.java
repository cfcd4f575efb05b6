/*
 * Forwards WebView load events to the activity. A finished page goes to
 * WebViewActivity.onPageFinished, and a load error shows the error state of its loadingView.
 */
package com.mivaro.supplychain.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.mivaro.statistics.tools.JSWebViewClient;

/**
 * 页面加载完成交给 WebViewActivity.onPageFinished，加载出错时显示错误页
 */
public class SupplyChainJSWebViewClient extends JSWebViewClient {

    private final Activity activity;

    public SupplyChainJSWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Any other activity gets only the base client's handling; the cast is reached only after
        // the type check.
        if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).onPageFinished(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Also skipped when the activity has no loadingView.
        if (activity instanceof WebViewActivity && ((WebViewActivity) activity).loadingView != null) {
            ((WebViewActivity) activity).loadingView.showError();
        }
    }
}
