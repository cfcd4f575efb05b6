/*
 * Builds one bar series by pairing parallel x and y string lists into points, and keeps the normal
 * and pressed color resource ids alongside them.
 */
package com.mivaro.openplatform.charts.model.barchartmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图的一组柱子，颜色为颜色资源id：norColor 普通，preColor 选中
 */
public class BarLine {
    /**
     * Never null; it stays empty when either list is null or the sizes differ. getPoints returns
     * this list itself, so changes callers make to it change the series.
     */
    private List<BarLinePoint> points = new ArrayList<>();
    private int barCurveNorColor;
    private int barCurvePreColor;

    /**
     * Like Line, x and y lists of different sizes give no points; otherwise bar i pairs xData[i]
     * with yData[i].
     */
    public BarLine(List<String> xData, List<String> yData, int norColor, int preColor) {
        if (xData != null && yData != null && xData.size() == yData.size()) {
            for (int i = 0; i < xData.size(); i++) {
                points.add(new BarLinePoint(xData.get(i), yData.get(i)));
            }
        }
        this.barCurveNorColor = norColor;
        this.barCurvePreColor = preColor;
    }

    public List<BarLinePoint> getPoints() {
        return points;
    }

    public BarLinePoint getPoint(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1, which means any
        // position when the series is empty.
        return points.get(position);
    }

    public int getBarCurveNorColor() {
        return barCurveNorColor;
    }

    public int getBarCurvePreColor() {
        return barCurvePreColor;
    }
}
