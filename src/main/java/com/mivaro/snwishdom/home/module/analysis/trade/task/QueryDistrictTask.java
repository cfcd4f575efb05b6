/*
 * Builds the request for the nationwide drill-down district list, which takes no filters.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

import org.json.JSONObject;

/**
 * 全国下钻地区
 */
public class QueryDistrictTask<T> extends BaseNetTask<T> {

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        // The query field holds the text of an empty JSON object, {}, because the task takes no
        // conditions.
        params.putData("query", new JSONObject().toString());
        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.districtUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
