/*
 * Mutable bean with a no-argument constructor; both fields start at 0, so a row whose setters are
 * never called takes the fallback the class note describes.
 */
package com.mivaro.openplatform.charts.model;

/**
 * 悬浮框一行文字的样式：颜色资源id（0 沿用上一行）、字号 dp（0 沿用默认）
 */
public class TipPreFixProperty {
    private int textColor;
    private float textSize;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
