/*
 * Search result row for a brand or product: its code, name and picture plus two flags, recommended
 * and followed.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 品牌商品搜索条目
 */
public class DataListBean implements Serializable {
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
     * 是否推荐
     */
    private String isRec;
    /**
     * 是否已关注
     */
    private String isFocus;

    public String getBrandOrGdsCd() {
        return brandOrGdsCd;
    }

    public String getBrandOrGdsNm() {
        return brandOrGdsNm;
    }

    public String getBrandOrGdsPic() {
        return brandOrGdsPic;
    }

    /**
     * The flags are strings rather than booleans, and nothing here interprets them, so their
     * encoding is whatever the data supplies.
     */
    public String getIsRec() {
        return isRec;
    }

    public String getIsFocus() {
        return isFocus;
    }
}
