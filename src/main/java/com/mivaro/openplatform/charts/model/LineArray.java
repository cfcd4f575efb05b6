/*
 * Groups chart series with their x-axis data and labels, and derives the y-axis tick labels.
 * computeYAxis treats the first value as the lowest and the last as the highest. When the first
 * value is negative it replaces the labels with evenly spaced steps; otherwise it keeps them
 * unchanged. The result is read back through getYAxisData.
 */
package com.mivaro.openplatform.charts.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineArray {
    private List<Line> lines;
    private String[] xAxisData;
    private String[] xAxisLabels;
    private String[] yAxisData;



    public LineArray() {
        this.lines = new ArrayList<Line>();
    }

    public String[] getXAxisLabels() {
        return xAxisLabels;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setXAxisData(String[] xAxisData) {
        this.xAxisData = xAxisData;
    }

    public String[] getYAxisData() {
        return yAxisData;
    }

    public String[] getXAxisData() {
        return xAxisData;
    }

    public void setXAxisLabels(String[] xAxisLabels) {
        this.xAxisLabels = xAxisLabels;
    }

    /**
     * Only the leading run of negatives is scanned, because the loop stops at the first
     * non-negative value. belowIndexBound therefore stays -1 whenever ydata[0] is zero or
     * positive.
     */
    public void computeYAxis(String[] ydata){
        //如果有负数
        int belowIndexBound = -1;
        for (int i = 0; i < ydata.length; i++) {
            double data = Double.parseDouble(ydata[i]);
            if (data < 0 ){
                belowIndexBound = i;
            }else{
                break;
            }
        }

        //求出负数的趋势定刻度
        if (belowIndexBound >=0){
            int size = ydata.length;
            // Example: {-10 … 40} gives range 50 and step floor(50/6) = 8. The top label is 40
            // rounded up to a step, 40, and 2 steps lie below zero, since 10 / 8 rounds up.
            double maxY  = Double.parseDouble(ydata[size-1])-Double.parseDouble(ydata[0]);
            int multiple = Math.max(1, (int)Math.floor(maxY/6));
            int modInt =0;
            int modAdd =0;
            if ((-Double.parseDouble(ydata[0]))%multiple ==0){
                modAdd = 0;
            } else{
                modAdd = 1;
            }
            modInt = (int)((-Double.parseDouble(ydata[0]))/multiple);
            modInt = modInt + modAdd;

            List<String> data = new ArrayList<>();

            // Labels are collected from the highest multiple down to 0, then the negative steps,
            // and then reversed so the array runs from lowest to highest, e.g. -16, -8, 0, 8 … 40.
            for (int i = (int)Math.ceil(Double.parseDouble(ydata[size-1])/multiple); i >=0; i--){
                data.add(String.valueOf(i*multiple));
            }
            for (int i = 1; i <= modInt; i++){
                data.add(String.valueOf(-i*multiple));
            }
            Collections.reverse(data);
            this.yAxisData = data.toArray(new String[data.size()]);
        }else{
            this.yAxisData = ydata;
        }

    }

    public int getPointCount() {
        // Reads the first line's point count, so at least one line must have been added.
        return this.lines.get(0).getPointCount();
    }

    public void addLine(Line line) throws Exception {
        // The list is recreated if it is null before appending; adding the same line twice keeps
        // both entries.
        if (this.lines == null) {
            this.lines = new ArrayList<Line>();
        }
        this.lines.add(line);
    }
}
