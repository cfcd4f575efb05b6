/*
 * Decides for each URL whether it goes through the acceleration proxy, and opens connections to
 * match. The decision needs a key in GlobalContext, the scheme switch, a proxy address that
 * MAAGlobal.proxyParameter parses into, and not being paused. Callers report each accelerated
 * request's outcome through tryCheckHttpMaaByException, which keeps per-host failure counts in
 * hostFailures, and getMaaSpeedUp reads these counts. networkChange wipes the counts when the
 * network type changes.
 */
package com.mivaro.maa;

import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Acceleration (MAA): sends http/https requests through the proxy given in MAAGlobal once
 * GlobalContext holds a key. A host whose accelerated requests fail MAX_FAILURES times in a row is
 * sent directly from then on.
 */
public class MAAApi {

    /**
     * The limit on consecutive failures: once a host's count reaches 3, its later requests are no
     * longer proxied until a success or a network change clears the count.
     */
    static final int MAX_FAILURES = 3;
    static boolean paused;
    static boolean webViewFaster;
    /**
     * Starts empty, so the first networkChange with any non-empty type clears the failure counts.
     */
    static String networkType = "";
    /**
     * Maps a host name to its count of failed accelerated requests, guarded by its own lock. Only
     * hosts that failed have entries; a success removes the entry.
     */
    static final Map<String, Integer> hostFailures = new HashMap<>();

    public static boolean isMAAUse() {
        // All four must hold. Because proxyAddress() is parsed again on every call, a missing or
        // malformed proxyParameter turns acceleration off without any other switch changing.
        return !paused && !TextUtils.isEmpty(GlobalContext.maaKey)
                && (GlobalContext.httpFastest || GlobalContext.httpsFastest) && proxyAddress() != null;
    }

    /** 1 when the request goes through the acceleration proxy, 0 when it goes directly. */
    public static int getMaaSpeedUp(URL url) {
        if (url == null || !isMAAUse()) {
            return 0;
        }
        // https follows httpsFastest and http follows httpFastest, ignoring case. Any other scheme
        // gives false.
        boolean schemeOn = "https".equalsIgnoreCase(url.getProtocol()) ? GlobalContext.httpsFastest
                : "http".equalsIgnoreCase(url.getProtocol()) && GlobalContext.httpFastest;
        synchronized (hostFailures) {
            Integer failures = hostFailures.get(url.getHost());
            // For example, a host with 2 recorded failures is still proxied (returns 1), but with
            // 3 it returns 0.
            return schemeOn && (failures == null || failures < MAX_FAILURES) ? 1 : 0;
        }
    }

    public static Proxy getMaaProxy(URI uri) {
        try {
            // A URI that cannot become a URL, such as a relative one, falls into the catch and
            // goes directly.
            return getMaaSpeedUp(uri.toURL()) == 1 ? new Proxy(Proxy.Type.HTTP, proxyAddress()) : Proxy.NO_PROXY;
        } catch (Exception e) {
            return Proxy.NO_PROXY;
        }
    }

    public static void setNetworkType(String type) {
        // Null is stored as "", so the comparison in networkChange never sees null on the stored
        // side.
        networkType = type == null ? "" : type;
    }

    /** On a new network, hosts that failed before get another chance. */
    public static void networkChange(String type) {
        // The counts are only cleared when the type differs. Reporting the same type again keeps
        // the failures already counted.
        if (!TextUtils.equals(networkType, type)) {
            synchronized (hostFailures) {
                hostFailures.clear();
            }
        }
        setNetworkType(type);
    }

    public static URLConnection getURLConnectionByMaa(URL url, Proxy proxy, int maaSpeedUp) throws IOException {
        // A proxy passed in by the caller wins over maaSpeedUp.
        if (proxy != null) {
            return url.openConnection(proxy);
        }
        return maaSpeedUp == 1 ? url.openConnection(new Proxy(Proxy.Type.HTTP, proxyAddress())) : url.openConnection();
    }

    public static HttpURLConnection getURLConnectionByMaa(OkUrlFactory factory, URL url, int maaSpeedUp) {
        if (maaSpeedUp != 1) {
            return factory.open(url);
        }
        // Cloning leaves the factory's shared client without the proxy. Only this connection's
        // client routes through it.
        OkHttpClient client = factory.client().clone().setProxy(new Proxy(Proxy.Type.HTTP, proxyAddress()));
        return new OkUrlFactory(client).open(url);
    }

    /** Counts failed accelerated requests per host; a success resets the count. */
    public static void tryCheckHttpMaaByException(String requestUrl, int maaFast, int errorCode, boolean exception) {
        // Only requests that actually went through the proxy (maaFast 1) affect the counts.
        if (maaFast != 1 || TextUtils.isEmpty(requestUrl)) {
            return;
        }
        // URI.create throws IllegalArgumentException to the caller for a malformed URL. A URL
        // without a host returns below.
        String host = URI.create(requestUrl).getHost();
        if (host == null) {
            return;
        }
        synchronized (hostFailures) {
            // A thrown exception or any status of 500 or above counts as a failure. Every other
            // status, 4xx included, is a success and resets the host.
            if (exception || errorCode >= 500) {
                Integer failures = hostFailures.get(host);
                hostFailures.put(host, failures == null ? 1 : failures + 1);
            } else {
                hostFailures.remove(host);
            }
        }
    }

    public static void resume() {
        // Takes effect on the next isMAAUse check. Failure counts are kept across pause and
        // resume.
        paused = false;
    }

    public static void pause() {
        paused = true;
    }

    public static void setWebViewFaster(boolean isFaster) {
        webViewFaster = isFaster;
    }

    /** The system WebView has no proxy setting of its own: its pages load directly. */
    public static void setProxyForWebView(android.webkit.WebView webView, String url) {
    }

    /** The UC WebView loads through the system WebView it hosts, so pages load directly too. */
    public static void setProxyForWebView(com.uc.webview.export.WebView webView, String url) {
    }

    /**
     * Splits "host:port" at the last colon. For example, "h:8080" gives host h and port 8080. No
     * colon, an empty host (":80") or a non-numeric port gives null. The address is left
     * unresolved, so no lookup happens here.
     */
    static InetSocketAddress proxyAddress() {
        String parameter = MAAGlobal.proxyParameter;
        int colon = parameter == null ? -1 : parameter.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        try {
            return InetSocketAddress.createUnresolved(parameter.substring(0, colon),
                    Integer.parseInt(parameter.substring(colon + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
