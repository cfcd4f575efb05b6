/*
 * Asks for an SMS code for security verification, sending the constructor's token to
 * LoginConstant.smsSendUrl with request type 4. SecurityCheckCodeTask submits a code under the
 * same token key.
 */
package com.mivaro.snwishdom.login.base.login.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 发送短信任务，安全验证
 *
 */

public class SecurityVerificationCodeTask<T> extends BaseNetTask<T> {

    private final String token;


    public SecurityVerificationCodeTask(String token) {
        this.token = token;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        // Apart from the URL, the request matches GetVerificationCodeTask.
        params.putData("token", token);
        return params;
    }

    @Override
    public String getUrl() {
        return LoginConstant.smsSendUrl;
    }

    @Override
    public int getRequestType() {
        return 4;
    }
}
