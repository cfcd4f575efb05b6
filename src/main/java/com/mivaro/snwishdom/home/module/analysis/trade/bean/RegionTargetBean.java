package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 区域指标
 */
public class RegionTargetBean implements Serializable {
    /**
     * 排名
     */
    public String targetIndex;
    /**
     * 区域名称
     */
    public String districtNm;
    /**
     * 按单位换算后的值
     */
    public String unitValue;
    /**
     * 指标值
     */
    public String kpiVal;
    /**
     * 对比变化，如"-3.5%"
     */
    public String kpiCmpVal;
    /**
     * 行业占比
     */
    public String kpiValIndustryPer;
    /**
     * 对比期行业占比
     */
    public String kpiCmpValIndustryPer;
}
