/*
 * A UC WebView chrome client that, once a page title arrives and reporting is allowed, loads the
 * URL that StatUtils.buildJsInjection builds for "imageload.js" into the page. setBridge only
 * stores the bridge, and the prompt callback defers to the superclass.
 */
package com.mivaro.statistics.tools;

import com.alibaba.android.arouter.utils.MapUtils;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import analytics.util.StatUtils;

public class JSUCWebChromeClient extends WebChromeClient {

	public SNJavaScriptBridge bridge;
	
	@Override
	public boolean onJsPrompt(WebView webView, String arg1, String arg2, String arg3, JsPromptResult arg4) {
		return super.onJsPrompt(webView, arg1, arg2, arg3, arg4);
	}
	
	@Override
	public void onReceivedTitle(WebView webView, String title) {
		super.onReceivedTitle(webView, title);
		MapUtils.logDebug(MapUtils.newStringBuilder("onReceivedTitle time: ").append(StatUtils.getCorrectedTime()).toString(), new Object[0]);
		// The superclass has already handled the title, so skipping here only skips the script
		// injection, which repeats on every title event.
		if(!StatUtils.isReportAllowed()){
			return;
		}
		String url = StatUtils.buildJsInjection(webView.getContext(), "imageload.js");
		webView.loadUrl(url);
	}
	
	public void setBridge(SNJavaScriptBridge bridge){
		this.bridge = bridge;
	}
}
