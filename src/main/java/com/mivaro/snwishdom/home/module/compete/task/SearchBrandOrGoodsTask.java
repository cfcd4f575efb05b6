/*
 * Searches brands or goods within the current condition. The constructor takes the condition
 * first, then gdsCd and brandCdOrNm. getParams puts those two with the condition's brandCd, deptCd
 * and l2GdsGroupCd into a map, which Gson serializes into the single form field search.
 */
package com.mivaro.snwishdom.home.module.compete.task;

import com.google.gson.Gson;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.supplychain.base.task.BaseNetTask;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 根据查询条件搜索品牌or商品
 */
public class SearchBrandOrGoodsTask<T> extends BaseNetTask<T> {
    private String gdsCd;
    private String brandCdOrNm;
    private CommonConditionBean condition;

    public SearchBrandOrGoodsTask(CommonConditionBean condition, String gdsCd, String brandCdOrNm) {
        this.gdsCd = gdsCd;
        this.brandCdOrNm = brandCdOrNm;
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();

        Map<String, String> search = new HashMap<>();
        search.put("brandCd", condition.getBrandCd());
        search.put("deptCd", condition.getDeptCd());
        search.put("l2GdsGroupCd", condition.getL2GdsGroupCd());
        // Both search inputs come from the constructor, not from the condition. A null one is left
        // out of the JSON by a default Gson.
        search.put("gdsCd", gdsCd);
        search.put("brandCdOrNm", brandCdOrNm);

        // HashMap order is unspecified, so the JSON key order can vary between runs; the receiver
        // must match fields by key.
        params.putData("search", new Gson().toJson(search));

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.searchBrandOrGdsUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
