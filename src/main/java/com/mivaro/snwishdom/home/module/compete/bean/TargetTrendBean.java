/*
 * Holds one point of an indicator trend: the indicator's name, type and raw value, the x-axis
 * date, the unit-converted y value and the tooltip time. Every value is a string, so any numeric
 * use needs parsing first. Only name and type have setters, so the date and values stay null
 * unless filled from outside this class.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 指标及其趋势点
 */
public class TargetTrendBean implements Serializable {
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
    /**
     * 统计日期（横坐标）
     */
    private String staticDate;
    /**
     * 按单位换算后的值（纵坐标）
     */
    private String unitValue;
    /**
     * 统计时间（提示框日期）
     */
    private String statisTime;

    public String getTargetNm() {
        return targetNm;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getStaticDate() {
        return staticDate;
    }

    public String getUnitValue() {
        return unitValue;
    }

    public String getStatisTime() {
        return statisTime;
    }

    public void setTargetNm(String targetNm) {
        this.targetNm = targetNm;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
