/*
 * Requests loss destination detail for one lost goods item. getParams sends the eight shared
 * condition fields plus gdsCd, all read from the CommonConditionBean, so the item must be set on
 * the condition before getParams runs. No paging fields are sent.
 */
package com.mivaro.snwishdom.home.module.compete.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * @Description: 竞争概览流失商品榜单流失去向
 */
public class QueryLossGoodsRankDetailTask<T> extends BaseNetTask<T> {
    private CommonConditionBean condition;

    public QueryLossGoodsRankDetailTask(CommonConditionBean condition) {
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.putData("beginDate", condition.getBeginDate());
        params.putData("endDate", condition.getEndDate());
        params.putData("timeType", condition.getTimeType());
        params.putData("chCd", condition.getChCd());
        params.putData("terCd", condition.getTerCd());
        params.putData("brandCd", condition.getBrandCd());
        params.putData("deptCd", condition.getDeptCd());
        params.putData("l2GdsGroupCd", condition.getL2GdsGroupCd());
        // The item code comes from the condition, not from a constructor argument, unlike
        // SearchBrandOrGoodsTask, which takes gdsCd separately.
        params.putData("gdsCd", condition.getGdsCd());

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.gdsLossDetailUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
