/*
 * A network task that queries version updates for the app name WISDOM. At construction it appends
 * the endpoint path to the environment's service base URL. The request body is a single bizParams
 * field holding JSON.
 */
package com.mivaro.snwisdom.base.update;

import android.content.Context;

import com.google.gson.Gson;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.service.config.MsopEnvConfig;
import com.mivaro.supplychain.base.task.BaseNetTask;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppTask<T> extends BaseNetTask<T> {
    private String url = "router/suning.custom.workbench.versionupdate";
    public UpdateAppTask(Context context){
        url = MsopEnvConfig.getInstance().getServiceUrl(context)+url;
    }
    @Override
    public AjaxParams getParams() {
        AjaxParams ajaxParams = new AjaxParams();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("appName","WISDOM");
        Map<String, Object> bizParamsMap = new HashMap<>();
        // After Gson serialization, bizParams is {"sn_request":{"appName":"WISDOM"}}.
        bizParamsMap.put("sn_request",reqMap);
        ajaxParams.putData("bizParams",new Gson().toJson(bizParamsMap));
        return ajaxParams;
    }

    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
