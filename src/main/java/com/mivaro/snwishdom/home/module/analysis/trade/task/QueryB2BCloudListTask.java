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

    /**
     * conditionBean must be non-null by the time this runs. Its values are sent as returned,
     * without the safeString wrapping used in QueryAllSaleChlDistTask.
     */
    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.put("beginDate", conditionBean.getBeginDate());
        params.put("endDate", conditionBean.getEndDate());
        params.put("timeType", conditionBean.getTimeType());
        params.put("brandCd", conditionBean.getBrandCd());
        params.put("deptCd", conditionBean.getDeptCd());
        params.put("l2GdsGroupCd", conditionBean.getL2GdsGroupCd());
        params.put("chCd", conditionBean.getChCd());
        params.put("terCd", conditionBean.getTerCd());
        params.put("orderBy", conditionBean.getOrderBy());
        params.put("pageNo", pageNo);
        // Page size is fixed at ten rows whatever the caller wants, so pageNo alone selects the
        // slice.
        params.put("pageSize", "10");
        params.put("districtType", conditionBean.getDistrictType());
        params.put("districtCd", conditionBean.getDistrictCd());
        // type is sent exactly as passed to the constructor, next to the district filters taken
        // from the condition.
        params.put("type", type);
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
