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

    /**
     * conditionBean must be non-null here. This is the only task that also sends beginCmpDate and
     * endCmpDate next to the main date range.
     */
    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.put("beginDate", conditionBean.getBeginDate());
        params.put("endDate", conditionBean.getEndDate());
        params.put("beginCmpDate", conditionBean.getBeginCmpDate());
        params.put("endCmpDate", conditionBean.getEndCmpDate());
        params.put("timeType", conditionBean.getTimeType());
        params.put("brandCd", conditionBean.getBrandCd());
        params.put("deptCd", conditionBean.getDeptCd());
        params.put("l2GdsGroupCd", conditionBean.getL2GdsGroupCd());
        params.put("chCd", conditionBean.getChCd());
        params.put("terCd", conditionBean.getTerCd());
        params.put("districtType", conditionBean.getDistrictType());
        params.put("districtCd", conditionBean.getDistrictCd());
        params.put("queryType", conditionBean.getQueryType());
        params.put("pageNo", pageNo);
        // Fixed at ten rows, the same as the ranking tasks, so changing it alters how many
        // districts each pageNo covers.
        params.put("pageSize", "10");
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
