/*
 * Second step of resetting a password. It sends the caller's token, the SMS verification code and
 * the new password to LoginConstant.resetStep2Url with request type 4.
 */
package com.mivaro.snwishdom.login.base.login.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 重置密码第二步
 *
 */

public class LoginRestPwdTask<T> extends BaseNetTask<T> {

    private final String token;
    private final String verifyCode;
    private final String newPassword;

    public LoginRestPwdTask(String token, String verifyCode, String newPassword) {
        this.token = token;
        this.verifyCode = verifyCode;
        this.newPassword = newPassword;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        // The keys are token, verifyCode and newPass. The new password goes under newPass, the
        // same key FirstLoginModPwdTask uses.
        params.putData("token", token);
        params.putData("verifyCode", verifyCode);
        params.putData("newPass", newPassword);
        return params;
    }

    @Override
    public String getUrl() {
        return LoginConstant.resetStep2Url;
    }

    @Override
    public int getRequestType() {
        return 4;
    }
}
