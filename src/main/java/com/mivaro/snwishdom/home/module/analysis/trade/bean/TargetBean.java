/*
 * Carries one trade indicator entry for a sales channel: the channel code and name, and the
 * indicator's identifier, name, type, value and share. Every field is a String that is set and
 * read through plain accessors with no parsing. The share and the value therefore keep whatever
 * text format they were stored in.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 交易指标Bean
 */
public class TargetBean implements Serializable {
    /**
     * 渠道编码
     */
    private String chCd;
    /**
     * 渠道名称
     */
    private String chNM;
    /**
     * 指标标识
     */
    private String targetIndex;
    /**
     * 指标名称
     */
    private String targetNm;
    /**
     * 指标占比
     */
    private String targetPer;
    /**
     * 指标类型
     */
    private String targetType;
    /**
     * 指标值
     */
    private String targetValue;

    public String getChCd() {
        return chCd;
    }

    /**
     * chNM keeps its capital NM in both accessor names (getChNM and setChNM), unlike targetNm, so
     * any code that looks these up by name must match that spelling.
     */
    public String getChNM() {
        return chNM;
    }

    public String getTargetIndex() {
        return targetIndex;
    }

    public String getTargetNm() {
        return targetNm;
    }

    /**
     * targetPer is returned as stored text, with no check that it holds a number or a percentage.
     */
    public String getTargetPer() {
        return targetPer;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setChCd(String chCd) {
        this.chCd = chCd;
    }

    public void setChNM(String chNM) {
        this.chNM = chNM;
    }

    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
    }

    public void setTargetNm(String targetNm) {
        this.targetNm = targetNm;
    }

    public void setTargetPer(String targetPer) {
        this.targetPer = targetPer;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
}
