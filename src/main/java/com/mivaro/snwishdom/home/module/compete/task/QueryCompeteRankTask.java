/*
 * Requests one page of the compete rank list. getParams sends the pageNo given to the constructor
 * with a fixed pageSize of 10, the same eight condition fields as the overview tasks, and rankType
 * and orderBy read from the CommonConditionBean. The ranking type and sort order therefore come
 * from the shared condition rather than from this task.
 */
package com.mivaro.snwishdom.home.module.compete.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 查询竞争榜单信息
 */

public class QueryCompeteRankTask<T> extends BaseNetTask<T> {
    /**
     * Sent exactly as given, as a string; no range or format check is made here.
     */
    private String pageNo;
    private CommonConditionBean condition;


    public QueryCompeteRankTask(String pageNo, CommonConditionBean condition) {
        this.pageNo = pageNo;
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.putData("pageNo", pageNo);
        // Page size is hard-coded as the string "10", so callers choose only which page to fetch,
        // not how many rows.
        params.putData("pageSize", "10");
        params.putData("beginDate", condition.getBeginDate());
        params.putData("endDate", condition.getEndDate());
        params.putData("timeType", condition.getTimeType());
        params.putData("chCd", condition.getChCd());
        params.putData("terCd", condition.getTerCd());
        params.putData("brandCd", condition.getBrandCd());
        params.putData("deptCd", condition.getDeptCd());
        params.putData("l2GdsGroupCd", condition.getL2GdsGroupCd());
        params.putData("rankType", condition.getRankType());
        params.putData("orderBy", condition.getOrderBy());

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.competeTopDataUrl;
    }

    @Override
    public int getRequestType() {
        return 0;
    }
}
