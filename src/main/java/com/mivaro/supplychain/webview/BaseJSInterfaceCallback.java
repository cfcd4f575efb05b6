/*
 * Implemented by the page so the JS bridge can go back and toggle its header.
 */
package com.mivaro.supplychain.webview;

/**
 * 页面提供给 JS 桥的回调：返回、显示/隐藏标题栏
 */
public interface BaseJSInterfaceCallback {

    void handleBack();

    void setHeaderVisible(boolean visible);
}
