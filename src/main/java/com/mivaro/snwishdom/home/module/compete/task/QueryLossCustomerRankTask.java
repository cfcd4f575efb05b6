package com.mivaro.snwishdom.home.module.compete.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * @Description: 竞争概览客户流失Top榜单
 */
public class QueryLossCustomerRankTask<T> extends BaseNetTask<T> {
    private String pageNo;
    private CommonConditionBean condition;

    public QueryLossCustomerRankTask(String pageNo, CommonConditionBean condition) {
        this.pageNo = pageNo;
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();

        // Ten rows per page, fixed. pageNo is forwarded unchanged.
        params.put("pageNo", pageNo);
        params.put("pageSize", "10");
        params.put("beginDate", condition.getBeginDate());
        params.put("endDate", condition.getEndDate());
        params.put("timeType", condition.getTimeType());
        params.put("chCd", condition.getChCd());
        params.put("terCd", condition.getTerCd());
        params.put("brandCd", condition.getBrandCd());
        params.put("deptCd", condition.getDeptCd());
        params.put("l2GdsGroupCd", condition.getL2GdsGroupCd());
        // This is sent as orderBy but taken from getOrderByCustomer, so this list keeps a sort
        // separate from the goods list and the compete rank.
        params.put("orderBy", condition.getOrderByCustomer());

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.gdsLossFlowTopUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
