/*
 * Builds a paged request for the product sales ranking. The constructor keeps a page number and an
 * AnalysisConditionBean. getParams sends the bean's dates, time type, brand, department, group,
 * channel, terminal and order values, plus the page number and a page size of 10. getUrl and
 * getRequestType give the endpoint and type code 1.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 销售排行任务
 * */
public class QuerySaleListTask<T> extends BaseNetTask<T> {
    private AnalysisConditionBean conditionBean ;
    private String pageNo;

    public QuerySaleListTask(String pageNo,AnalysisConditionBean conditionBean){
        this.pageNo = pageNo;
        this.conditionBean = conditionBean ;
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
        params.putData("chCd", conditionBean.getChCd());
        params.putData("terCd", conditionBean.getTerCd());
        params.putData("orderBy", conditionBean.getOrderBy());
        params.putData("pageNo", pageNo);
        // pageSize is fixed at "10" while pageNo comes from the caller as a string, so callers can
        // choose which page to fetch but cannot change how many rows a page holds.
        params.putData("pageSize", "10");
        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.saleRankUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
