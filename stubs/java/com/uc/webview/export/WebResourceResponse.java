// Stand-in for the UC U4 WebView SDK's com.uc.webview.export.WebResourceResponse (third-party, not
// served): a copy of the system WebResourceResponse it is made from.
package com.uc.webview.export;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(android.webkit.WebResourceResponse response) {
        super(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
