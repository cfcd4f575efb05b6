/*
 * Base for WebView activities. initWebView runs inside setContentView, as soon as the layout
 * exists, so the web view is found before later setup uses it. The page name reported is whatever
 * getUrl returns.
 */
package com.mivaro.supplychain.webview.ibase;

import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.webview.IWebViewSetting;

/**
 * WebView 页面基类：布局设置后立即初始化 WebView（在 initData 之前），页面名取加载的地址
 */
public abstract class AbsBaseWebview extends AbsSupplyChainActivity implements IWebViewSetting {

    /** Looks up the web view and its helpers in the layout just set. */
    protected abstract void initWebView();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initWebView();
    }

    @Override
    protected void initView() {
    }

    @Override
    public String getPageName() {
        return getUrl();
    }

    /** Reloads the page from its address. */
    @Override
    protected void loadData() {
        // Recreating the activity rebuilds it completely rather than only reloading the web view.
        recreate();
    }
}
