package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 某一渠道分组（全渠道/线上/线下）的分布数据
 */
public class ChannelBean implements Serializable {
    /**
     * 渠道指标
     */
    public List<ChannelTargetBean> targetList;
    /**
     * 横坐标
     */
    public String[] x_coordinate;
    /**
     * 纵坐标
     */
    public String[] y_coordinate;
    /**
     * 单位
     */
    public String unit;
    /**
     * 合计
     */
    public String targetSum;
}
