/*
 * One entry in a competition rank or lost-goods list. It holds identity (rank, code, name,
 * picture), one metric's name, value and unit, and chart data. The chart data is a pair of axis
 * label arrays plus two TargetTrendBean series, one for the item itself and one for its
 * comparison. All fields are read through getters only.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 竞争排行/流失商品条目
 */
public class CompeteRankBean implements Serializable {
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
     * 指标名称
     */
    private String targetNm;
    /**
     * 指标值
     */
    private String targetValue;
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
     * 本品趋势
     */
    private List<TargetTrendBean> targetTrend;
    /**
     * 对比趋势
     */
    private List<TargetTrendBean> targetPerTrend;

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

    public String getTargetNm() {
        return targetNm;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Returns the array itself, so a caller's changes to its elements show up in this object.
     */
    public String[] getxCoordinate() {
        return xCoordinate;
    }

    public String[] getyCoordinate() {
        return yCoordinate;
    }

    /**
     * Returned directly, not copied, and null when the data had no trend.
     */
    public List<TargetTrendBean> getTargetTrend() {
        return targetTrend;
    }

    public List<TargetTrendBean> getTargetPerTrend() {
        return targetPerTrend;
    }
}
