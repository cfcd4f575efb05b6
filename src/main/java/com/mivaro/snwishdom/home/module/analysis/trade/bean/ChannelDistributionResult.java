/*
 * Response for the landscape channel pie chart: status fields, a total with its unit, and one
 * ChannelTargetBean per slice.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 渠道分布（横屏饼图）查询结果
 */
public class ChannelDistributionResult implements Serializable {
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 合计
     */
    private String targetSum;
    /**
     * 单位
     */
    private String unit;
    /**
     * 渠道指标
     */
    private List<ChannelTargetBean> targetList;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getTargetSum() {
        return targetSum;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * May be null if the response has no list; each entry's share is a percentage string, not a
     * number.
     */
    public List<ChannelTargetBean> getTargetList() {
        return targetList;
    }
}
