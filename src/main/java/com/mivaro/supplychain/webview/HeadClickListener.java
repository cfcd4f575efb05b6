package com.mivaro.supplychain.webview;

/**
 * 标题栏点击监听，默认不处理
 */
public interface HeadClickListener {
}
