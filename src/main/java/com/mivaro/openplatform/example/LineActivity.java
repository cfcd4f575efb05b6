/*
 * Sets up the same bar chart as ChartActivity on the activity_main layout, then a line chart with
 * different x labels and display flags. onCreate fills a BarLineArray with three series that share
 * one set of values and differ only in color, and fills a LineArray with one series styled by
 * three OriginAttribute objects. Each model is completed before setLine hands it to its view, and
 * a touch listener is attached after that. The bar chart and line chart setups run in separate try
 * blocks, so a failure in the first does not stop the second.
 */
package com.mivaro.openplatform.example;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;

import com.mivaro.openplatform.charts.R;
import com.mivaro.openplatform.charts.model.Line;
import com.mivaro.openplatform.charts.model.LineArray;
import com.mivaro.openplatform.charts.model.OriginAttribute;
import com.mivaro.openplatform.charts.model.TipPreFixProperty;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLine;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLineArray;
import com.mivaro.openplatform.charts.view.BarChartView;
import com.mivaro.openplatform.charts.view.LineChart;

import java.util.ArrayList;
import java.util.List;

public class LineActivity extends Activity {


    /**
     * Looked up in onCreate after the layout is inflated; the line chart listener also uses
     * lineChart to set tip text.
     */
    private BarChartView barChartView;
    private LineChart lineChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById below depends on this call; before it there is no content view to search.
        setContentView(R.layout.activity_main);
        barChartView = findViewById(R.id.id_chart);
        lineChart = findViewById(R.id.l_chart);

        // 柱状图开始
        barLineArray = new BarLineArray();

        try {
            // The five bar categories, matching the xAxis1 array entry for entry.
            List<String> stringListX1 = new ArrayList<>();
            stringListX1.add("南京大区");
            stringListX1.add("重庆大区");
            stringListX1.add("华南大区");
            stringListX1.add("西南大区");
            stringListX1.add("西北大区");
            // String values from -9 to 40, all within the y-axis labels -10 to 50.
            List<String> stringListY1 = new ArrayList<>();
            stringListY1.add("-9");
            stringListY1.add("10");
            stringListY1.add("15");
            stringListY1.add("10");
            stringListY1.add("40");
            // The three series reuse the same x and y lists, so only the fill and second color
            // resource ids tell them apart.
            BarLine barLine1 = new BarLine(stringListX1, stringListY1, R.color.color_FF9A9D, R.color.color_FF4147);
            BarLine barLine2 = new BarLine(stringListX1, stringListY1, R.color.colorPrimary, R.color.color_222222);
            BarLine barLine3 = new BarLine(stringListX1, stringListY1, R.color.color_x_scale_text, R.color.colorPrimary);

            String[] xAxis1 = {"南京大区", "重庆大区", "华南大区", "西南大区", "西北大区"};
            // Seven labels spaced by 10 cover the bar values from -9 up to 40.
            String[] yAxis1 = {"-10", "0", "10", "20", "30", "40", "50"};

            barLineArray.setxAxisData(xAxis1);
            barLineArray.setYAxisData(yAxis1);
            barLineArray.addLines(barLine1);
            barLineArray.addLines(barLine2);
            barLineArray.addLines(barLine3);

            // The "%" suffix is set on the view, not on the model.
            barChartView.setTextYSuffix("%");
            barChartView.setLine(barLineArray);
            // Selections are only logged, with the reported position appended to the message.
            barChartView.setTouchEventLister(new BarChartView.TouchEventLister() {
                @Override
                public void onSelected(int position) {
                    Log.e("选择第几个", "---->" + position);
                }
            });

        } catch (Exception e) {
        }

        // 柱状图结束

        // 折线图开始
        try {
            lineArray = new LineArray();

            // Category labels for the line; the first is a digit string and the fourth is longer
            // than the rest, and xAxisStr below repeats them in the same order.
            List<String> stringListX1 = new ArrayList<>();
            stringListX1.add("20191020");
            stringListX1.add("重庆大区");
            stringListX1.add("华南大区");
            stringListX1.add("西南大区重庆大区");
            stringListX1.add("西北大区");
            // Line values from -5 to 30; 30 equals the top y label, so the highest point reaches
            // the top of the label range.
            List<String> stringListY1 = new ArrayList<>();
            stringListY1.add("-5");
            stringListY1.add("10");
            stringListY1.add("0");
            stringListY1.add("10");
            stringListY1.add("30");

            // Point-style list in order: a solid FILL_AND_STROKE entry followed by two non-solid
            // STROKE entries with different colors.
            List<OriginAttribute> list = new ArrayList<>();
            OriginAttribute originAttribute1 = new OriginAttribute();
            originAttribute1.setColor(R.color.white);
            originAttribute1.setSolid(true);
            originAttribute1.setStyle(Paint.Style.FILL_AND_STROKE);
            OriginAttribute originAttribute2 = new OriginAttribute();
            originAttribute2.setColor(R.color.color_33FE4936);
            originAttribute2.setSolid(false);
            originAttribute2.setStyle(Paint.Style.STROKE);
            OriginAttribute originAttribute3 = new OriginAttribute();
            originAttribute3.setColor(R.color.color_1AFE4936);
            originAttribute3.setSolid(false);
            originAttribute3.setStyle(Paint.Style.STROKE);

            list.add(originAttribute1);
            list.add(originAttribute2);
            list.add(originAttribute3);

            // The line is built from the two lists above, its own color resource and the style
            // list.
            Line line1 = new Line(stringListX1, stringListY1, R.color.color_FE4936, list);
            line1.setScale(3f);

            lineArray.addLine(line1);
            // Must stay in step with stringListX1, which holds the same five labels in the same
            // order.
            String[] xAxisStr = {"20191020", "重庆大区", "华南大区", "西南大区重庆大区", "西北大区"};
            String[] yAxisStr = {"-10", "0", "10", "20", "30"};

            lineArray.setXAxisData(xAxisStr);
            // The y labels are passed to computeYAxis, while the x labels were set directly on the
            // line before.
            lineArray.computeYAxis(yAxisStr);
            // Compared with ChartActivity, this screen hides the legend and shows marks and the
            // intersection vertical line.
            lineChart.setShowLegend(false);
            lineChart.setLine(lineArray);
            lineChart.setShowMark(true);
            lineChart.setShowIntersectionVerticalLine(true);
            lineChart.setShowXHorizontalLine(true);

            // Each index change sets the same two fixed tip strings and their styles, whatever the
            // direction or index reported.
            lineChart.setTouchEventLister(new LineChart.TouchEventLister() {
                @Override
                public void onTouchIndexChanged(boolean toRight, int index) {
                    List<String> stringList = new ArrayList<>();
                    stringList.add("2018-12-30");
                    stringList.add("456,789.0088");
                    lineChart.setTipPrefixList(stringList);

                    // Styles are listed in the same order as the strings: grey at size 12 first,
                    // dark at size 18 second.
                    List<TipPreFixProperty> tipPreFixPropertyList = new ArrayList<>();
                    TipPreFixProperty tipPreFixProperty1 = new TipPreFixProperty();
                    tipPreFixProperty1.setTextColor(R.color.color_666666);
                    tipPreFixProperty1.setTextSize(12f);
                    TipPreFixProperty tipPreFixProperty2 = new TipPreFixProperty();
                    tipPreFixProperty2.setTextColor(R.color.color_222222);
                    tipPreFixProperty2.setTextSize(18f);
                    tipPreFixPropertyList.add(tipPreFixProperty1);
                    tipPreFixPropertyList.add(tipPreFixProperty2);

                    lineChart.setTipPrefixProperty(tipPreFixPropertyList);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Models shared by onCreate's two setup blocks; barLineArray is assigned before its try block
     * and lineArray inside its own.
     */
    private BarLineArray barLineArray;
    private LineArray lineArray;
}
