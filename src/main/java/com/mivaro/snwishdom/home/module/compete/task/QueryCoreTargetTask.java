/*
 * Requests the core indicator overview for a brand or goods under the current condition. getParams
 * copies beginDate, endDate, timeType, chCd, terCd, brandCd, deptCd and l2GdsGroupCd from the
 * stored CommonConditionBean into flat form fields. This is the same set QueryBrandOverViewTask
 * sends, and getRequestType likewise returns 0.
 */
package com.mivaro.snwishdom.home.module.compete.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 查询品牌或商品竞争核心指标概览
 */

public class QueryCoreTargetTask<T> extends BaseNetTask<T> {
    private CommonConditionBean condition;

    public QueryCoreTargetTask(CommonConditionBean condition) {
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        // Condition getters run here, not in the constructor, so a null condition fails only when
        // the parameters are built.
        AjaxParams params = new AjaxParams();
        params.putData("beginDate",condition.getBeginDate());
        params.putData("endDate",condition.getEndDate());
        params.putData("timeType",condition.getTimeType());
        params.putData("chCd",condition.getChCd());
        params.putData("terCd",condition.getTerCd());
        params.putData("brandCd",condition.getBrandCd());
        params.putData("deptCd",condition.getDeptCd());
        params.putData("l2GdsGroupCd",condition.getL2GdsGroupCd());

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.coreTargetUrl;
    }

    @Override
    public int getRequestType() {
        return 0;
    }
}
