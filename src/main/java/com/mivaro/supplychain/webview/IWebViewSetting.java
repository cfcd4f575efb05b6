/*
 * Supplies the address a WebView page loads, which AbsBaseWebview also reports as the page name.
 */
package com.mivaro.supplychain.webview;

/**
 * WebView 页面的设置：加载的地址
 */
public interface IWebViewSetting {

    String getUrl();
}
