/*
 * One channel's figure in a distribution. It holds the code, display name, raw value, share as a
 * string such as "12.5%", and the value rescaled to the response unit. All fields are strings as
 * received, so any arithmetic needs parsing first.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 渠道指标
 */
public class ChannelTargetBean implements Serializable {
    /**
     * 渠道编码
     */
    private String chCd;
    /**
     * 渠道名称
     */
    private String chNM;
    /**
     * 指标值
     */
    private String targetValue;
    /**
     * 指标占比，如"12.5%"
     */
    private String targetPer;
    /**
     * 按单位换算后的值
     */
    private String unitVal;

    public String getChCd() {
        return chCd;
    }

    public String getChNM() {
        return chNM;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getTargetPer() {
        return targetPer;
    }

    public String getUnitVal() {
        return unitVal;
    }
}
