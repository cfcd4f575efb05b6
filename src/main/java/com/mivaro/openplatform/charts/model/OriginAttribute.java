/*
 * Mutable bean for one ring drawn around a selected point; all fields are set through setters
 * after the no-argument constructor.
 */
package com.mivaro.openplatform.charts.model;

import android.graphics.Paint;

/**
 * 选中点的一个圆环：颜色资源id、是否实心、画笔样式
 */
public class OriginAttribute {
    private int color;
    private boolean solid;
    /**
     * Defaults to STROKE, so a ring with no style set is drawn as an outline; color starts at 0
     * and solid at false.
     */
    private Paint.Style style = Paint.Style.STROKE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSolid() {
        return solid;
    }

    public void setSolid(boolean solid) {
        this.solid = solid;
    }

    public Paint.Style getStyle() {
        return style;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }
}
