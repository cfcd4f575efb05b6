/*
 * First step of resetting a password: it sends the user name to LoginConstant.resetStep1Url with
 * request type 4. LoginRestPwdTask is the second step.
 */
package com.mivaro.snwishdom.login.base.login.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 重置密码第一步
 *
 */

public class LoginPreResetPwdTask<T> extends BaseNetTask<T> {

    private final String userName;

    public LoginPreResetPwdTask(String userName) {
        this.userName = userName;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        // The user name is the only parameter and is passed unchanged, with no empty check.
        params.putData("userName", userName);
        return params;
    }

    @Override
    public String getUrl() {
        return LoginConstant.resetStep1Url;
    }

    @Override
    public int getRequestType() {
        return 4;
    }
}
