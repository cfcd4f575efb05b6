/*
 * WebView for the captcha page, with JavaScript and DOM storage turned on. Its client sends every
 * finished page load to one listener as onPageLoaded. A failed main-document load goes to the same
 * listener as onReady(false).
 */
package com.mivaro.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 承载验证页的WebView：页面加载完成或主页面加载失败时通知监听
 */
public class CaptchaWebView extends WebView {

    private WebViewListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public CaptchaWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageLoaded();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for subresources such as images are ignored; only a main-frame failure
                // reports not ready. This overload is called only on API 23 and later.
                if (listener != null && request.isForMainFrame()) {
                    listener.onReady(false);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; if none is set, events are dropped.
     */
    public void setSnWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    public interface WebViewListener {

        void onPageLoaded();

        void onReady(Boolean isReady);
    }
}
