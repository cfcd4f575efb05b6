/*
 * Holds the data for one pie slice: its share as a float, a label, a description, and fill and
 * line colours as packed ints. Values are stored as given, with no range check. Percent and fill
 * colour can be replaced after construction, while the other values are set only by the
 * constructor.
 */
package com.mivaro.snwishdom.home.widget.pieview;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public class PieEntry {
    private int lineColor = Color.BLUE;

    private int fillColor;

    private float percent;

    private String label;
    private String description;
    private boolean selected;

    public PieEntry(float percent, @NonNull String label, @NonNull String description, @ColorInt int fillColor, @ColorInt int lineColor) {
        this.fillColor = fillColor;
        this.percent = percent;
        this.label = label;
        this.description = description;
        this.lineColor = lineColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getPercent() {
        return percent;
    }

    public String getDescription() {
        return description;
    }

    public int getLineColor() {
        return lineColor;
    }

    public String getLabel() {
        return label;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Replaces only this slice's share; nothing here rescales the other entries.
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    public boolean isSelected() {
        return selected;
    }
}
