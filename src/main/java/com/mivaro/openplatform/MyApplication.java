/*
 * Sets up the app process at launch. Cookie handling and the Volley request layer are initialised
 * first, then two statistics processors are started with debug output and location enabled.
 */
package com.mivaro.openplatform;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mivaro.openplatform.sdk.net.VolleyInitialize;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

public class MyApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        initWebAndVolley();
        initStatistics();
    }

    /**
     * 统计初始化
     */
    private void initStatistics() {
        // Each processor is configured through chained setters and only begins once start receives
        // the application context.
        CloudytraceStatisticsProcessor.setAppKey("YOUR_APP_KEY").enableDebug(true)
                .enableLocation(true).setChannel("111").setEnv(1).start(this);
        StatisticsProcessor.init().enableDebug(true).enableLocation(true).setChannel("1").setUrlsitOrprd(1).start(this);
    }

    /**
     * 初始化volley
     */
    private void initWebAndVolley() {
        //初始化WebView 设置cookie
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        // Cookies are accepted, but every stored cookie is cleared, so each launch starts with no
        // saved cookies.
        CookieManager.getInstance().removeAllCookie();
        //volley 初始化
        VolleyInitialize.getInstance().setContext(this);
        VolleyInitialize.getInstance().init();
    }
}
