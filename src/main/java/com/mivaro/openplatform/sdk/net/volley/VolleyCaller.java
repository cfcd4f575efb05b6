/*
 * Process-wide singleton that owns the request queue and two cookie stores. init must run before
 * addRequest, because it creates the queue with an OkHttp3Stack. setCookie writes each cookie both
 * to an in-memory java.net store, which the getters search by name, and to the WebView cookie
 * manager; clearCookies empties both. The static user getters read the signed-in user's fields
 * from shared preferences, using the context that VolleyInitialize holds.
 */
package com.mivaro.openplatform.sdk.net.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mivaro.openplatform.sdk.net.VolleyInitialize;
import com.mivaro.openplatform.sdk.net.utils.ClassTypeReflect;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;

/**
 * @Description: 请求队列与 Cookie 管理。请求发出的 Cookie 取自 WebView 的 Cookie 库
 * （见 WebkitCookieManagerProxy），这里另存一份按名称查询的副本。
 */
public class VolleyCaller {

    private static VolleyCaller instance;
    private RequestQueue requestQueue;
    /**
     * A null store means java.net keeps cookies in memory, so they are lost when the process ends;
     * ACCEPT_ALL rejects none.
     */
    private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private VolleyCaller() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized VolleyCaller getInstance() {
        if (instance == null) {
            instance = new VolleyCaller();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is used so the queue does not hold on to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttp3Stack(context));
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void addRequest(Request<?> request, Object tag, boolean shouldCache) {
        request.setTag(tag);
        request.setShouldCache(shouldCache);
        // Throws NullPointerException when init has not run, because requestQueue is still null.
        requestQueue.add(request);
    }

    public void cancelAll() {
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // A filter that matches everything cancels every request in the queue,
                    // whatever its tag.
                    return true;
                }
            });
        }
    }

    public void addCookie(URI uri, HttpCookie cookie) {
        cookieManager.getCookieStore().add(uri, cookie);
    }

    /** The stored cookie with this name, or null. */
    public HttpCookie getCookie(String name) {
        // A linear scan in store order; when the same name is stored for several hosts, the first
        // match wins, whatever its domain.
        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    public String getCookieValue(String name) {
        HttpCookie cookie = getCookie(name);
        return cookie == null ? null : cookie.getValue();
    }

    /** Stores the cookie for the url's host and hands it to the WebView store, which requests send. */
    public void setCookie(String url, String name, String value) {
        HttpCookie cookie = new HttpCookie(name, value);
        // Version 0 makes toString give the plain name=value form that the WebView cookie string
        // uses.
        cookie.setVersion(0);
        cookie.setDomain(ClassTypeReflect.getDomain(url));
        cookie.setPath("/");
        // URI.create throws IllegalArgumentException for a malformed url before anything is
        // stored.
        addCookie(URI.create(url), cookie);
        // The WebView store receives only name=value keyed by host, so the domain and path set
        // above exist only in the java.net copy.
        android.webkit.CookieManager.getInstance().setCookie(ClassTypeReflect.getDomain(url), cookie.toString());
    }

    public void clearCookies() {
        cookieManager.getCookieStore().removeAll();
        // Clears every WebView cookie, not only those set through this class.
        android.webkit.CookieManager.getInstance().removeAllCookie();
    }

    public static String getUserNo() {
        return readUser("user_name");
    }

    public static String getCustNum() {
        return readUser("custnum");
    }

    /** The signed-in user's fields are kept in the "snzd" preferences. */
    private static String readUser(String key) {
        // With no context available, both user getters return null.
        Context context = VolleyInitialize.getInstance().getContext();
        if (context == null) {
            return null;
        }
        String value = context.getSharedPreferences("snzd", Context.MODE_PRIVATE).getString(key, null);
        // An empty stored string is reported as null, so callers need only a null check.
        return TextUtils.isEmpty(value) ? null : value;
    }
}
