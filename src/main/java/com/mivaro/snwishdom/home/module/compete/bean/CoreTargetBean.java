/*
 * Describes one core metric compared across three parties: the brand itself, its competitors and
 * the industry. It holds a metric name, a current value for each party, one shared unit, one
 * shared pair of axis label arrays, and a trend list for each party. The three series therefore
 * share a single set of axes and a single unit.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 核心指标：本品牌/竞品/行业
 */
public class CoreTargetBean implements Serializable {
    /**
     * 指标名称
     */
    private String targetNm;
    /**
     * 本品牌值
     */
    private String targetSelfValue;
    /**
     * 竞品值
     */
    private String targetCompValue;
    /**
     * 行业值
     */
    private String targetIndustryValue;
    /**
     * 单位
     */
    private String unit;
    /**
     * 横坐标
     */
    private String[] xCoordinate;
    /**
     * 纵坐标
     */
    private String[] yCoordinate;
    /**
     * 本品牌趋势
     */
    private List<TargetTrendBean> targetSelfTrend;
    /**
     * 竞品趋势
     */
    private List<TargetTrendBean> targetCompTrend;
    /**
     * 行业趋势
     */
    private List<TargetTrendBean> targetIndustryTrend;

    public String getTargetNm() {
        return targetNm;
    }

    public String getTargetSelfValue() {
        return targetSelfValue;
    }

    public String getTargetCompValue() {
        return targetCompValue;
    }

    public String getTargetIndustryValue() {
        return targetIndustryValue;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Returns the array itself, so changes made through it are visible in this object.
     */
    public String[] getxCoordinate() {
        return xCoordinate;
    }

    public String[] getyCoordinate() {
        return yCoordinate;
    }

    public List<TargetTrendBean> getTargetSelfTrend() {
        return targetSelfTrend;
    }

    public List<TargetTrendBean> getTargetCompTrend() {
        return targetCompTrend;
    }

    public List<TargetTrendBean> getTargetIndustryTrend() {
        return targetIndustryTrend;
    }
}
