// Stand-in for the UC U4 WebView SDK's com.uc.webview.export.WebChromeClient (third-party, not
// served): the callbacks the app overrides; WebView forwards the system client's events here.
package com.uc.webview.export;

public class WebChromeClient {

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
