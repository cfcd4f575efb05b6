/*
 * Describes one network request for the all-channel sales distribution. The constructor stores a
 * brand code, a department code and an l2GdsGroupCd code, and getParams turns them into request
 * fields. getUrl and getRequestType supply the endpoint and the request type code 1 to the
 * BaseNetTask base.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

/**
 * 数据分析--销售趋势--全端交易趋势分析
 */
public class QueryAllSaleChlDistTask<T> extends BaseNetTask<T> {
    private String brandCd;
    private String deptCd;
    private String l2GdsGroupCd;

    public QueryAllSaleChlDistTask(String brandCd, String deptCd, String l2GdsGroupCd) {
        this.brandCd = brandCd;
        this.deptCd = deptCd;
        this.l2GdsGroupCd = l2GdsGroupCd;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        // Each code goes through Utility.toSafeString before it is put, unlike the condition-bean
        // tasks, which put their getter values directly.
        params.putData("brandCd", Utility.toSafeString(brandCd));
        params.putData("deptCd", Utility.toSafeString(deptCd));
        params.putData("l2GdsGroupCd", Utility.toSafeString(l2GdsGroupCd));
        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.allSaleChlDistUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
