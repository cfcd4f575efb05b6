/*
 * Submits an SMS verification code for a security check. The token and code given to the
 * constructor are sent to LoginConstant.smsCheckUrl with request type 4.
 */
package com.mivaro.snwishdom.login.base.login.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 验证短信上送
 *
 */
public class SecurityCheckCodeTask<T> extends BaseNetTask<T> {

    private final String token;
    private final String verifyCode;

    public SecurityCheckCodeTask(String token, String verifyCode) {
        this.token = token;
        this.verifyCode = verifyCode;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        // Both values go in unchanged under the keys token and verifyCode, the same keys
        // LoginRestPwdTask uses.
        params.putData("token", token);
        params.putData("verifyCode", verifyCode);
        return params;
    }

    @Override
    public String getUrl() {
        return LoginConstant.smsCheckUrl;
    }

    @Override
    public int getRequestType() {
        return 4;
    }
}
