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

    /**
     * The condition is read lazily in getParams, and a null bean fails there.
     */
    public QueryLossGoodsRankDetailTask(CommonConditionBean condition) {
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.put("beginDate", condition.getBeginDate());
        params.put("endDate", condition.getEndDate());
        params.put("timeType", condition.getTimeType());
        params.put("chCd", condition.getChCd());
        params.put("terCd", condition.getTerCd());
        params.put("brandCd", condition.getBrandCd());
        params.put("deptCd", condition.getDeptCd());
        params.put("l2GdsGroupCd", condition.getL2GdsGroupCd());
        // gdsCd is taken from the condition, not from a constructor argument, so the bean must
        // name the goods row before this task runs. No paging is sent.
        params.put("gdsCd", condition.getGdsCd());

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
