/*
 * Builds two demo charts on the activity_main layout: a bar chart with three series over five
 * category labels and a line chart with one series whose point styling comes from a list of three
 * OriginAttribute objects. onCreate finds both views after inflating the layout, then, for each
 * chart, fills a model object (BarLineArray or LineArray) with series and axis labels before
 * handing it to the view with setLine and attaching a touch listener. Each chart's setup sits in
 * its own try block, so the line chart is still set up if the bar chart part throws. The two
 * models are kept in fields declared at the bottom of the class.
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

public class ChartActivity extends Activity {


    /**
     * View references resolved from the inflated layout in onCreate; both are used only there and
     * inside the listeners it registers.
     */
    private BarChartView barChartView;
    private LineChart lineChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first: findViewById searches the content view, so calling it
        // earlier would return null for both charts.
        setContentView(R.layout.activity_main);
        barChartView = findViewById(R.id.id_chart);
        lineChart = findViewById(R.id.l_chart);

        // 柱状图开始

        barLineArray = new BarLineArray();

        try {
            // Category labels for the bar series, in the same order as the xAxis1 array below.
            List<String> stringListX1 = new ArrayList<>();
            stringListX1.add("南京大区");
            stringListX1.add("重庆大区");
            stringListX1.add("华南大区");
            stringListX1.add("西南大区");
            stringListX1.add("西北大区");
            // Bar values are passed as strings; the lowest (-9) and highest (40) both fall inside
            // the y-axis label range -10 to 50 set below.
            List<String> stringListY1 = new ArrayList<>();
            stringListY1.add("-9");
            stringListY1.add("10");
            stringListY1.add("15");
            stringListY1.add("10");
            stringListY1.add("40");
            // All three series are built from the same two lists, so they hold identical values
            // and differ only in the two color resource ids each one receives.
            BarLine barLine1 = new BarLine(stringListX1, stringListY1, R.color.color_FF9A9D, R.color.color_FF4147);
            BarLine barLine2 = new BarLine(stringListX1, stringListY1, R.color.colorPrimary, R.color.color_222222);
            BarLine barLine3 = new BarLine(stringListX1, stringListY1, R.color.color_x_scale_text, R.color.colorPrimary);

            String[] xAxis1 = {"南京大区", "重庆大区", "华南大区", "西南大区", "西北大区"};
            // Seven y labels in steps of 10, from -10 up to 50, which covers every value in
            // stringListY1.
            String[] yAxis1 = {"-10", "0", "10", "20", "30", "40", "50"};

            // The model is fully filled (axes first, then the three series in order) before
            // setLine hands it to the view.
            barLineArray.setxAxisData(xAxis1);
            barLineArray.setYAxisData(yAxis1);
            barLineArray.addLines(barLine1);
            barLineArray.addLines(barLine2);
            barLineArray.addLines(barLine3);

            barChartView.setTextYSuffix("%");
            barChartView.setLine(barLineArray);
            // The listener only logs the position the view reports; nothing else in the activity
            // reacts to the selection.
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
            // The line model is created inside the try block, so if anything before setLine
            // throws, lineArray may be left partly filled.
            lineArray = new LineArray();

            List<String> stringListX1 = new ArrayList<>();
            stringListX1.add("南京大区");
            stringListX1.add("重庆大区");
            stringListX1.add("华南大区");
            stringListX1.add("西南大区");
            stringListX1.add("西北大区");
            List<String> stringListY1 = new ArrayList<>();
            // Line values run from -5 to 30; the top value equals the highest y label (30) and the
            // lowest stays above the bottom label (-10).
            stringListY1.add("-5");
            stringListY1.add("10");
            stringListY1.add("0");
            stringListY1.add("10");
            stringListY1.add("30");
            // Three point-style attributes, added in this order: the first is solid with
            // FILL_AND_STROKE, the other two are non-solid STROKE with their own colors.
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

            // The line gets its own color resource plus the attribute list built above.
            Line line1 = new Line(stringListX1, stringListY1, R.color.color_FE4936, list);
            line1.setScale(3f);

            lineArray.addLine(line1);
            String[] xAxisStr = {"南京大区", "重庆大区", "华南大区", "西南大区", "西北大区"};

            String[] yAxisStr = {"-10", "0", "10", "20", "30"};
            // X labels are set directly, while the y labels go through computeYAxis, unlike the
            // bar chart, which uses setYAxisData.
            lineArray.setXAxisData(xAxisStr);
            lineArray.computeYAxis(yAxisStr);
            // Display flags for this screen: legend on, marks and the intersection vertical line
            // off, horizontal lines on; LineActivity uses the opposite setting for the first
            // three.
            lineChart.setShowLegend(true);
            lineChart.setLine(lineArray);
            lineChart.setShowMark(false);
            lineChart.setShowIntersectionVerticalLine(false);
            lineChart.setShowXHorizontalLine(true);

            // On every index change the listener rebuilds the same two fixed tip strings and two
            // text styles, whatever the direction or index.
            lineChart.setTouchEventLister(new LineChart.TouchEventLister() {
                @Override
                public void onTouchIndexChanged(boolean toRight, int index) {
                    List<String> stringList = new ArrayList<>();
                    stringList.add("2018-12-30");
                    stringList.add("456,789.0088");
                    lineChart.setTipPrefixList(stringList);

                    // The styles are added in the same order as the strings above: size 12 for the
                    // first, size 18 for the second.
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

            // 折线图结束
        } catch (Exception e) {

        }
    }


    /**
     * Both models are assigned in onCreate: barLineArray just before its try block and lineArray
     * inside its own.
     */
    private BarLineArray barLineArray;
    private LineArray lineArray;
}
