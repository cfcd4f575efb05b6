/*
 * A WebView screen, reached through the /webview/SnWisdomWebViewActivityForH5 route, that connects
 * page scripts to JsForH5Interface and hands tel: links to the system. Through openSettingPage the
 * page can ask to be reloaded once the user returns from the permission settings screen. Each URL
 * the client is asked about resets the bridge's back and orientation state to its defaults.
 * loadData performs the same session teardown as SnWisdomWebViewActivity.
 */
package com.mivaro.snwisdom.base.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.mmds.Collector;
import com.mivaro.openplatform.sdk.net.volley.VolleyCaller;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.snwisdom.base.R;
import com.mivaro.snwishdom.service.user.UserInfo;
import com.mivaro.statistics.tools.JSWebViewClient;
import com.mivaro.supplychain.base.ibase.SuningSupplyChainPropertyAspector;
import com.mivaro.supplychain.route.Router;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;
import com.mivaro.supplychain.webview.SupplyChainJSWebViewClient;
import com.mivaro.supplychain.webview.WebViewActivity;

import java.util.List;

@Route(path = "/webview/SnWisdomWebViewActivityForH5")
public class SnWisdomWebViewActivityForH5 extends WebViewActivity {

    /**
     * Set by JsForH5Interface.openSettingPage and consumed once in onResume.
     */
    private boolean needReload;

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    @Override
    public void loadData() {
        VolleyCaller.getInstance().getRequestQueue();
        final SharedPreferences sharedPreferences = this.getSharedPreferences("snzd", 0);
        String loginId = sharedPreferences.getString("user_name", "");

        String custNum = UserInfo.getInstance().getCustNum(this);
        // user_name was read above before the wipe and is written back right after, so the login
        // name survives it.
        MapUtils.clearPrefs(this, "snzd");
        MapUtils.putPref(this, "snzd", "user_name", loginId);
        MapUtils.putPref(this, "snzd", "app_version_name", Utility.getVersionName(this));
        UserInfo.getInstance().setCustNum(this, custNum);
        StatisticsProcessor.setLogout();
        Router.getInstance().navigate(this, "/login/LoginActivity");
        List<Activity> activities = SuningSupplyChainPropertyAspector.getInstance().getActivities();
        if (activities != null && !activities.isEmpty()) {
            for (Activity activity : activities) {
                try {
                    if (!"LoginActivity".equals(activity.getClass().getSimpleName())) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(R.color.base_ffffff,true);
        // Installs the overriding client defined below; that field is created with the activity
        // instance, so it already exists here.
        webView.setWebViewClient(webViewClient);
        // Two separate bridge objects are registered. The one named CallPhone keeps its own state,
        // while the one named snwisdom is held in jsInterface and is the one the client resets on
        // navigation.
        webView.addJavascriptInterface(new JsForH5Interface(this),"CallPhone");
        jsInterface = new JsForH5Interface(this);
        webView.addJavascriptInterface(jsInterface, "snwisdom");

        String isPersonal = getIntent().getStringExtra("title");
        if("loginH5Url".equals(isPersonal)){
            setHeaderVisible(false);
        }
        webView.addJavascriptInterface(Collector.getInstance(), "nativeMmds");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so there is one reload per return from settings.
        if(needReload){
            needReload = false;
            webView.reload();
        }
    }


    private JsForH5Interface jsInterface;

    /**
     * Before deciding on a URL, the bridge's back flag and orientation go back to true and
     * portrait, so settings made by one page do not carry over to the next.
     */
    private JSWebViewClient webViewClient = new SupplyChainJSWebViewClient(this) {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            jsInterface.setNeedGoback(true);//还原设置
            jsInterface.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//还原设置
            // tel: links open an ACTION_VIEW intent and return true, so the WebView does not load
            // them; if no app can handle the intent, the error is logged and the link is still
            // consumed. All other URLs return false and load in the WebView.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
    };
}
