/*
 * Gives BaseNetTask a request to NetConstant.agreementQueryUrl with request type 2. Its single
 * parameter is appName, set to "wisdom". It keeps no fields, so each instance yields an identical
 * request.
 */
package com.mivaro.snwishdom.home.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * <p>
 * 隐私协议状态查询
 * <p>
 */

public class PrivacyQueryTask extends BaseNetTask {

    @Override
    public String getUrl() {
        return NetConstant.agreementQueryUrl;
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
