/*
 * Serializable read-only record for one recommended or monitored brand or product, holding rank,
 * code, name and picture as strings. There are no setters.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 推荐或监控的品牌/商品
 */
public class BrandOrGoodsBean implements Serializable {
    /**
     * 排名
     */
    private String targetIndex;
    /**
     * 品牌或商品编码
     */
    private String brandOrGdsCd;
    /**
     * 品牌或商品名称
     */
    private String brandOrGdsNm;
    /**
     * 品牌或商品图片
     */
    private String brandOrGdsPic;

    /**
     * The rank is a string, so ordering by it needs parsing first.
     */
    public String getTargetIndex() {
        return targetIndex;
    }

    public String getBrandOrGdsCd() {
        return brandOrGdsCd;
    }

    public String getBrandOrGdsNm() {
        return brandOrGdsNm;
    }

    public String getBrandOrGdsPic() {
        return brandOrGdsPic;
    }
}
