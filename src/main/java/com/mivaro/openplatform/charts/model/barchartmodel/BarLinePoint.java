/*
 * Immutable pair of strings for one bar; neither string is parsed or checked here, so nulls pass
 * through unchanged.
 */
package com.mivaro.openplatform.charts.model.barchartmodel;

/**
 * 柱状图的一根柱子：X轴标签和数值
 */
public class BarLinePoint {
    private String x;
    private String y;

    public BarLinePoint(String x, String y) {
        this.x = x;
        this.y = y;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
