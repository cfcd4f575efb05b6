/*
 * Gives BaseNetTask a request to NetConstant.agreementUpdateUrl with request type 2. Its only
 * parameter is appName, set to "wisdom". The class has no fields, so every instance builds the
 * same request.
 */
package com.mivaro.snwishdom.home.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * <p>
 * 隐私协议同意状态保存
 */

public class PrivacyAgreeTask extends BaseNetTask {

    @Override
    public String getUrl() {
        return NetConstant.agreementUpdateUrl;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.putData("appName", "wisdom");
        return params;
    }

    @Override
    public int getRequestType() {
        return 2;
    }

}
