/*
 * Task that fetches the login public key from LoginConstant.userLoginUrl with request type 1 and
 * no parameters.
 */
package com.mivaro.snwishdom.login.base.login.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 *
 *登录公钥
 *
 */
public class LoginPublicKeyTask<T> extends BaseNetTask<T> {

    public LoginPublicKeyTask() {
    }

    @Override
    public AjaxParams getParams() {
        // No parameter object is built; null is returned instead of an empty AjaxParams.
        return null;
    }

    @Override
    public String getUrl() {
        return LoginConstant.userLoginUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
