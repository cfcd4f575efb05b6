/*
 * A platform android.webkit WebView chrome client that, once a page title arrives and reporting is
 * allowed, loads the URL that StatUtils.buildJsInjection builds for "imageload.js". setBridge only
 * stores the bridge, and the prompt callback defers to the superclass.
 */
package com.mivaro.statistics.tools;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.android.arouter.utils.MapUtils;

import analytics.util.StatUtils;

@SuppressWarnings("deprecation")
public class JSWebChromeClient extends WebChromeClient {
	
	public SNJavaScriptBridge bridge;
	
	public void setBridge(SNJavaScriptBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result){
		return super.onJsPrompt(webView, url, message, defaultValue, result);
	}
	
	@Override
	public void onReceivedTitle(WebView webView, String title) {
		super.onReceivedTitle(webView, title);
		MapUtils.logDebug(MapUtils.newStringBuilder("onReceivedTitle time: ").append(StatUtils.getCorrectedTime()).toString(), new Object[0]);
		// The title has already gone to the superclass, so this check only gates the injection,
		// which repeats on every title event.
		if(!StatUtils.isReportAllowed()){
			return;
		}
		String url = StatUtils.buildJsInjection(webView.getContext(), "imageload.js");
		webView.loadUrl(url);
	}
}
