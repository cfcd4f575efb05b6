/*
 * Carries one product row of a sales query result: a product code, name and picture address, plus
 * one indicator's identifier, name, type and value. Every field is a plain String. SaleListResult
 * holds a list of these in its dataList. The setters store values as given and the getters return
 * them unchanged, with no checks or conversion, so a field that was never set reads back as null.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 商品Bean
 */
public class SaleListBean implements Serializable {
    /**
     * 商品编码
     */
    private String gdsCd;
    /**
     * 商品名称
     */
    private String gdsNm;
    /**
     * 图片地址
     */
    private String gdsPic;
    /**
     * 指标标识
     */
    private String targetIndex;
    /**
     * 指标名称
     */
    private String targetNm;
    /**
     * 指标类型
     */
    private String targetType;
    /**
     * 指标值
     */
    private String targetValue;

    public String getGdsCd() {
        return gdsCd;
    }

    public String getGdsNm() {
        return gdsNm;
    }

    public String getGdsPic() {
        return gdsPic;
    }

    public String getTargetIndex() {
        return targetIndex;
    }

    public String getTargetNm() {
        return targetNm;
    }

    public String getTargetType() {
        return targetType;
    }

    /**
     * The indicator value comes back as text exactly as it was stored; any number formatting or
     * parsing is left to the caller.
     */
    public String getTargetValue() {
        return targetValue;
    }

    public void setGdsCd(String gdsCd) {
        this.gdsCd = gdsCd;
    }

    public void setGdsNm(String gdsNm) {
        this.gdsNm = gdsNm;
    }

    public void setGdsPic(String gdsPic) {
        this.gdsPic = gdsPic;
    }

    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
    }

    public void setTargetNm(String targetNm) {
        this.targetNm = targetNm;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
}
