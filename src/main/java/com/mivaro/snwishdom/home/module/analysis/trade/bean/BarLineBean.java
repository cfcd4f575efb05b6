/*
 * Collects one bar chart's data as three parallel lists, appended one entry at a time; index i in
 * xList, yList and targetList describes the same bar.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图一组柱子的数据：横轴、纵轴与对应的渠道指标，三者按添加顺序一一对应
 */
public class BarLineBean {
    /**
     * 横轴标签
     */
    private final List<String> xList = new ArrayList<>();
    /**
     * 纵轴数值
     */
    private final List<String> yList = new ArrayList<>();
    /**
     * 柱子对应的指标
     */
    private final List<ChannelTargetBean> targetList = new ArrayList<>();

    /**
     * Nothing checks that the three lists grow together; calling addX, addY and addBean once each
     * per bar keeps the indexes aligned.
     */
    public void addX(String x) {
        xList.add(x);
    }

    public void addY(String y) {
        yList.add(y);
    }

    public void addBean(ChannelTargetBean bean) {
        targetList.add(bean);
    }

    /**
     * Returns the live list, so any change the caller makes also changes this bean.
     */
    public List<String> getxList() {
        return xList;
    }

    public List<String> getyList() {
        return yList;
    }

    public List<ChannelTargetBean> getTargetList() {
        return targetList;
    }
}
