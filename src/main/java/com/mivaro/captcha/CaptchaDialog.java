/*
 * Shows a captcha in a dialog. A waiting layout with a GIF and an optional title and message
 * appears first, while a CaptchaWebView loads the URL from CaptchaUtils.getCaptchaUrl() with a
 * script bridge registered as "JSInterface". Page script calls the bridge, and each call is posted
 * to the Activity's UI thread. captchaReady swaps the content to the web view, sized by
 * CaptchaUtils.getDisplayMode(). Result, success and close calls go to the CaptchaListener given
 * to setListener. The web view is only loaded in onCreate, so show must run first, and dismiss
 * destroys the web view.
 */
package com.mivaro.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snwisdom.R;

public class CaptchaDialog extends Dialog {
    private final CaptchaWebView webView;
    private String displayMode = "embed";
    private String language = "zh-cn";
    private String title = ""; // 设置标题
    private TextView titleView;
    private String message = "";// 设置内容
    private TextView subTitleView;
    private Boolean defaultShowing = false;
    private Dialog dialogSelf = this;
    private RelativeLayout layoutContainer;
    private View dividerView;
    private SnGifView gifView;
    private final Context context;
    private CaptchaListener listener;
    /**
     * Pixel sizes computed once in initWebView. Only dialogWidth is used, by the jigsaw layout in
     * captchaReady.
     */
    private int dialogWidth;
    private int dialogHeight;
    private int timeoutMillis = 10000;
    /**
     * Set by show, hide and dismiss, but isShowing reports the Dialog's own state instead of this
     * flag.
     */
    private Boolean showing = defaultShowing;

    /**
     * The web view is created here but gets its bridge and URL only when onCreate runs.
     */
    public CaptchaDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.webView = new CaptchaWebView(context);
    }

    private float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Bridge methods run on a WebView thread, not the UI thread. Each one posts its work through
     * Activity.runOnUiThread, so the context passed to the constructor must be an Activity.
     */
    private class CaptchaJsInterface {
        private CaptchaJsInterface() {
        }

        //注入JS函数
        @JavascriptInterface
        public void captchaCallBack(final String code, final String message, final String data) {
            try {
                // Only a code that parses to 1 counts as success. For example, "1" gives
                // onResult(true, message), while "0" or "-1" gives onResult(false, message). A
                // non-numeric code such as "ok" throws here, is caught, and no listener call
                // happens.
                final int x = Integer.parseInt(code);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (x == 1) {
                            if ( listener == null) {
                                return;
                            }
                            listener.onResult(true, message);
                        } else {
                            if (listener == null) {
                                return;
                            }
                            listener.onResult(false, message);
                        }
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void captchaClose() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Tears down the web view and closes the dialog before the listener hears
                    // about it.
                    dismiss();
                    // onClose runs on the UI thread after the dismiss.
                    if (listener == null)
                    {
                        return ;
                    }
                    listener.onClose();
                }
            });
        }

        @JavascriptInterface
        public void captchaReady() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Chooses the web view size by mode. jigsaw uses dialogWidth by dialogWidth
                    // minus 20 px. voice and smsdown use 320x258 dp, which is 640x516 px at
                    // density 2. question and ball fill the screen. Any other mode leaves the
                    // waiting layout as the content, but onReady still fires.
                    String dm = CaptchaUtils.getDisplayMode();
                    if (dm.equals("jigsaw")) {
                        setContentView(webView, new ViewGroup.LayoutParams(dialogWidth , dialogWidth - 20));
                    } else if (dm.equals("voice")) {
                        setContentView(webView, new ViewGroup.LayoutParams((int)(getDensity()*320), (int)(getDensity()*258)));
                    } else if (dm.equals("question")) {
                        setContentView(webView, new ViewGroup.LayoutParams(CaptchaUtils.getScreenWidth(getContext()), CaptchaUtils.getScreenHeight(getContext())));
                    } else if (dm.equals("ball")) {
                        setContentView(webView, new ViewGroup.LayoutParams(CaptchaUtils.getScreenWidth(getContext()), CaptchaUtils.getScreenHeight(getContext())));
                    }else if (dm.equals("smsdown")) {
                        setContentView(webView, new ViewGroup.LayoutParams((int)(getDensity()*320), (int)(getDensity()*258)));
                    }
                    if (listener == null) {
                        return;
                    }
                    // onReady(true) is reported for every mode, after the resize.
                    listener.onReady(true);
                }
            });
        }

        @JavascriptInterface
        public void captchaSuccess() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onSuccess();
                }
            });
        }
    }

    public interface CaptchaListener {

        void onPageLoaded();

        void onReady(Boolean ready);

        void onResult(boolean success, String result);

        void onSuccess();

        void onClose();
    }

    /**
     * Page events are forwarded to the listener only when one is set. The bridge is added before
     * loadUrl so the page can reach it once loaded. Any exception from getting or loading the URL
     * is swallowed, which leaves the dialog on the waiting layout.
     */
    private void initWebView(Context context) {
        this.webView.setSnWebViewListener(new CaptchaWebView.WebViewListener() {
            @Override
            public void onPageLoaded() {
                if (listener != null) {
                    listener.onPageLoaded();
                }
            }

            @Override
            public void onReady(Boolean isReady) {
                if (listener != null) {
                    listener.onReady(isReady);
                }
            }

        });
        this.webView.addJavascriptInterface(new CaptchaJsInterface(), "JSInterface");
        dialogWidth = calcWidth();
        dialogHeight = calcHeight();
        try {
            String url = CaptchaUtils.getCaptchaUrl();
            webView.loadUrl(url);
            webView.buildLayer();

        } catch (Exception e) {
        }
    }

    /**
     * The base is 3/4 of the screen height in landscape or the full width in portrait, then taken
     * at 4/5. Results under 290 dp are raised to 289.5 dp. Example in portrait at 1080 px wide and
     * density 3: 864 px is 288 dp, below 290, so the width becomes (int)868.5 = 868 px.
     */
    private int calcWidth() {
        int wheight = CaptchaUtils.getScreenHeight(getContext());
        int wwidth = CaptchaUtils.getScreenWidth(getContext());
        float density = getDensity();
        int width = 0;
        if (wheight < wwidth) {
            width = wheight * 3 / 4;
        } else {
            width = wwidth;
        }
        width = width * 4 / 5;
        int nw = (int) (width / density + 0.5f);
        if (nw < 290) {
            width = (int) (289.5f * density);
        }
        return width;
    }

    /**
     * The base is 3/4 of the height in landscape or the full height in portrait, then taken at
     * 9/19. Below 500 dp the result is replaced by 289.5 dp. Example: 1920 px at density 3 gives
     * 909 px, which is 303 dp, so the height becomes 868 px.
     */
    private int calcHeight() {
        int wheight = CaptchaUtils.getScreenHeight(getContext());
        int wwidth = CaptchaUtils.getScreenWidth(getContext());
        float density = getContext().getResources().getDisplayMetrics().density;
        int height = 0;
        if (wheight < wwidth) {
            height = wheight * 3 / 4;
        } else {
            height = wheight;
        }
        height = height * 9 / 19;
        int nh = (int) (height / density + 0.5f);
        if (nh < 500) {
            height = (int) (289.5f * density);
        }
        return height;
    }

    public void setListener(CaptchaListener captchaListener) {
        this.listener = captchaListener;
    }

    /**
     * The web view is stopped, unbridged and destroyed before the window is closed. super.dismiss
     * is skipped while the Activity is finishing or destroyed. isDestroyed only exists from API
     * 17, so older versions check isFinishing alone. Every exception is swallowed.
     */
    @Override
    public void dismiss() {
        try {
            this.showing = false;
            this.webView.stopLoading();
            this.webView.removeJavascriptInterface("JSInterface");
            this.webView.removeAllViews();
            this.webView.destroy();
            if (Build.VERSION.SDK_INT >= 17) {
                Activity activity = (Activity) this.context;
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                super.dismiss();
                return;
            }
            Activity activity2 = (Activity) this.context;
            if (activity2 == null || activity2.isFinishing()) {
                return;
            }
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void hide() {
        this.showing = false;
        super.hide();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWebView(context);
        // The waiting layout is the first content. The web view loads in the background and
        // replaces it in captchaReady.
        setContentView(R.layout.sn_wait_progressdialog);
        layoutContainer = (RelativeLayout) findViewById(R.id.ll);
        gifView = (SnGifView) findViewById(R.id.iv);
        gifView.start();
        gifView.setGifResource(new GifResourceProvider().getResource());
        dividerView = findViewById(R.id.view1);
        layoutContainer.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv1);
        subTitleView = (TextView) findViewById(R.id.tv2);
        title = CaptchaUtils.getTitle();
        message = CaptchaUtils.getMessage();
        // Title and message are applied only when both are non-empty. Otherwise the layout's own
        // text stays.
        if(message.isEmpty() || title.isEmpty()) {
        } else {
            titleView.setText(title);
            subTitleView.setText(message);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        // The first show on this dialog triggers onCreate, which starts the captcha load.
        this.showing = true;
        super.show();
    }
}
