// Stand-in for the UC U4 WebView SDK's com.uc.webview.export.WebResourceRequest (third-party, not
// served): wraps the system WebResourceRequest.
package com.uc.webview.export;

import android.net.Uri;

import java.util.Map;

public class WebResourceRequest {

    private final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request.getUrl();
    }

    public String getMethod() {
        return request.getMethod();
    }

    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}
