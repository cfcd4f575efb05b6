package com.mivaro.snwishdom.home.module.compete.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 查询竞争榜单信息
 */

public class QueryCompeteRankTask<T> extends BaseNetTask<T> {
    private String pageNo;
    private CommonConditionBean condition;


    public QueryCompeteRankTask(String pageNo, CommonConditionBean condition) {
        this.pageNo = pageNo;
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        // The page number is forwarded as given. The page size is fixed at 10, whatever the caller
        // needs.
        params.put("pageNo", pageNo);
        params.put("pageSize", "10");
        params.put("beginDate", condition.getBeginDate());
        params.put("endDate", condition.getEndDate());
        params.put("timeType", condition.getTimeType());
        params.put("chCd", condition.getChCd());
        params.put("terCd", condition.getTerCd());
        params.put("brandCd", condition.getBrandCd());
        params.put("deptCd", condition.getDeptCd());
        params.put("l2GdsGroupCd", condition.getL2GdsGroupCd());
        // rankType and orderBy come from the shared condition, so a new sort must be set on the
        // bean before getParams runs.
        params.put("rankType", condition.getRankType());
        params.put("orderBy", condition.getOrderBy());

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.competeTopDataUrl;
    }

    @Override
    public int getRequestType() {
        return 0;
    }
}
