/*
 * Holds one target as three text values, targetNm, targetType and targetValue, set and read
 * through plain accessors. Nothing parses or checks them, so each field stays null until its
 * setter runs.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model;

import java.io.Serializable;

public class TargetTrendBean implements Serializable{

    private String targetNm;
    private String targetType;
    private String targetValue;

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
