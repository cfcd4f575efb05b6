/*
 * Builds the request for the transaction price distribution. getParams reads the stored
 * AnalysisConditionBean when it is called and sends its dates, time type, brand, department,
 * group, channel, terminal and queryType values. getUrl and getRequestType give the endpoint and
 * type code 1.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 数据分析 -- 销售趋势 -- 成交价格分布查询
 */
public class QueryPriceDistributionTask<T> extends BaseNetTask<T> {
    /**
     * 筛选条件
     */
    private AnalysisConditionBean conditionBean;

    public QueryPriceDistributionTask(AnalysisConditionBean conditionBean) {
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
        params.putData("chCd", conditionBean.getChCd());
        params.putData("terCd", conditionBean.getTerCd());
        // queryType takes the place of the orderBy that the ranking tasks send, and this request
        // sends no orderBy and no paging fields at all.
        params.putData("queryType", conditionBean.getQueryType());
        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.salePriceDistUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
