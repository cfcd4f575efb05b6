/*
 * Hooks a platform android.webkit WebView to collect page statistics and load errors, the same way
 * the UC client does. init enables JavaScript and DOM storage and adds an SNJavaScriptBridge as
 * "snJsBridge" when reporting is allowed. onPageStarted and onPageFinished share pageLoadFinished
 * so that the settings script and the collection script are injected once per load. The error
 * callbacks turn failures into WebViewErrorData records for StatUtils.handleExceptionReport or
 * HttpStatsRecorder. HTTP errors are only collected on API level 23 and above.
 */
package com.mivaro.statistics.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.utils.MapUtils;

import app.stats.task.StatisticsService;
import app.sampling.SamplingConfig;
import app.statistics.http.HttpStatsRecorder;
import app.monitor.report.WebViewErrorData;
import analytics.util.StatUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/***
 * 每一个WebView需要与一个WebViewClient搭配进行设置，SDK统一使用这个客户端来做Hook操作。
 */
@SuppressWarnings("deprecation")
public class JSWebViewClient extends WebViewClient{

	/**
	 * Assigned before the reporting check, so error records carry it even when init returns early.
	 */
	public String webViewId;
	
	/**
	 * Null until init succeeds past the reporting check, so getBridge may return null.
	 */
	public SNJavaScriptBridge bridge;
	
	/**
	 * Cleared by onPageStarted and set once injection has been issued, preventing a second
	 * injection for the same load.
	 */
	public boolean pageLoadFinished; // 进度达到100并且页面已经完成
	
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void init(WebView webView, String webViewId){
		this.webViewId = webViewId;
		// 如果规则拒绝采集，则不执行init方法，这样就不会有问题
		if(!StatUtils.isReportAllowed()){
			MapUtils.logDebug("No need collect webview, so not execute init", new Object[0]);
			return;
		}
		try {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			
			
			// The bridge is tagged with the same webViewId that the error records use.
			bridge = new SNJavaScriptBridge(webViewId);
	        webView.addJavascriptInterface(bridge, "snJsBridge");
	        // These removals run after snJsBridge is added, so they leave it in place.
	        webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Exception e) {
			// Unlike the UC client, this failure is reported through MapUtils.reportError instead
			// of only being logged.
			MapUtils.reportError("JSWebViewClient init failure, ", e, false);
		}
	}
	
    public boolean isPageLoadFinished(){
    	return this.pageLoadFinished;
    }
	/**
	 * WebViewClient监听到onPageFinished事件后，向页面注入采样配置及采集js
	 */
	@Override
	public void onPageFinished(WebView webView, String url) {
		
		super.onPageFinished(webView, url);
		// With statistics off, only the superclass runs and the flag is left untouched.
		if(MapUtils.isStatisticsOff()){
			return;
		}
		MapUtils.logDebug("onPageFinished... time: " + StatUtils.getCorrectedTime() + ", getProgress: " 
				+ webView.getProgress() + ", url: " + url, new Object[0]);
		if(!StatUtils.isReportAllowed()){
			return;
		}
		// 超过100并且没注入过js
		if(webView.getProgress() == 100 && !pageLoadFinished && URLUtil.isNetworkUrl(url)){
			
			// Reached only when progress is exactly 100, nothing has been injected yet for this
			// load, and URLUtil.isNetworkUrl accepts the URL.
			SamplingConfig settings = StatisticsService.getInstance().getSettings();
			
		    if(settings != null){
			    // For example, webviewLatency 3000 and webviewRatio 50 give "javascript: var
			    // _sn_webviewLatency=3000,_sn_perfpercent=50;". This runs before the collection
			    // script so that the script can read both globals.
			    StringBuilder jsSetting = MapUtils.newStringBuilder("javascript: var _sn_webviewLatency=").append(settings.webviewLatency)
			    	.append(",_sn_perfpercent=").append(settings.webviewRatio).append(";");  
			    webView.loadUrl(jsSetting.toString());
		    }
			// Loads even when settings are null; only the settings script depends on them.
			String url2 = StatUtils.buildJsInjection(webView.getContext(), "");
			webView.loadUrl(url2);
			// Set after both loads are issued, so repeated finish events for one load are ignored.
			pageLoadFinished = true;
		}
	}

	/**
	 * 页面开始加载时重置注入标记
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		
		super.onPageStarted(webView, url, favicon);
		if(MapUtils.isStatisticsOff()){
			return;
		}
		long startTime = StatUtils.getCorrectedTime();
		// Resetting here lets the next page load inject again.
		pageLoadFinished = false;
		MapUtils.logDebug("onPageStarted... [" + startTime + "] url :" + url, new Object[0]);
	}

		
	/**
	 * WebView 页面加载出现错误调用该方法，参见 {@see WebViewClient#onReceivedError(WebView, int, String, String)}
	 */
	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		// Every error is logged, before the collection check.
		MapUtils.logDebug("onReceivedError...errorCode: " + errorCode + "\n description: " + description + "\n failingUrl: " + failingUrl, new Object[0]);
		if(StatisticsService.getInstance().canCollect() && StatisticsService.getInstance().getSettings().webviewErrorSamp){
			try{
				WebViewErrorData wvErrorData = new WebViewErrorData();
				wvErrorData.createTime = StatUtils.getCompactTimestamp(); // 创建时间
				wvErrorData.webViewId = webViewId; // WebView标记
				wvErrorData.webViewKey = StatUtils.getDeviceKey();
				// 错误码就用native的错误码
				wvErrorData.errorCode = String.valueOf(StatUtils.mapErrorCode(errorCode)); 
				wvErrorData.errorName = description; // 错误名称
				wvErrorData.errorDetail = errorCode + "" + description;  // 错误报文，这里就填错误码和错误说明
				wvErrorData.pageName = webView.getContext().getClass().getCanonicalName();
				wvErrorData.pageUrl = failingUrl; // 出错的URL
				// A false return means handleExceptionReport did not take the record, so it is
				// queued with HttpStatsRecorder.
				if(!StatUtils.handleExceptionReport(wvErrorData)){
					HttpStatsRecorder.queueJsonData(wvErrorData);
				}
			} catch (Exception e) {
				MapUtils.reportError("JSWebViewClient onReceiveError happen Exception: ", e, false);
			}
		}
		// Runs whether collection was skipped, succeeded or threw.
		super.onReceivedError(webView, errorCode, description, failingUrl);
	}
	
	/***
	 * WebView页面加载完成后若出现HTTP错误调用该方法，参见{@see WebViewClient#onReceivedHttpError(WebView, WebResourceRequest, WebResourceResponse)}
	 */
	@Override
	public void onReceivedHttpError(WebView webView, WebResourceRequest req, WebResourceResponse errorResponse) {
		// Below API level 23 (M) nothing is collected and only the superclass runs.
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			super.onReceivedHttpError(webView, req, errorResponse);
			return;
		}
		
		if(StatisticsService.getInstance().canCollect() && StatisticsService.getInstance().getSettings().webviewErrorSamp){
			try{
				String failingUrl = req.getUrl().toString();
				String originUrl = webView.getOriginalUrl();
				String errorType = "page"; // 默认是页面error
				String resourceType = "";
				String resourceUrl = "";
				// The error counts as "resource" only when both page URLs are non-null and both
				// differ from the failing URL; otherwise it stays "page".
				if(originUrl != null && webView.getUrl() != null && 
						!webView.getUrl().equals(failingUrl) && !webView.getOriginalUrl().equals(failingUrl)){
					
					errorType = "resource";
					resourceUrl = StatUtils.normalizeUrl(failingUrl);
					resourceType = StatUtils.getResourceType(resourceUrl);
			
				}
			
				
				WebViewErrorData wvErrorData = new WebViewErrorData();
				wvErrorData.createTime = StatUtils.getCompactTimestamp(); // 创建时间
				wvErrorData.webViewId = webViewId; // WebView标记
				wvErrorData.webViewKey = StatUtils.getDeviceKey();
				wvErrorData.pageUrl = webView.getUrl(); // 页面URL
				wvErrorData.pageName = webView.getContext().getClass().getCanonicalName();
				wvErrorData.method = req.getMethod(); // 请求方法
				wvErrorData.rqsHeaders = new JSONObject(req.getRequestHeaders()).toString(); // 请求头
				wvErrorData.rpsHeaders = new JSONObject(errorResponse.getResponseHeaders()).toString(); // 响应头
				wvErrorData.statusCode = String.valueOf(errorResponse.getStatusCode()); // 错误码
				wvErrorData.errorName = errorResponse.getReasonPhrase(); // 错误名称
				wvErrorData.mimeType = errorResponse.getMimeType(); // MIME类型
				wvErrorData.errorType = errorType;  // 错误类型
				wvErrorData.resourceType = resourceType; // 资源类型
				// Empty for every "page" error, since resourceType then stays empty.
				wvErrorData.resourceUrl = TextUtils.isEmpty(resourceType) ? "" : StatUtils.normalizeUrl(failingUrl);  // 资源链接
				int contentLength = 0;
				try {
					InputStream is = errorResponse.getData();
					// available() counts the bytes readable without blocking. A null stream or an
					// IOException leaves 0.
					contentLength = (is != null) ? is.available(): 0;
				} catch (IOException e) {
					// 数据接口抛出异常，则设置长度为0
					MapUtils.logError("JSWebViewClient get http content length happen exception: " + e, new Object[0]);
				}
				wvErrorData.contentLength = String.valueOf(contentLength); // 内容长度
				if(!StatUtils.handleExceptionReport(wvErrorData)){
					HttpStatsRecorder.queueJsonData(wvErrorData);
				}
			} catch (Exception e) {
				MapUtils.logError("JSWebViewClient onReceiveHttpError happen Exception: " + e, new Object[0]);
			}
		}
		// Called after collection in every path that reaches here.
		super.onReceivedHttpError(webView, req, errorResponse);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Defers to the default handling, so the WebView loads the URL itself.
		return super.shouldOverrideUrlLoading(view, url);
	}

	public SNJavaScriptBridge getBridge(){
    	return this.bridge;
    }
}
