/*
 * Container handed to a bar chart: axis label arrays set through setters, plus a list of series
 * that only grows.
 */
package com.mivaro.openplatform.charts.model.barchartmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图数据：X轴标签、升序的Y轴刻度和各组柱子
 */
public class BarLineArray {
    /**
     * Starts empty and is only appended to; addLines accepts null and duplicates, and getLines
     * returns the live list.
     */
    private List<BarLine> lines = new ArrayList<>();
    private String[] xAxisData;
    private String[] yAxisData;

    public String[] getxAxisData() {
        return xAxisData;
    }

    public void setxAxisData(String[] xAxisData) {
        this.xAxisData = xAxisData;
    }

    public String[] getYAxisData() {
        return yAxisData;
    }

    public void setYAxisData(String[] yAxisData) {
        this.yAxisData = yAxisData;
    }

    public List<BarLine> getLines() {
        return lines;
    }

    public void addLines(BarLine line) {
        lines.add(line);
    }
}
