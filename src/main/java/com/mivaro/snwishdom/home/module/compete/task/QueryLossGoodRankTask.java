/*
 * Requests one page of the lost goods top list. Its parameters match QueryLossCustomerRankTask
 * field for field, including the fixed pageSize of 10. Only the orderBy source, getOrderByGoods,
 * and the URL differ.
 */
package com.mivaro.snwishdom.home.module.compete.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * @Description: 竞争概览客户流失商品榜单
 */
public class QueryLossGoodRankTask<T> extends BaseNetTask<T> {
    private String pageNo;
    private CommonConditionBean condition;

    public QueryLossGoodRankTask(String pageNo, CommonConditionBean condition) {
        this.pageNo = pageNo;
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();

        params.putData("pageNo", pageNo);
        // The page size is hard-coded, so only pageNo changes between calls for successive pages.
        params.putData("pageSize", "10");
        params.putData("beginDate", condition.getBeginDate());
        params.putData("endDate", condition.getEndDate());
        params.putData("timeType", condition.getTimeType());
        params.putData("chCd", condition.getChCd());
        params.putData("terCd", condition.getTerCd());
        params.putData("brandCd", condition.getBrandCd());
        params.putData("deptCd", condition.getDeptCd());
        params.putData("l2GdsGroupCd", condition.getL2GdsGroupCd());
        // The sort key comes from the goods-specific getter, so this list is ordered by its own
        // condition field.
        params.putData("orderBy", condition.getOrderByGoods());

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.gdsLossTopUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
