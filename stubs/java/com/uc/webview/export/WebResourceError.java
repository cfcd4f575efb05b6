// Stand-in for the UC U4 WebView SDK's com.uc.webview.export.WebResourceError (third-party, not
// served): wraps the system WebResourceError.
package com.uc.webview.export;

public class WebResourceError {

    private final android.webkit.WebResourceError error;

    public WebResourceError(android.webkit.WebResourceError error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error.getErrorCode();
    }

    public CharSequence getDescription() {
        return error.getDescription();
    }
}
