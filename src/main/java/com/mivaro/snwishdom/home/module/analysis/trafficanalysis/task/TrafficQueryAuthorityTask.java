/*
 * Network task that sends a single pageType parameter to NetConstant.authorityInfoExUrl, with the
 * result type T chosen by the caller.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.supplychain.base.task.BaseNetTask;

public class TrafficQueryAuthorityTask<T> extends BaseNetTask<T> {

    private String pageType;

    public TrafficQueryAuthorityTask(AnalysisPageType pageType) {
        // name() gives the enum constant's declared identifier, so renaming an AnalysisPageType
        // constant changes the value sent; a null pageType throws NullPointerException here.
        this.pageType = pageType.name();
    }
    @Override
    public AjaxParams getParams() {
        AjaxParams ap = new AjaxParams();
        ap.putData("pageType", pageType);
        return ap;
    }

    @Override
    public String getUrl() {
        return NetConstant.authorityInfoExUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
