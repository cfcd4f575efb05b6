/*
 * Holds one chart point; label and value are fixed at construction, while x and y are public
 * fields with no setters that stay 0 until assigned.
 */
package com.mivaro.openplatform.charts.model;

/**
 * 折线上的一个点：X轴标签和数值，x/y 为绘制时记录的像素位置
 */
public class LinePoint {
    public float x;
    public float y;
    private String label;
    private String value;

    public LinePoint(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
