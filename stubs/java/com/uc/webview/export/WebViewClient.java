// Stand-in for the UC U4 WebView SDK's com.uc.webview.export.WebViewClient (third-party, not
// served): the callbacks the app overrides; WebView forwards the system client's events here.
package com.uc.webview.export;

import android.graphics.Bitmap;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }
}
