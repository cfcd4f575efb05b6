/*
 * Wraps the MAAApi and MAAGlobal acceleration layer and records on HttpInformationEntry how each
 * request was accelerated. The connection helpers use -1 when the caller supplies its own proxy
 * and otherwise ask getMaaSpeedUp; they store that value on the entry before opening the
 * connection with it. configMaa starts acceleration from a CloudytraceStatisticsProcessor.Build,
 * and tryCheckHttpMaaByException feeds each finished request's outcome back.
 */
package com.mivaro.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.squareup.okhttp.OkUrlFactory;
import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAApi;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.uc.webview.export.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

public class MAAService {

  public static boolean isMAAUse() {
    return MAAApi.isMAAUse();
  }

  public static void setMaaFast(HttpInformationEntry entry) {
    // Always marks the entry as accelerated with 1, whatever the request did.
    entry.setMaaFast(1);
  }

  public static void setMaaFastByProxy(HttpInformationEntry entry, boolean isMAA) {
    entry.setMaaFast(isMAA ? 1 : 0);
  }

  public static int getMaaSpeedUp(URL url) {
    return MAAApi.getMaaSpeedUp(url);
  }

  public static Proxy getMaaProxy(URI uri) {
    return MAAApi.getMaaProxy(uri);
  }

  public static void setNetworkType(String type) {
    MAAApi.setNetworkType(type);
  }

  public static void networkChange(String type) {
    MAAApi.networkChange(type);
  }

  public static URLConnection getURLConnectionByMaa(URL url, Proxy proxy,
                                                    HttpInformationEntry entry) throws IOException {
    // An explicit proxy skips the speed-up lookup and is recorded as -1.
    int maaSpeedUp = proxy != null ? -1 : getMaaSpeedUp(url);
    if (entry != null) {
      entry.setMaaFast(maaSpeedUp);
    }
    return MAAApi.getURLConnectionByMaa(url, proxy, maaSpeedUp);
  }

  public static HttpURLConnection getURLConnectionByMaa(OkUrlFactory factory, URL url,
                                                        HttpInformationEntry entry) {
    // Acceleration is looked up only when the client has neither a proxy nor a proxy selector;
    // either one gives -1.
    int maaSpeedUp = factory.client().getProxy() == null && factory.client().getProxySelector()
        == null ? getMaaSpeedUp(url) : -1;
    if (entry != null) {
      entry.setMaaFast(maaSpeedUp);
    }
    return MAAApi.getURLConnectionByMaa(factory, url, maaSpeedUp);
  }

  public static void tryCheckHttpMaaByException(HttpInformationEntry entry) {
    try {
      // An empty status code counts as 0. A non-numeric one throws NumberFormatException, which
      // the empty catch swallows, so no check is reported. Any exception code other than empty or
      // "0" counts as a failure.
      int errorCode = TextUtils.isEmpty(entry.getStatusCode()) ? 0 : Integer.valueOf(entry.getStatusCode());
      boolean exception = !TextUtils.isEmpty(entry.getExceptionCode())
          && !"0".equalsIgnoreCase(entry.getExceptionCode());
      MAAApi.tryCheckHttpMaaByException(entry.getRequestHostUrl(), entry.getMaaFast(), errorCode, exception);
    } catch (Exception e) {}
  }

  public static void resume() {
    MAAApi.resume();
  }

  public static void pause() {
    MAAApi.pause();
  }

  public static void configMaa(Context context, CloudytraceStatisticsProcessor.Build buildConfig) {
    if (context == null || buildConfig == null) {
      MapUtils.logError("MAAService", "context or config is null", new Object[0]);
      return;
    }
    // DNS acceleration alone does not trigger setup; a maaKey plus HTTP or HTTPS acceleration is
    // required. Proxy settings go to MAAGlobal before GlobalContext.setContext, and any failure is
    // only logged.
    if (!TextUtils.isEmpty(buildConfig.maaKey) && (buildConfig.isHttpFastest
        || buildConfig.isHttpsFastest)) {
      try {
        MAAGlobal.setProxyParameter(buildConfig.proxyParameter);
        MAAGlobal.setProxyOrEncrypt(buildConfig.encrypt);
        GlobalContext.setContext(context, MapUtils.debugMode,
            buildConfig.isDnsFastest, buildConfig.isHttpFastest, buildConfig.isHttpsFastest,
            buildConfig.maaKey);
        MapUtils.logInfo("MAAService", "", new Object[0]);
      } catch (Throwable e) {
        MapUtils.logError(e);
      }
    }
  }

  public static void statHttp(String targetUrl, String referrerUrl, long durationMS) {
  }


  public static void setWebViewFaster(boolean isFaster) {
    MAAApi.setWebViewFaster(isFaster);
  }

  public static void setProxyForWebView(android.webkit.WebView webView, String udid) {
    MAAApi.setProxyForWebView(webView, udid);
  }

  public static void setProxyForWebView(WebView webView, String udid) {
    MAAApi.setProxyForWebView(webView, udid);
  }

}
