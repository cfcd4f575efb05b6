/*
 * Gives page scripts two calls, going back and showing or hiding the header, and hands each to the
 * BaseJSInterfaceCallback through runOnUiThread. WebView runs JavascriptInterface methods on its
 * own thread, not the UI thread.
 */
package com.mivaro.supplychain.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 注入页面的 JS 桥：页面脚本可请求返回或显示/隐藏标题栏，在界面线程上执行
 */
public class BaseJSInterfaceBridge {

    private final Activity activity;
    private final BaseJSInterfaceCallback callback;

    public BaseJSInterfaceBridge(Activity activity, BaseJSInterfaceCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @JavascriptInterface
    public void goBack() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.handleBack();
            }
        });
    }

    @JavascriptInterface
    public void showHeader(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.setHeaderVisible(visible);
            }
        });
    }
}
