/*
 * Task that fetches the password public key from LoginConstant.secretKeyUrl; like
 * LoginPublicKeyTask, it uses request type 1 and sends no parameters.
 */
package com.mivaro.snwishdom.login.base.login.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 *
 *  密码公钥接口
 *
 */

public class PasswordPublicKeyTask<T> extends BaseNetTask<T> {

    public PasswordPublicKeyTask() {
    }

    @Override
    public AjaxParams getParams() {
        // Null is returned instead of an empty AjaxParams.
        return null;
    }

    @Override
    public String getUrl() {
        return LoginConstant.secretKeyUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
