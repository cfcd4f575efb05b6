/*
 * Requests paged brand or goods compete analysis. Unlike the flat-field tasks, getParams packs
 * pageNo, pageSize, queryType, recType and the condition's brandCd, deptCd and l2GdsGroupCd into a
 * map. Gson serializes that map, and the JSON string is sent as the single form field query. No
 * dates, timeType, chCd or terCd are sent.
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
 * @Description: 品牌竞争分析,商品竞争分析汇总
 */
public class QueryCompeteTask<T> extends BaseNetTask<T> {
    private String pageNo;
    private String pageSize;
    private CommonConditionBean condition;
    private String queryType;
    private String recType;

    /**
     * The order is pageNo, pageSize, queryType, recType, condition. The four strings share a type,
     * so swapped arguments still compile.
     */
    public QueryCompeteTask(String pageNo, String pageSize, String queryType, String recType, CommonConditionBean condition) {
        this.pageNo = pageNo;
        this.condition = condition;
        this.queryType = queryType;
        this.pageSize = pageSize;
        this.recType = recType;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();

        // HashMap keeps no key order, so the JSON field order is unspecified. A null value such as
        // an unset recType is left out of the JSON by a default Gson.
        Map<String, String> query = new HashMap<>();
        query.put("pageNo", pageNo);
        query.put("pageSize", pageSize);
        query.put("brandCd", condition.getBrandCd());
        query.put("deptCd", condition.getDeptCd());
        query.put("l2GdsGroupCd", condition.getL2GdsGroupCd());
        query.put("queryType", queryType);
        query.put("recType", recType);

        params.putData("query", new Gson().toJson(query));

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.brandOrGoodsUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
