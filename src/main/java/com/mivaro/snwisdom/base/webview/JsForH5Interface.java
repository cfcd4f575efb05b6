/*
 * Exposes native capabilities to page scripts in a WebView hosted by an AbsSupplyChainActivity:
 * permission and notification status as a JSON string, back navigation, screen orientation
 * locking, status bar colouring, refresh, and the system permission settings page. Methods marked
 * @JavascriptInterface are called by scripts on the WebView's background thread, so those that
 * touch views switch to the UI thread first. The needGoback and orientation fields are plain state
 * that native code sets and reads through the setters and getters. The hosting H5 activity resets
 * them each time its client is asked about a URL.
 */
package com.mivaro.snwisdom.base.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import common.util.text.helper.StringUtils2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mivaro.snwisdom.base.R;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.webview.WebViewActivity;

public class JsForH5Interface {

    private AbsSupplyChainActivity activity;
    /**
     * Both fields are only stored and returned here; orientation holds an ActivityInfo
     * SCREEN_ORIENTATION_* value and starts as portrait.
     */
    private boolean needGoback = true;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public JsForH5Interface(AbsSupplyChainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports whether the user has allowed notifications for the app; no runtime permission is
     * involved, so the same check runs on every API level.
     */
    private boolean askNotification() {
        boolean isNotification = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        return isNotification;
    }

    /**
     * True when Build.BRAND contains a fixed brand substring; on such devices the camera check
     * below opens the camera instead of relying on the permission result.
     */
    private static boolean isFlyme() {
        return Build.BRAND.contains("Meizu") ? true : false;
    }

    public boolean askIsableContacts() {
        // From API 23 the answer is the runtime READ_CONTACTS grant. Before that there is no
        // runtime grant, so a test query of the phone contacts is run instead: any exception
        // during it yields false, and a null cursor still yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CONTACTS);
            return hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED ? false : true;

        } else {
            // 这个是针对6.0之前的就判断读取手机通讯录有没有内容
            Cursor cursor = null;
            try {
                ContentResolver cr = activity.getContentResolver();
                Uri personUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                cursor = cr.query(personUri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                }
            } catch (Exception e) {
                if(null != cursor){
                    cursor.close();
                }
                return false;
            } finally {
                // 关闭游标
                if(null != cursor){
                    cursor.close();
                }
            }
            return true;
        }
    }



    /**
     * On API 23 and later this is the ACCESS_COARSE_LOCATION runtime grant; earlier versions grant
     * at install time, so true is returned.
     */
    public boolean askIsableLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            return hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED ? false : true;
        }
        return true;
    }


    public boolean askIsableOpenCamera() {
        boolean canUse = true;
        Camera mCamera = null;
        // On pre-23 devices and on the matched brand, the camera is opened and its parameters are
        // read and written back, and any exception means it is unusable; the camera is released
        // afterwards either way. Other devices report only the CAMERA runtime grant.
        if (isFlyme() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                canUse = false;
            }
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            return hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED ? false : true;
        }
        return canUse;
    }

    /**
     * Photo library access is judged by the WRITE_EXTERNAL_STORAGE grant on API 23 and later, and
     * is assumed on older versions.
     */
    public boolean askIsablephoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED ? false : true;
        }
        return true;
    }

    /**
     * Returns a JSON object such as
     * {"photoLibrary":true,"camera":false,"location":true,"contacts":true,"pushNotification":false},
     * with one boolean from each check above.
     */
    @JavascriptInterface
    public String getAuths() {
        JsonObject json = new JsonObject();
        json.addProperty("photoLibrary", askIsablephoto());
        json.addProperty("camera", askIsableOpenCamera());
        json.addProperty("location", askIsableLocation());
        json.addProperty("contacts", askIsableContacts());
        json.addProperty("pushNotification", askNotification());
        String userString = json.toString();
        return userString;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Runs handleBack on the UI thread because the bridge call arrives on another thread; the
     * activity is cast to WebViewActivity, so the host must be one.
     */
    @JavascriptInterface
    public void goBack() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebViewActivity)activity).handleBack();
            }
        });
    }

    /**
     * Stores both values for later reads through isNeedGoback and getOrientation; nothing is
     * applied to the screen here.
     */
    public void gobackAndChangeOrientationJs(boolean goNeedGoback, int orientationpar) {
        this.needGoback = goNeedGoback;
        this.orientation = orientationpar;
    }


    /**
     * 基础设置：
     * 1、设置横竖屏的布局以及系统默认的布局
     *
     * @param orientationpar 点击全屏或者退出全屏时候的方向
     */
    @JavascriptInterface
    @SuppressLint("SourceLockedOrientationActivity")
    public int horizontalOrVerticalScreen(int orientationpar) {
        // The current orientation is inferred from the default display size: a display narrower
        // than it is tall is portrait, and any other, including a square one, is landscape.
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        if (display.getWidth() < display.getHeight()) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        // The lock changes only when the requested orientation differs from the current one.
        // Example: on a 1080x1920 display with orientationpar = ORIENTATION_LANDSCAPE (2), the
        // second branch locks landscape and returns 2. A request matching the current orientation,
        // or a host that is not a WebViewActivity, returns ORIENTATION_PORTRAIT (1).
        if (activity instanceof WebViewActivity) {
            if ((Configuration.ORIENTATION_PORTRAIT == orientationpar) && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return Configuration.ORIENTATION_PORTRAIT;
            } else if ((Configuration.ORIENTATION_LANDSCAPE == orientationpar) && (orientation == Configuration.ORIENTATION_PORTRAIT)) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return Configuration.ORIENTATION_PORTRAIT;
            }
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Pushes an orientation back to the page by loading the javascript: URL
     * horizontalOrVerticalScreenJS(orientation); the load is posted to the WebView from the UI
     * thread, since WebView methods must run there.
     */
    public void horizontalOrVerticalScreenJS(final WebView webView, final int orientation) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(StringUtils2.newBuilder("javascript:horizontalOrVerticalScreenJS(")
                                .append(orientation)
                                .append(")").toString());
                    }
                });
            }
        });
    }

    public boolean isNeedGoback() {
        return needGoback;
    }

    /**
     * Both jumpLogin and logout call the activity's refresh, so it makes no difference here which
     * one the page calls.
     */
    @JavascriptInterface
    public void jumpLogin() {
        activity.refresh();
    }

    @JavascriptInterface
    public void logout() {
        activity.refresh();
    }

    /**
     * 打开权限页面
     */
    @JavascriptInterface
    public void openSettingPage() {
        // Marks the H5 host to reload when it resumes, so the page sees any permissions changed in
        // the settings screen on return.
        if(activity instanceof SnWisdomWebViewActivityForH5) {
            ((SnWisdomWebViewActivityForH5) activity).setNeedReload(true);
        }
        activity.openPermissionSettings();
    }

    public void setNeedGoback(boolean needGoback) {
        this.needGoback = needGoback;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Expects JSON with string fields topBarColor and bottomBarColor, e.g.
     * {"topBarColor":"#FF3366",...}. The top colour is parsed with Color.parseColor and applied to
     * the status bar unless it equals the base_ffffff resource colour, in which case the bar is
     * left as it is. Malformed JSON is logged and ignored.
     */
    @JavascriptInterface
    public void syncBarColor(String colorJson){
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject obj = jsonParser.parse(colorJson).getAsJsonObject();
            String topColor = obj.get("topBarColor").getAsString();
            String bottomColor = obj.get("bottomBarColor").getAsString();
            int color_int = Color.parseColor(topColor);
            if(color_int != ContextCompat.getColor(activity,R.color.base_ffffff)){
                activity.applyStatusBar(color_int,true,false);
            }
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
    }
}
