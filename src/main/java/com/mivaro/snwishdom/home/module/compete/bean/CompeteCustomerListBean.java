/*
 * Read-only serializable row for one product that lost customers went to: rank, name, picture,
 * brand name and metric value, all strings.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 流失客流去向商品
 */
public class CompeteCustomerListBean implements Serializable {
    /**
     * 排名
     */
    private String targetIndex;
    /**
     * 商品名称
     */
    private String gdsNm;
    /**
     * 商品图片
     */
    private String gdsPic;
    /**
     * 品牌名称
     */
    private String brandNm;
    /**
     * 指标值
     */
    private String targetValue;

    public String getTargetIndex() {
        return targetIndex;
    }

    public String getGdsNm() {
        return gdsNm;
    }

    public String getGdsPic() {
        return gdsPic;
    }

    public String getBrandNm() {
        return brandNm;
    }

    /**
     * The value is a bare string with no unit attached, so any formatting is left to whatever
     * displays it.
     */
    public String getTargetValue() {
        return targetValue;
    }
}
