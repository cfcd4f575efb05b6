// Stand-in for the UC U4 WebView SDK's com.uc.webview.export.WebView (third-party, not served by
// any registry). It hosts a system android.webkit.WebView and forwards the members the app calls.
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.widget.FrameLayout;

import java.util.Map;

public class WebView extends FrameLayout {

    private final android.webkit.WebView coreView;

    public WebView(Context context) {
        super(context);
        coreView = new android.webkit.WebView(context);
        addView(coreView);
    }

    public android.webkit.WebView getCoreView() {
        return coreView;
    }

    public WebSettings getSettings() {
        return new WebSettings(coreView.getSettings());
    }

    public void addJavascriptInterface(Object object, String name) {
        coreView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        coreView.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        coreView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        coreView.loadUrl(url, additionalHttpHeaders);
    }

    public int getProgress() {
        return coreView.getProgress();
    }

    public String getUrl() {
        return coreView.getUrl();
    }

    public String getOriginalUrl() {
        return coreView.getOriginalUrl();
    }

    public void setWebViewClient(final WebViewClient client) {
        // Only page start, page finish and the two error events reach the client; other system
        // WebViewClient events, such as URL loading overrides, keep their defaults, whereas the
        // SDK's WebView hands its engine's client events on.
        coreView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceError error) {
                client.onReceivedError(WebView.this, new WebResourceRequest(request), new WebResourceError(error));
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                            android.webkit.WebResourceResponse response) {
                client.onReceivedHttpError(WebView.this, new WebResourceRequest(request), new WebResourceResponse(response));
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        // Only the title and JS prompt events reach the client; progress, alerts and the other
        // chrome events are not forwarded.
        coreView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                return client.onJsPrompt(WebView.this, url, message, defaultValue, new com.uc.webview.export.JsPromptResult(result));
            }
        });
    }
}
