/*
 * Builds a paged request for the region and channel ranking lists. The constructor keeps a page
 * number, a type string and an AnalysisConditionBean. getParams copies the bean's dates, time
 * type, brand, department, group, channel, terminal, order and district values, plus the page
 * number and type, into request fields. The page size is always the fixed string 10, and getUrl
 * and getRequestType give the endpoint and type code 1.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 数据分析 - 地区销售 - 区域排名，渠道排名
 */
public class QueryB2BCloudListTask<T> extends BaseNetTask<T> {
    /**
     * 条件
     */
    private AnalysisConditionBean conditionBean;
    private String type;
    private String pageNo;

    /**
     * @param pageNo        页码
     * @param type          类型
     * @param conditionBean 条件
     */
    public QueryB2BCloudListTask(String pageNo, String type, AnalysisConditionBean conditionBean) {
        this.pageNo = pageNo;
        this.type = type;
        this.conditionBean = conditionBean;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        // conditionBean is first read here, not in the constructor, so a null bean fails only when
        // the params are built. Any change made to the bean before this call is what gets sent.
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
        params.putData("pageSize", "10");
        params.putData("districtType", conditionBean.getDistrictType());
        params.putData("districtCd", conditionBean.getDistrictCd());
        params.putData("type", type);
        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.b2bCloudUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
