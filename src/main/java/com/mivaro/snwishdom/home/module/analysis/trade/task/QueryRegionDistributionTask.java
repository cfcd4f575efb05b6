/*
 * Builds a paged request for the regional sales distribution. The constructor keeps a page number
 * and an AnalysisConditionBean. getParams copies the bean's main and comparison date ranges, time
 * type, brand, department, group, channel, terminal, district and query type values, then the page
 * number and a fixed page size of 10. getUrl and getRequestType give the endpoint and type code 1.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 地区销售分布查询
 */
public class QueryRegionDistributionTask<T> extends BaseNetTask<T> {
    /**
     * 条件Bean
     */
    private AnalysisConditionBean conditionBean;
    private String pageNo;

    public QueryRegionDistributionTask(String pageNo, AnalysisConditionBean conditionBean) {
        this.pageNo = pageNo;
        this.conditionBean = conditionBean;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.putData("beginDate", conditionBean.getBeginDate());
        params.putData("endDate", conditionBean.getEndDate());
        // Only this task sends the comparison range, beginCmpDate and endCmpDate, next to the main
        // range, so the bean's comparison dates have an effect only through this request.
        params.putData("beginCmpDate", conditionBean.getBeginCmpDate());
        params.putData("endCmpDate", conditionBean.getEndCmpDate());
        params.putData("timeType", conditionBean.getTimeType());
        params.putData("brandCd", conditionBean.getBrandCd());
        params.putData("deptCd", conditionBean.getDeptCd());
        params.putData("l2GdsGroupCd", conditionBean.getL2GdsGroupCd());
        params.putData("chCd", conditionBean.getChCd());
        params.putData("terCd", conditionBean.getTerCd());
        params.putData("districtType", conditionBean.getDistrictType());
        params.putData("districtCd", conditionBean.getDistrictCd());
        params.putData("queryType", conditionBean.getQueryType());
        params.putData("pageNo", pageNo);
        params.putData("pageSize", "10");
        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.saleAreaDistrictUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
