/*
 * WebView whose onPageFinished hook requests a new layout, so a host that calls it after loading
 * makes the view measure again against the new content.
 */
package com.mivaro.supplychain.tools.openplatform.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 页面用的 WebView：页面加载完成后重新布局，使高度随内容更新
 */
public class OpenCustomWebView extends WebView {

    public OpenCustomWebView(Context context) {
        super(context);
    }

    public OpenCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageFinished(WebView view) {
        requestLayout();
    }
}
