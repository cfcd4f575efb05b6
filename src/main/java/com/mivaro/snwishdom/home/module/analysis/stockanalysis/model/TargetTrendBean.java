/*
 * Serializable holder for one trend-analysis result: an indicator name, type and value, all kept
 * as strings and filled and read through plain setters and getters, with no validation or
 * conversion.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model;

import java.io.Serializable;

/**
 * 趋势分析返回结果
 *
 */
public class TargetTrendBean implements Serializable { private String targetNm;//指标名称

    private String targetType;//指标类型

    private String targetValue;//指标值

    public String getTargetNm() {
        return targetNm;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetValue() {
        return targetValue;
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
