/*
 * Holds chart data for a LineArray in plain fields. The setters and computeYAxis store the arrays
 * they receive, and the getters return them unchanged. Lines are kept in a list in the order they
 * were added.
 */
package com.mivaro.snwishdom.home.widget;

import com.mivaro.openplatform.charts.model.Line;
import com.mivaro.openplatform.charts.model.LineArray;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 折线数据源操作
 * <p>
 */

public class MyLineArray extends LineArray {

    /**
     * setXAxisData fills firstLabels, computeYAxis stores its argument unchanged in secondLabels,
     * and setXAxisLabels fills thirdLabels. Each getter returns the same array reference.
     */
    private String[] firstLabels, secondLabels, thirdLabels;
    private List<Line> lines2 = new ArrayList<Line>();

    @Override
    public String[] getXAxisLabels() {
        return thirdLabels;
    }

    @Override
    public List<Line> getLines() {
        return lines2;
    }

    @Override
    public void setXAxisData(String[] xAxisData) {
        firstLabels = xAxisData;
    }

    @Override
    public String[] getYAxisData() {
        return secondLabels;
    }

    @Override
    public String[] getXAxisData() {
        return firstLabels;
    }

    @Override
    public void setXAxisLabels(String[] xAxisLabels) {
        thirdLabels = xAxisLabels;
    }

    @Override
    public void computeYAxis(String[] yAxisData) {
        secondLabels = yAxisData;
    }

    /**
     * Takes the count from the first line only, so at least one line must have been added. With an
     * empty list, get(0) throws.
     */
    @Override
    public int getPointCount() {
        return lines2.get(0).getPointCount();
    }

    @Override
    public void addLine(Line line) throws Exception {
        if (lines2 == null) {
            lines2 = new ArrayList<Line>();
        }
        lines2.add(line);
    }

}
