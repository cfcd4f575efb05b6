/*
 * Login screen, registered with the router at /login/LoginActivity, that supplies the device id,
 * token and channel the shared login base asks for and decides where to go after the login check.
 * When the check asks for an H5 page, it uploads device info and binds this activity as the router
 * with the push manager, opens the web view with the page URL, and stores that URL in preferences.
 * Otherwise it opens the main screen.
 */
package com.mivaro.snwishdom.login.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mivaro.snwisdom.base.base.AbsSnWisdomApplication;
import com.mivaro.snwisdom.base.push.AbsPushManager;
import com.mivaro.snwisdom.push.YTPushManager;
import com.mivaro.snwishdom.login.base.login.BaseLoginActivity;
import com.mivaro.snwishdom.login.base.login.model.CheckLogin;
import com.mivaro.supplychain.route.Router;

@Route(path = "/login/LoginActivity")
public class LoginActivity extends BaseLoginActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoginFlag(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String string = "======LoginActivity =======" + this;
    }

    @Override
    public String getLoginDeviceId() {
        // Returns a fixed id rather than one read from the device.
        return "208000202152";
    }

    @Override
    public String getDpfToken() {
        return ((AbsSnWisdomApplication) getApplication()).getToken();
    }

    @Override
    public String getSourceChannel() {
        // The channel is whatever string the application's initNetwork call returns.
        return ((AbsSnWisdomApplication) getApplication()).initNetwork();
    }

    @Override
    public void handleCheckLogin(CheckLogin checkLoginBean) {

        // Comparing from the literal keeps a null flag safe; null, or any value other than Y,
        // takes the main-screen branch.
        if ("Y".equals(checkLoginBean.getIsJumpToH5())) {
            // Any exception here, including a failed cast to YTPushManager, is swallowed; the
            // remaining steps are skipped and the login screen stays open.
            try {
                AbsPushManager manager = AbsSnWisdomApplication.getInstance().getPushManager();
                YTPushManager pushManager = (YTPushManager) manager;

                pushManager.uploadDeviceInfo(this);
                pushManager = (YTPushManager) AbsSnWisdomApplication.getInstance().getPushManager();
                pushManager.bindActivityRouter(this);
                String loginH5Url = checkLoginBean.getH5Url();
                Bundle extras = new Bundle();
                extras.putCharSequence("url", loginH5Url);
                extras.putCharSequence("title", "loginH5Url");
                Router.getInstance().navigate(this, "/webview/SnWisdomWebViewActivityForH5", extras);
                // Keeps the H5 URL in the private snzd preferences under loginH5Url; apply writes
                // it in the background.
                SharedPreferences.Editor editor = getSharedPreferences("snzd", Context.MODE_PRIVATE).edit();
                editor.putString("loginH5Url", loginH5Url);
                editor.apply();
            } catch (Exception e) {
                return;
            }
        } else {
            Router.getInstance().navigate(this, "/home/main/MainActivity");
        }
        // Runs unless the H5 branch failed, so the login screen closes once navigation is done.
        finishLogin();
    }
}
