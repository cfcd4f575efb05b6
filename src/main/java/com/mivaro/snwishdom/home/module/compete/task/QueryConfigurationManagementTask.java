/*
 * Sends a compete focus configuration request for a brand or goods. The constructor takes the
 * focus brand code and name, the focus goods code and name, an opType and a CommonConditionBean.
 * getParams merges these with the condition's brandCd/brandNm, deptCd/deptNm and
 * l2GdsGroupCd/l2GdsGroupNm into one map. Gson turns the map into the JSON string of the single
 * form field config.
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
 * @Description: 查询竞争关注不关注品牌、商品列表
 */
public class QueryConfigurationManagementTask<T> extends BaseNetTask<T> {
    private String focusBrandCd;
    private String focusBrandNm;
    private String focusGdsCd;
    private String focusGdsNm;
    private String opType;
    private CommonConditionBean condition;

    /**
     * The four focus arguments come in code-then-name pairs, brand pair first and goods pair
     * second. All are plain strings, so a caller must keep this exact order.
     */
    public QueryConfigurationManagementTask(String focusBrandCd, String focusBrandNm,
                                            String focusGdsCd, String focusGdsNm,
                                            String opType, CommonConditionBean condition) {
        this.focusBrandCd = focusBrandCd;
        this.focusBrandNm = focusBrandNm;
        this.focusGdsCd = focusGdsCd;
        this.focusGdsNm = focusGdsNm;
        this.opType = opType;
        this.condition = condition;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();

        // Unlike the query tasks, this map also carries the names from the condition, not just the
        // codes. Keys whose value is null are dropped by a default Gson, so passing null for the
        // goods pair leaves those keys out of the JSON.
        Map<String, String> config = new HashMap<>();
        config.put("brandCd", condition.getBrandCd());
        config.put("brandNm", condition.getBrandNm());
        config.put("deptCd", condition.getDeptCd());
        config.put("deptNm", condition.getDeptNm());
        config.put("l2GdsGroupCd", condition.getL2GdsGroupCd());
        config.put("l2GdsGroupNm", condition.getL2GdsGroupNm());
        config.put("focusBrandCd", focusBrandCd);
        config.put("focusBrandNm", focusBrandNm);
        config.put("focusGdsCd", focusGdsCd);
        config.put("focusGdsNm", focusGdsNm);
        config.put("opType", opType);

        params.putData("config", new Gson().toJson(config));

        return params;
    }

    @Override
    public String getUrl() {
        return NetConstant.configurationManagementUrl;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
