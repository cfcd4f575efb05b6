// Stand-in for the UC U4 WebView SDK's com.uc.webview.export.JsPromptResult (third-party, not
// served): wraps the system JsPromptResult.
package com.uc.webview.export;

public class JsPromptResult {

    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        this.result = result;
    }

    public void confirm(String value) {
        result.confirm(value);
    }

    public void cancel() {
        result.cancel();
    }
}
