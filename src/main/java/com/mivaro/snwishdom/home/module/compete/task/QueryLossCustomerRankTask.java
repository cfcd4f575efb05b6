/*
 * Requests one page of the customer loss top list. getParams sends pageNo with a fixed pageSize of
 * 10 and the eight shared condition fields. Its orderBy comes from getOrderByCustomer, so this
 * list's sort is kept apart from the compete rank's getOrderBy and the goods loss list's
 * getOrderByGoods.
 */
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

        params.putData("pageNo", pageNo);
        params.putData("pageSize", "10");
        params.putData("beginDate", condition.getBeginDate());
        params.putData("endDate", condition.getEndDate());
        params.putData("timeType", condition.getTimeType());
        params.putData("chCd", condition.getChCd());
        params.putData("terCd", condition.getTerCd());
        params.putData("brandCd", condition.getBrandCd());
        params.putData("deptCd", condition.getDeptCd());
        params.putData("l2GdsGroupCd", condition.getL2GdsGroupCd());
        // The sort key is read through getOrderByCustomer, not getOrderBy or getOrderByGoods.
        params.putData("orderBy", condition.getOrderByCustomer());

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.gdsLossFlowTopUrl;
    }

    @Override
    public int getRequestType() {
        // Returns 1, while QueryCompeteRankTask, which sends the same kind of paged flat fields,
        // returns 0.
        return 1;
    }
}
