/*
 * A WebView screen, reached through the /webview/SnWisdomWebViewActivity route, that exposes the
 * metrics collector to page scripts as nativeMmds and gives pages of type DataGram a fixed page
 * code and name. Its loadData override ends the session: it wipes the snzd preferences but keeps
 * the login name, writes the version name, keeps the customer number, opens the login screen and
 * finishes the other tracked activities.
 */
package com.mivaro.snwisdom.base.webview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.mmds.Collector;
import com.mivaro.openplatform.sdk.net.volley.VolleyCaller;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.snwisdom.base.R;
import com.mivaro.snwishdom.service.user.UserInfo;
import com.mivaro.supplychain.base.ibase.SuningSupplyChainPropertyAspector;
import com.mivaro.supplychain.route.Router;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;
import com.mivaro.supplychain.webview.WebViewActivity;

import java.util.List;

@Route(path = "/webview/SnWisdomWebViewActivity")
public class SnWisdomWebViewActivity extends WebViewActivity {

    private String pageType;

    @Override
    public void loadData() {
        VolleyCaller.getInstance().getRequestQueue();

        // The login name and customer number are read before the snzd store is cleared and are
        // written back afterwards; reordering these steps would lose them.
        final SharedPreferences sharedPreferences = this.getSharedPreferences("snzd", 0);
        String loginId = sharedPreferences.getString("user_name", "");

        String custNum = UserInfo.getInstance().getCustNum(this);
        MapUtils.clearPrefs(this, "snzd");
        MapUtils.putPref(this, "snzd", "user_name", loginId);
        MapUtils.putPref(this, "snzd", "app_version_name", Utility.getVersionName(this));
        UserInfo.getInstance().setCustNum(this, custNum);
        StatisticsProcessor.setLogout();
        Router.getInstance().navigate(this, "/login/LoginActivity");
        List<Activity> activities = SuningSupplyChainPropertyAspector.getInstance().getActivities();
        if (activities != null && !activities.isEmpty()) {
            // Each finish is wrapped separately so that one failing activity does not stop the
            // rest; activities whose class is named LoginActivity are left running.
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
        applyStatusBarColor(R.color.base_ffffff, true);

        // The type extra decides whether getPageParams and getUrl return the DataGram constants,
        // and a title extra of loginH5Url hides the header.
        pageType = getIntent().getStringExtra("type");

        String isPersonal = getIntent().getStringExtra("title");
        if("loginH5Url".equals(isPersonal)){
            setHeaderVisible(false);
        }
        webView.addJavascriptInterface(Collector.getInstance(), "nativeMmds");
    }

    /**
     * 数据报页面返回固定的页面编码，其他页面返回null
     */
    @Override
    public String getPageParams() {
        if(!TextUtils.isEmpty(pageType) && "DataGram".equals(pageType)){
            return "af5m3Fnaab";
        }
        super.getPageParams();
        return null;
    }

    /**
     * 数据报页面使用固定的页面名
     */
    @Override
    public String getUrl() {
        if(!TextUtils.isEmpty(pageType) && "DataGram".equals(pageType)){
            return "驾驶舱_数据报_H5";
        }
        return super.getUrl();
    }
}
