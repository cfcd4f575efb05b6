/*
 * One slice of the all-channel sales pie chart: channel name, value and share, all kept as the
 * strings received.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 全渠道销售饼图数据
 */
public class PhotoBean implements Serializable {
    /**
     * 渠道名称
     */
    private String chNM;
    /**
     * 指标值
     */
    private String targetValue;
    /**
     * 占比
     */
    private String percent;

    public String getChNM() {
        return chNM;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getPercent() {
        return percent;
    }
}
