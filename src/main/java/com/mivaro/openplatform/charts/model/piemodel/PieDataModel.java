/*
 * Immutable slice description set once in the constructor; the value is a raw float, and PieChart
 * works out its share of the total.
 */
package com.mivaro.openplatform.charts.model.piemodel;

/**
 * 饼图的一块：名称、数值（按总和占比）和颜色值（ARGB，不是资源id）
 */
public class PieDataModel {
    private String name;
    private float value;
    private int color;

    public PieDataModel(String name, float value, int color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
