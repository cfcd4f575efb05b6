/*
 * Requests the loss overview summary. getParams sends the same eight flat fields as
 * QueryBrandOverViewTask and QueryCoreTargetTask: beginDate, endDate, timeType, chCd, terCd,
 * brandCd, deptCd and l2GdsGroupCd. They are read from the condition at call time, but
 * getRequestType here returns 1 instead of 0.
 */
package com.mivaro.snwishdom.home.module.compete.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * @Description: 竞争概览流失总览汇总
 */
public class QueryLossOverViewTask<T> extends BaseNetTask<T> {
    private CommonConditionBean condition;

    public QueryLossOverViewTask(CommonConditionBean condition) {
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        // No paging or orderBy fields are added, unlike the loss rank tasks.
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
        return NetConstant.industryLossUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
