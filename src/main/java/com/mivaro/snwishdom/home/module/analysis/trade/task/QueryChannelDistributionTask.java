/*
 * Builds the request for channel distribution data from an AnalysisConditionBean. getParams reads
 * the stored bean when it is called and copies its dates, time type, brand, department, group,
 * terminal and order values into request fields. getUrl and getRequestType give the endpoint and
 * type code 1.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 渠道分布查询
 */
public class QueryChannelDistributionTask<T> extends BaseNetTask<T> {
    /**
     * 条件Bean
     */
    private AnalysisConditionBean conditionBean;

    public QueryChannelDistributionTask(AnalysisConditionBean conditionBean) {
        this.conditionBean = conditionBean;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.putData("beginDate", conditionBean.getBeginDate());
        params.putData("endDate", conditionBean.getEndDate());
        params.putData("timeType", conditionBean.getTimeType());
        params.putData("brandCd", conditionBean.getBrandCd());
        params.putData("deptCd", conditionBean.getDeptCd());
        params.putData("l2GdsGroupCd", conditionBean.getL2GdsGroupCd());
        // Unlike every other condition-bean task here, this one sends no chCd, and it sends no
        // pageNo or pageSize either.
        params.putData("terCd", conditionBean.getTerCd());
        params.putData("orderBy", conditionBean.getOrderBy());
        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.saleChlDistUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
