/*
 * Measures, lays out and draws the chart views at fixed pixel sizes onto a Canvas that records
 * rectangles and arc angles instead of painting. The tests then check the line chart's y-axis
 * labels and point positions, the bar chart's bars against its zero line, and the pie chart's
 * slice angles and tap handling. The record lists are instance fields, and JUnit creates a new
 * instance for each test, so every test starts with them empty.
 */
package com.mivaro.openplatform.charts.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.openplatform.charts.model.Line;
import com.mivaro.openplatform.charts.model.LineArray;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLine;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLineArray;
import com.mivaro.openplatform.charts.model.piemodel.PieDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<RectF> rects = new ArrayList<>();
    private final List<float[]> arcs = new ArrayList<>();
    /** Records the bars and slices the charts draw. */
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rects.add(new RectF(left, top, right, bottom));
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            arcs.add(new float[]{startAngle, sweepAngle});
        }
    };

    /**
     * Exact specs force the view to width×height pixels, and layout places it at the origin, so
     * coordinates recorded during draw are view pixels.
     */
    private void drawAt(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(canvas);
    }

    @Test
    public void lineChartComputesAxisAndPoints() throws Exception {
        LineArray array = new LineArray();
        Line line = new Line(Arrays.asList("a", "b", "c", "d", "e"), Arrays.asList("-5", "10", "0", "10", "30"), 0, null);
        array.addLine(line);
        array.setXAxisData(new String[]{"a", "b", "c", "d", "e"});
        array.computeYAxis(new String[]{"-10", "0", "10", "20", "30"});
        // The input labels -10 to 30 come back as eight labels six apart, still ending at 30 but
        // starting below -10, at -12.
        assertArrayEquals(new String[]{"-12", "-6", "0", "6", "12", "18", "24", "30"}, array.getYAxisData());

        LineChart chart = new LineChart(context, null);
        chart.setLine(array);
        drawAt(chart, 400, 300);
        // evenly spaced, the last point on the right edge of the plot (20dp margin)
        float step = line.getPoint(1).x - line.getPoint(0).x;
        assertEquals(step, line.getPoint(4).x - line.getPoint(3).x, 0.01);
        // The 20 dp margin is converted with +0.5 rounding; at density 1.0 the last x is 400 −
        // 20.5 = 379.5.
        assertEquals(400 - (20 * context.getResources().getDisplayMetrics().density + 0.5f), line.getPoint(4).x, 0.01);
        // heights linear in the value
        float perUnit = (line.getPoint(2).y - line.getPoint(1).y) / 10;
        assertEquals(line.getPoint(1).y, line.getPoint(3).y, 0.01);
        // e (30) must sit 30 units above c (0), and a (-5) five units below it, within half a
        // pixel.
        assertEquals(30 * perUnit, line.getPoint(2).y - line.getPoint(4).y, 0.5);
        assertEquals(5 * perUnit, line.getPoint(0).y - line.getPoint(2).y, 0.5);
    }

    @Test
    public void negativeAxisUnderSixStepsStillGetsLabels() {
        LineArray array = new LineArray();
        array.computeYAxis(new String[]{"-2", "3"});
        assertArrayEquals(new String[]{"-2", "-1", "0", "1", "2", "3"}, array.getYAxisData());
    }

    @Test
    public void negativeAxisTopLabelReachesTheMaximum() {
        LineArray array = new LineArray();
        array.computeYAxis(new String[]{"-7", "23"});
        // From -7 to 23 the labels step by 5, starting at -10, the multiple below -7, and ending
        // at 25, the first multiple not below 23.
        assertArrayEquals(new String[]{"-10", "-5", "0", "5", "10", "15", "20", "25"}, array.getYAxisData());
    }

    @Test
    public void lineChartDrawsWithASingleYLabel() throws Exception {
        LineArray array = new LineArray();
        Line line = new Line(Arrays.asList("a", "b"), Arrays.asList("5", "10"), 0, null);
        array.addLine(line);
        array.setXAxisData(new String[]{"a", "b"});
        // No assertion: the test passes if measuring and drawing with a one-label axis throws
        // nothing.
        array.computeYAxis(new String[]{"10"});
        LineChart chart = new LineChart(context, null);
        chart.setLine(array);
        drawAt(chart, 400, 300); // threw ArithmeticException: / by zero
    }

    @Test
    public void barChartDrawsBarsFromTheZeroLine() {
        BarLineArray array = new BarLineArray();
        array.setxAxisData(new String[]{"a", "b", "c"});
        // An axis from -10 to 40 in steps of 10 puts zero one step above the bottom.
        array.setYAxisData(new String[]{"-10", "0", "10", "20", "30", "40"});
        array.addLines(new BarLine(Arrays.asList("a", "b", "c"), Arrays.asList("-10", "20", "40"), 0, 0));
        BarChartView chart = new BarChartView(context, null);
        chart.setLine(array);
        drawAt(chart, 400, 300);

        assertEquals(3, rects.size());
        RectF negative = rects.get(0);
        RectF twenty = rects.get(1);
        RectF forty = rects.get(2);
        // Bars come in data order: positive bars share the zero line as their bottom and the
        // negative one hangs from it, heights follow the values (40 is twice 20, -10 half of it),
        // and the left edges are equally spaced.
        assertEquals(twenty.bottom, forty.bottom, 0.01);
        assertEquals(twenty.bottom, negative.top, 0.01);
        assertEquals(2 * twenty.height(), forty.height(), 1);
        assertEquals(twenty.height() / 2, negative.height(), 1);
        assertEquals(twenty.left - negative.left, forty.left - twenty.left, 0.01);
    }

    @Test
    public void pieChartSharesTheCircleByValueAndReportsTappedSlice() {
        PieChart chart = new PieChart(context, null);
        chart.setHollow(true);
        chart.setDataList(Arrays.asList(new PieDataModel("a", 1, Color.RED), new PieDataModel("b", 1, Color.GREEN),
                new PieDataModel("c", 2, Color.BLUE)));
        final List<Integer> tapped = new ArrayList<>();
        chart.setOnItemPieClickListener(new PieChart.OnItemPieClickListener() {
            @Override
            public void onItemPieClick(int pos) {
                tapped.add(pos);
            }
        });
        drawAt(chart, 400, 400);

        assertEquals(3, arcs.size());
        // Values 1, 1 and 2 out of 4 give 90°, 90° and 180°; the first starts at -90, straight up,
        // and each next one starts where the last ended.
        assertArrayEquals(new float[]{-90, 90}, arcs.get(0), 0.01f);
        assertArrayEquals(new float[]{0, 90}, arcs.get(1), 0.01f);
        assertArrayEquals(new float[]{90, 180}, arcs.get(2), 0.01f);
        // Around the centre (200, 200) these taps land upper right (slice 0), lower right (slice
        // 1) and left (slice 2); the tap at (210, 200) is 10 px from the centre and reports
        // nothing.
        tap(chart, 300, 100);
        tap(chart, 300, 300);
        tap(chart, 60, 200);
        tap(chart, 210, 200); // the hollow centre
        assertEquals(Arrays.asList(0, 1, 2), tapped);
    }

    private static void tap(View view, float x, float y) {
        // A press and a release at one point, 10 ms apart, sent straight into the view's touch
        // handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
