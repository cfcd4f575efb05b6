/*
 * Builds the request for the brand overview summary. The constructor stores a CommonConditionBean,
 * and getParams copies its beginDate, endDate, timeType, chCd, terCd, brandCd, deptCd and
 * l2GdsGroupCd into flat AjaxParams form fields. The bean's getters run only when getParams is
 * called, so edits made to the bean after construction still reach the request.
 */
package com.mivaro.snwishdom.home.module.compete.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 竞争概览总体概览汇总
 */

public class QueryBrandOverViewTask<T> extends BaseNetTask<T> {
    private CommonConditionBean condition;

    public QueryBrandOverViewTask(CommonConditionBean condition) {
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        // A null condition is not caught by the constructor; it fails here with a
        // NullPointerException on the first getter.
        AjaxParams params = new AjaxParams();
        params.putData("beginDate", condition.getBeginDate());
        params.putData("endDate", condition.getEndDate());
        params.putData("timeType", condition.getTimeType());
        params.putData("chCd", condition.getChCd());
        params.putData("terCd", condition.getTerCd());
        params.putData("brandCd", condition.getBrandCd());
        params.putData("deptCd", condition.getDeptCd());
        params.putData("l2GdsGroupCd", condition.getL2GdsGroupCd());

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.brandOverViewUrl;
    }

    @Override
    public int getRequestType() {
        // Returns 0, like QueryCompeteRankTask and QueryCoreTargetTask, while the loss, monitor,
        // search and configuration tasks here return 1.
        return 0;
    }
}
