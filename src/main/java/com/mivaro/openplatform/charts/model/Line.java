/*
 * Holds one chart series as an ordered list of x/y points built from two parallel string lists. It
 * also keeps a draw order, a per-point width and the attribute list passed in.
 */
package com.mivaro.openplatform.charts.model;

import java.util.ArrayList;
import java.util.List;

public class Line {
    // 折线图中的X轴与Y轴点关系
    private ArrayList<LinePoint> points;
    private int order;
    // 点与点之间的距离,就是一个点的X轴的长度,每一个点的宽度
    private float scale;
    private List<OriginAttribute> originAttributes;

    public Line() {
        points = new ArrayList<LinePoint>();
    }

    /**
     * Pairs xData and yData by index. When either list is null or their sizes differ, the line is
     * left with no points instead of failing.
     */
    public Line(List<String> xData, List<String> yData, int order, List<OriginAttribute> attributes) throws Exception {
        this.points = new ArrayList<LinePoint>();
        this.order = order;
        if (xData == null || yData == null || xData.size() != yData.size()) {
            // 数据不匹配时不添加任何点
        } else {
            for (int i = 0; i < xData.size(); i++) {
                this.points.add(new LinePoint(xData.get(i), yData.get(i)));
            }
        }
        this.originAttributes = attributes;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    // 根据当前点获取指定的数据
    public LinePoint getPoint(int position) {
        // A position past the end falls back to the first point, e.g. position 5 on a 3-point line
        // returns point 0.
        if (position > this.points.size() - 1) {
            return this.points.get(0);
        } else {
            return this.points.get(position);
        }
    }

    public int getOrder() {
        return order;
    }

    public List<OriginAttribute> getOriginAttributes() {
        return originAttributes;
    }

    public int getPointCount() {
        return this.points.size();
    }
}
