/*
 * Volley HTTP stack that opens each connection through an OkHttp-backed URL factory and installs a
 * cookie manager as the default handler for the whole process. The constructor builds the client,
 * wraps it in OkUrlFactory and registers WebkitCookieManagerProxy with an accept-all policy.
 * HurlStack then calls createConnection for every request, and each connection shares those
 * cookies.
 */
package com.mivaro.openplatform.sdk.net.volley;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.mivaro.openplatform.sdk.net.cookie.WebkitCookieManagerProxy;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * @Description:扩展volley的HurlStack实现该类
 * 
 * 主要作用：
 * 
 *     1、调试模式下https忽略主机名校验
 * 
 *     2、统一管理Cookie
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD) public class OkHttp3Stack extends HurlStack {
    private CookieManager cookieManager;
    private OkUrlFactory urlFactory;

    public OkHttp3Stack(Context context) {
        urlFactory = new OkUrlFactory(new OkHttpClient());
        OkHttpClient client = new OkHttpClient();
        if (VolleyLog.DEBUG && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override public boolean verify(String hostname, SSLSession session) {
                    return true;// 默认认证通过
                }
            });
        }
        urlFactory = new OkUrlFactory(client);
        cookieManager = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
        // CookieHandler.setDefault applies to the whole process, so every HttpURLConnection-based
        // client in the app uses this manager, and each new stack replaces the one before it.
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Package-private access to the cookies held by the installed manager.
     */
    CookieStore getCookieStore() {
        return cookieManager.getCookieStore();
    }

    @Override protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = SNInstrumentation.open(urlFactory, url);
        // The connection does not follow redirects itself, so 3xx responses reach the caller
        // unchanged.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
