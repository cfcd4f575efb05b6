/*
 * Application entry point that stores itself in a static instance, registers activity lifecycle
 * callbacks and prepares cookies and networking. All of this runs once per process in onCreate,
 * before any activity is created.
 */
package com.mivaro.supplychain.base.ibase;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mivaro.openplatform.sdk.net.VolleyInitialize;

public class AbsSupplyChainApplication extends Application {
    public static AbsSupplyChainApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so code reached from the setup below can already use instance.
        instance = this;

        // 注册Activity生命周期回调
        registerActivityLifecycleCallbacks(SuningSupplyChainPropertyAspector.getInstance());

        // 初始化网络环境
        initNetwork();
    }

    private void initNetwork() {
        // Cookie初始化
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        // Cookies are enabled and then all stored ones removed, so each process start begins
        // without cookies from an earlier run.
        CookieManager.getInstance().removeAllCookie();

        // 初始化Volley
        VolleyInitialize.getInstance().setContext(this);
        // 初始化net
        VolleyInitialize.getInstance().init();
    }
}
