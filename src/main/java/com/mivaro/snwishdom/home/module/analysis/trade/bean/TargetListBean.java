package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 指标
 */
public class TargetListBean implements Serializable {

    /**
     * 渠道编码
     */
    public String chCd;
    /**
     * 渠道名称
     */
    public String chNM;
    /**
     * 指标标识
     */
    public String targetIndex;
    /**
     * 指标标识名称
     */
    public String targetNm;
    /**
     * 指标占比
     */
    public String targetPer;
    /**
     * 指标类型
     */
    public String targetType;
    /**
     * 指标值
     */
    public String targetValue;
    /**
     * 单位
     */
    public String unitVal;

}
