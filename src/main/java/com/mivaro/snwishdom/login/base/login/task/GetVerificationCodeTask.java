/*
 * Network task that asks for an SMS code during password recovery. It sends only the token given
 * to the constructor to LoginConstant.resetSendSmsUrl with request type 4.
 */
package com.mivaro.snwishdom.login.base.login.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 发送短信任务，登录找回密码。
 *
 */

public class GetVerificationCodeTask<T> extends BaseNetTask<T> {

    private final String token;

    public GetVerificationCodeTask(String token) {
        this.token = token;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        // A null or empty token is put as is, because this class does no check.
        params.putData("token", token);
        return params;
    }

    @Override
    public String getUrl() {
        return LoginConstant.resetSendSmsUrl;
    }

    @Override
    public int getRequestType() {
        return 4;
    }
}
