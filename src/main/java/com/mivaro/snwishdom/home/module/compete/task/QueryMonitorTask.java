/*
 * Requests a page of brand or goods monitoring data. It builds the same JSON query field as
 * QueryCompeteTask, with pageNo, pageSize, queryType and the condition's brandCd, deptCd and
 * l2GdsGroupCd, but without recType. It is sent to its own URL.
 */
package com.mivaro.snwishdom.home.module.compete.task;

import com.google.gson.Gson;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 品牌监控,商品监控汇总
 */
public class QueryMonitorTask<T> extends BaseNetTask<T> {
    private String pageNo;
    private String pageSize;
    private CommonConditionBean condition;
    private String queryType;

    /**
     * Here pageSize is supplied by the caller as a string, unlike the rank tasks, which fix it at
     * 10.
     */
    public QueryMonitorTask(String pageNo, String pageSize, String queryType, CommonConditionBean condition) {
        this.pageNo = pageNo;
        this.condition = condition;
        this.queryType = queryType;
        this.pageSize = pageSize;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();

        Map<String, String> query = new HashMap<>();
        query.put("pageNo", pageNo);
        query.put("pageSize", pageSize);
        query.put("brandCd", condition.getBrandCd());
        query.put("deptCd", condition.getDeptCd());
        query.put("l2GdsGroupCd", condition.getL2GdsGroupCd());
        query.put("queryType", queryType);

        // The whole map goes as one JSON string under the form key query. A null value such as an
        // unset queryType is dropped from it by a default Gson.
        params.putData("query", new Gson().toJson(query));

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.brandOrGdsMonitorUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
