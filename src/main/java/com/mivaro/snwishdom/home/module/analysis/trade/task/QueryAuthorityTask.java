/*
 * Builds the request that fetches authority information for one analysis page. The constructor
 * keeps the name of the enum constant, getParams sends it as pageType, and getUrl and
 * getRequestType give the endpoint and type code 1.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

public class QueryAuthorityTask<T> extends BaseNetTask<T> {
    private String pageType;

    /**
     * A null pageType leaves the field null, and getParams then sends Utility.toSafeString(null)
     * instead of failing here.
     */
    public QueryAuthorityTask(AnalysisPageType pageType) {
        if (pageType != null) {
            // name() returns the constant's declared identifier, so renaming an AnalysisPageType
            // constant changes the value sent.
            this.pageType = pageType.name();
        }
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.putData("pageType", Utility.toSafeString(pageType));
        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.authorityInfoUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
