// Stand-in for the UC U4 WebView SDK's com.uc.webview.export.WebSettings (third-party, not served):
// forwards to the system WebSettings of the hosted WebView.
package com.uc.webview.export;

public class WebSettings {

    private final android.webkit.WebSettings settings;

    public WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }
}
