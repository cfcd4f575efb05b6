/*
 * Bridges java.net cookie handling with the WebView cookie store. Outgoing requests get their
 * Cookie header solely from the WebView manager, looked up by the URL's domain. Each incoming
 * Set-Cookie and Set-Cookie2 header is copied into the WebView manager, and some are also
 * registered with VolleyCaller after their domain is adjusted. The headers are then passed to the
 * base CookieManager for its own store.
 */
package com.mivaro.openplatform.sdk.net.cookie;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.VolleyLog;
import com.mivaro.openplatform.sdk.net.utils.ClassTypeReflect;
import com.mivaro.openplatform.sdk.net.volley.VolleyCaller;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class WebkitCookieManagerProxy extends CookieManager {

    private android.webkit.CookieManager webCookieManager;

    @SuppressLint("NewApi")
    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
        super(store, cookiePolicy);
        webCookieManager = android.webkit.CookieManager.getInstance();
        webCookieManager.setAcceptCookie(true);
    }

    /**
     * Only the first cookie of a header is used, and its version is forced to 0. A cookie without
     * a domain gets the URL's domain. One whose domain contains but differs from it, such as
     * '.example.com' against 'example.com', is narrowed to it, and both cases are also added to
     * VolleyCaller. Errors are logged and swallowed, so the remaining headers and super.put still
     * run.
     */
    private void syncCookie(String url, String cookieHeader) {
        try {
            List<HttpCookie> parseCookies = HttpCookie.parse(cookieHeader);
            if (parseCookies != null && !parseCookies.isEmpty()) {
                HttpCookie httpCookie = parseCookies.get(0);
                httpCookie.setVersion(0);
                if (httpCookie.getDomain() == null) {
                    httpCookie.setDomain(ClassTypeReflect.getDomain(url));
                    VolleyCaller.getInstance().addCookie(URI.create(url),httpCookie);
                } else {
                    String domain = httpCookie.getDomain();
                    String host = ClassTypeReflect.getDomain(url);
                    if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(host) && domain.contains(host)
                            && !domain.equals(host)) {
                        httpCookie.setDomain(ClassTypeReflect.getDomain(url));
                        VolleyCaller.getInstance().addCookie(URI.create(url),httpCookie);
                    }
                }
                webCookieManager.setCookie(ClassTypeReflect.getDomain(url), httpCookie.toString());//解析cookie并设置给webView
            }
        } catch (Exception cookieException) {
            VolleyLog.e("---sysnCookie--", "" + cookieException.getMessage());
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        if (uri == null || requestHeaders == null) {
            throw new IllegalArgumentException("Argument is null");
        }

        String url = uri.toString();
        Map<String, List<String>> cookieMap = new HashMap<>();
        String cookie = webCookieManager.getCookie(ClassTypeReflect.getDomain(url));//获取并同步保存的cookie
        if (cookie != null) {
            cookieMap.put("Cookie", Arrays.asList(cookie));
        }
        return cookieMap;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) {
            return;
        }

        String url = uri.toString();

        List<String> setCookieHeaders = responseHeaders.get("Set-Cookie");
        if (setCookieHeaders != null) {
            for (String cookieHeader : setCookieHeaders) {
                syncCookie(url, cookieHeader);
            }
        }

        List<String> setCookieHeaders2 = responseHeaders.get("Set-Cookie2");
        if (setCookieHeaders2 != null) {
            for (String cookieHeader : setCookieHeaders2) {
                syncCookie(url, cookieHeader);
            }
        }

        // Runs after syncing, so the base CookieManager also keeps the cookies by its own rules.
        super.put(uri, responseHeaders);
    }
}
