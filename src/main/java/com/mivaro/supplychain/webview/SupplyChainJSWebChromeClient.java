/*
 * Extends the shared JSWebChromeClient for a WebViewActivity, whose fields it reads and writes
 * directly. Load progress drives the activity's progress bar. A page's file request is parked on
 * the activity, then permissions are asked for. When they are granted, a chooser opens with the
 * image picker and the activity's capture intent under request code 10001. Every refusal or cancel
 * path ends the request through cancelFileChooser.
 */
package com.mivaro.supplychain.webview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.mivaro.statistics.tools.JSWebChromeClient;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;

/**
 * 加载进度显示在进度条上；网页选文件时（权限允许后）提供拍照或相册，结果在 onActivityResult(10001) 交回
 */
public class SupplyChainJSWebChromeClient extends JSWebChromeClient {

    private final WebViewActivity activity;

    public SupplyChainJSWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Skipped when there is no bar or the page turned it off; e.g. 40 sets the bar to 40 and
        // keeps it visible, while 100 hides it.
        if (activity.progressBar != null && activity.showProgressBar) {
            activity.progressBar.setProgress(newProgress);
            activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // The Uri[] callback is kept and the single-Uri one cleared, so only one callback is
        // pending when the result comes back.
        activity.uploadCallbacks = filePathCallback;
        activity.uploadCallback = null;
        activity.requestPermissions(new AbsSupplyChainActivity.CallBack() {
            @Override
            public void onPermissionGranted() {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                Intent chooser = Intent.createChooser(pick, null);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{activity.createCaptureIntent()});
                activity.startActivityForResult(chooser, 10001);
            }

            @Override
            public void onPermissionRefused() {
                activity.cancelFileChooser();
            }

            @Override
            public void onSettingCancel() {
                activity.cancelFileChooser();
            }

            @Override
            public void onShowRationale() {
                activity.cancelFileChooser();
            }
        });
        // Returning true tells WebView the request is being handled, so filePathCallback must
        // later receive a value or null.
        return true;
    }
}
