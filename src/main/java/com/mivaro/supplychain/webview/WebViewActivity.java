/*
 * Hosts a web page for the supply-chain app: initWebView configures the WebView, its clients and a
 * JavaScript bridge, then initData reads the intent extras and loads the URL with an appVer
 * header. Back navigation first walks the page history, then closes the screen, returning noteId
 * as a result when one was passed in. Photo uploads share state across calls: createCaptureIntent
 * records where the camera will write, and onActivityResult for request 10001 turns the picked or
 * captured image into a Uri for whichever file-chooser callback is pending. A finished page whose
 * domain cookies contain passportLoginFlag counts as a completed login and closes the screen.
 */
package com.mivaro.supplychain.webview;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.openplatform.sdk.net.utils.ClassTypeReflect;
import com.mivaro.statistics.tools.JSWebChromeClient;
import com.mivaro.statistics.tools.JSWebViewClient;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.supplychain.base.R;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.componentwiget.header.WebviewHeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.tools.openplatform.tools.OpenCustomWebView;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;
import com.mivaro.supplychain.webview.ibase.AbsBaseWebview;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewActivity extends AbsBaseWebview implements IWebViewSetting, BaseJSInterfaceCallback, DownloadListener {

    static final private String TAG = WebViewActivity.class.getName();
    public OpenCustomWebView webView;
    ProgressBar progressBar;
    OpenplatFormLoadingView loadingView;
    private BaseJSInterfaceBridge jsInterfaceBridge;
    private String url = "";
    private String noteId;
    WebviewHeaderBuilder headerBuilder;
    /**
     * Pending answers for a page's file input: the array form is uploadCallbacks, the single-Uri
     * form is uploadCallback. onActivityResult answers uploadCallback when it is set, and
     * uploadCallbacks only otherwise.
     */
    ValueCallback<Uri[]> uploadCallbacks;
    ValueCallback<Uri> uploadCallback;
    /**
     * Set by createCaptureIntent below API 29 and read back in onActivityResult when the camera
     * returns no data Uri.
     */
    private String capturePath = "";
    /**
     * Camera output Uri from the last createCaptureIntent; it is overwritten even when it is null,
     * so a failed setup leaves nothing stale behind.
     */
    private Uri captureUri;
    public Boolean showHeader;
    public String pageTitle = "";
    /**
     * When false, initWebView hides the progress bar.
     */
    boolean showProgressBar;

    private HeadClickListener headClickListener = new HeadClickListener() {
    };

    private JSWebChromeClient chromeClient = new SupplyChainJSWebChromeClient(this);

    private JSWebViewClient viewClient = new SupplyChainJSWebViewClient(this);

    /**
     * Adds the app's version name as an appVer request header, then posts the load to the
     * WebView's own queue so it runs on the UI thread once the view can take it.
     */
    public void loadUrl(final String url) {
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("appVer", Utility.getVersionName(this));
        webView.post(new Runnable() {
            @Override
            public void run() {
                SNInstrumentation.loadUrl(webView, url, additionalHttpHeaders);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10001 is handled here; every request code still reaches super afterwards.
        if (10001 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (uploadCallback != null) {
                    Uri uri = null;
                    if (data != null && resultCode == RESULT_OK) {
                        uri = data.getData();
                    }

                    // A gallery pick comes back as a content Uri, which is resolved to a file path
                    // and re-wrapped as a file Uri before being handed to the page.
                    if (uri != null) {
                        String imgPath = MapUtils.pathOfUri(getApplicationContext(), uri);
                        final Uri imgUri = Uri.fromFile(new File(imgPath));
                        uploadCallback.onReceiveValue(imgUri);
                    } else {
                        if (Build.VERSION.SDK_INT >= 29) {
                            uploadCallback.onReceiveValue(captureUri);
                        } else {
                            File imgFile = new File(capturePath);
                            if (imgFile.exists()) {
                                final Uri imgUri = Uri.fromFile(imgFile);
                                uploadCallback.onReceiveValue(imgUri);
                            } else {
                                uploadCallback.onReceiveValue(null);
                            }
                        }

                    }

                } else if (uploadCallbacks != null) {
                    Uri uri = null;
                    if (data != null && resultCode == RESULT_OK) {
                        uri = data.getData();
                    }

                    if (uri != null) {
                        String imgPath = MapUtils.pathOfUri(getApplicationContext(), uri);
                        final Uri imgUri = Uri.fromFile(new File(imgPath));
                        uploadCallbacks.onReceiveValue(new Uri[]{imgUri});
                    } else {
                        if (Build.VERSION.SDK_INT >= 29) {
                            uploadCallbacks.onReceiveValue(new Uri[]{captureUri});
                        } else {
                            File imgFile = new File(capturePath);
                            if (imgFile.exists()) {
                                final Uri imgUri = Uri.fromFile(imgFile);
                                uploadCallbacks.onReceiveValue(new Uri[]{imgUri});
                            } else {
                                uploadCallbacks.onReceiveValue(null);
                            }
                        }
                    }
                }

            } else {
                // Any non-OK result answers both callbacks with null, so the page's file input is
                // not left waiting.
                cancelFileChooser();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroying it; removeAllViews empties the
        // whole parent container, not just this view. Nulling the field afterwards makes the null
        // checks in onKeyDown and handleBack skip it.
        SNInstrumentation.quitWebView(webView);
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Ignores empty URLs and the literal text "null". Any other download is handed to whatever
        // app handles ACTION_VIEW for it, and this screen then closes.
        if (!TextUtils.isEmpty(url) && !url.equals("null")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
            finishActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        hideKeyboard();

        // Back with page history goes back one page and consumes the key; without history it
        // closes the screen the same way handleBack does.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A real noteId is returned in a bundle with result code 285212673; an empty or "null"
            // noteId just closes.
            if (!TextUtils.isEmpty(noteId) && !noteId.equals("null")) {
                Bundle bundle = new Bundle();
                bundle.putString("noteId", noteId);
                finishWithResult(bundle, 285212673);
            } else {
                finishActivity();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    public void onSuningEvent(WebViewEvent webViewEvent) {
        throw new NullPointerException();
    }

    @Override
    protected void initData() {
        // Relies on initWebView having run first, because headerBuilder, loadingView and webView
        // are assigned there.
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        noteId = getIntent().getStringExtra("noteId");
        if (!TextUtils.isEmpty(title)) {
            headerBuilder.setTitle(title);
        }
        headerBuilder.setRightImageResource(R.drawable.ic_web_refresh);
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBack();
                    }
                });
        headerBuilder.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh stops the current load, clears the view and hides both the progress bar
                // and the error layout, so the reload starts from a blank page.
                if (webView != null) {
                    webView.stopLoading();
                    webView.clearView();
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (loadingView != null) {
                        loadingView.hideAll();
                    }
                    webView.reload();
                }
            }
        });
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onErrorClick() {
                // Tapping the error layout retries using the same steps as the refresh icon.
                if (webView != null) {
                    webView.stopLoading();
                    webView.clearView();
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (loadingView != null) {
                        loadingView.hideAll();
                    }
                    webView.reload();
                }
            }

            @Override
            public void onNotMoreClick() {

            }
        });
        loadingView.hideAll();
        // url comes straight from the intent extra and may be null here.
        loadUrl(url);

    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView() {
        headerBuilder = new WebviewHeaderBuilder(this);
        webView = (OpenCustomWebView) findViewById(R.id.base_web_view);
        progressBar = (ProgressBar) findViewById(R.id.base_progress_bar);
        loadingView = (OpenplatFormLoadingView) findViewById(R.id.base_layout_web_error);
        jsInterfaceBridge = createJsInterfaceBridge();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(viewClient);
        webView.setDownloadListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // The user agent is read back and set unchanged.
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent);
        webSettings.setDomStorageEnabled(true);
        // App cache limit is 8 * 1024 * 1024 = 8,388,608 bytes, kept in the app's cache directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webView.requestFocusFromTouch();
        webView.requestFocus();

        // Pages reach the bridge as a global object named by getJsBridgeName. Subclasses can
        // change both the object and its name by overriding createJsInterfaceBridge and
        // getJsBridgeName.
        webView.addJavascriptInterface(jsInterfaceBridge, getJsBridgeName());
        SNInstrumentation.setWebViewListener(webView, "自定义WebView", viewClient, chromeClient);

        if (!showProgressBar) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setHeaderVisible(boolean visibe) {
        if (visibe) {
            headerBuilder.headView.setVisibility(View.VISIBLE);
        } else {
            headerBuilder.headView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cookies for the domain that ClassTypeReflect.getDomain derives from the URL. It
     * returns true only when they contain the substring passportLoginFlag, so null or empty
     * cookies give false.
     */
    public boolean isLoggedIn(String url) {
        String cookies = CookieManager.getInstance().getCookie(ClassTypeReflect.getDomain(url));
        return !TextUtils.isEmpty(cookies) && cookies.contains("passportLoginFlag");
    }

    /**
     * Answers whichever callbacks are set with null, which tells the page no file was chosen.
     */
    public void cancelFileChooser() {
        if (uploadCallbacks != null) {
            uploadCallbacks.onReceiveValue(null);
        }

        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
        }
    }

    /**
     * peekDecorView does not create a window decor; if there is none yet, there is no keyboard to
     * hide and nothing happens.
     */
    public void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputmanger != null) {
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public String getJsBridgeName() {
        return "snaroundseller";
    }

    /**
     * Used by the header's back icon and kept in step with the back-key logic in onKeyDown.
     */
    public void handleBack() {
        hideKeyboard();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!TextUtils.isEmpty(noteId) && !noteId.equals("null")) {
                Bundle bundle = new Bundle();
                bundle.putString("noteId", noteId);
                finishWithResult(bundle, 285212673);
            } else {
                finishActivity();
            }
        }
    }

    public BaseJSInterfaceBridge createJsInterfaceBridge() {
        return new BaseJSInterfaceBridge(this, this);
    }

    public void onPageFinished(WebView view, String url) {
        // A logged-in page triggers refresh and closes the screen, so the page itself is never
        // shown.
        if (isLoggedIn(url)) {
            refresh();
            finishActivity();
        } else {
            webView.onPageFinished(view);
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            headerBuilder.setTitle(view.getTitle());
            // With callbackJs2 "onReady" and commonParam "{a:1}", the page runs
            // javascript:onReady({a:1}). A missing commonParam is appended as the text null,
            // giving onReady(null).
            String callbackJs2 = getIntent().getStringExtra("callbackJs2");
            if (!TextUtils.isEmpty(callbackJs2)) {
                callbackJs2 = new StringBuilder("javascript:").append(callbackJs2).append("(").append(getIntent().getStringExtra("commonParam")).append(")").toString();
                webView.loadUrl(callbackJs2);
            }
        }

    }

    /**
     * Asks for camera and storage permissions with a rationale that names the app label twice.
     * Only a grant reaches the caller's onPermissionGranted; rationale, refusal and settings
     * cancel all go to its onSettingCancel.
     */
    public void requestPermissions(final AbsSupplyChainActivity.CallBack callBack) {
        requestPermissionsWithTip(true, new StringBuilder()
                .append("\"")
                .append(getString(getApplication().getApplicationInfo().labelRes))
                .append("\"将获取您的摄像头权限用于识别二维码、拍摄照片、录制并发布视频\n")
                .append("\"")
                .append(getString(getApplication().getApplicationInfo().labelRes))
                .append("\"将获取您的相册权限，用来发送/上传图片")
                .toString(), new AbsSupplyChainActivity.CallBack() {

            @Override
            public void onShowRationale() {
                callBack.onSettingCancel();
            }

            @Override
            public void onSettingCancel() {
                callBack.onSettingCancel();
            }

            @Override
            public void onPermissionGranted() {
                callBack.onPermissionGranted();
            }

            @Override
            public void onPermissionRefused() {
                callBack.onSettingCancel();
            }
        }, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    Intent createCaptureIntent() {
        Uri cameraUri = null;
        try {
            // On API 29+ the photo goes into an empty MediaStore image row, external when storage
            // is mounted and internal otherwise, and capturePath is left unchanged. Older versions
            // write to a file instead.
            if (Build.VERSION.SDK_INT >= 29) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//外部存储卡是否准备好
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                } else {
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
                }
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    capturePath = photoFile.getAbsolutePath();
                    // From API 24 the file must be shared through the FileProvider authority;
                    // before that a plain file Uri is used.
                    if (Build.VERSION.SDK_INT >= 24) {
                        cameraUri = FileProvider.getUriForFile(this, "com.mivaro.supplychain.webview.provider", photoFile);
                    } else {
                        cameraUri = Uri.fromFile(photoFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        captureUri = cameraUri;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Lets the camera app write to a content Uri it does not own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp;
        // The name is eight date digits, an underscore and six time digits, so two calls within
        // the same second produce the same name.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }

        // Only builds the path; the file itself is left for the camera app to create.
        File tempFile = new File(storageDir, timeStamp);

        // Handle the situation that user's external storage is not ready
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            tempFile = null;
        }
        return tempFile;
    }

}
