/*
 * Starts the sample's launcher activity and its pie activity, then draws their chart views onto a
 * Canvas that only counts rectangles, paths and arcs. The counters are fields that every draw adds
 * to, so each assertion sees the total from all views drawn before it: the 15 rectangles include
 * anything the line chart drew as well as the bars.
 */
package com.mivaro.openplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.mivaro.openplatform.charts.R;
import com.mivaro.openplatform.example.ChartActivity;
import com.mivaro.openplatform.example.PieChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The charts sample, started as its own manifest (src/test/resources/charts-sample) declares it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "charts-sample/AndroidManifest.xml")
public class ChartsSampleTest {
    private int rects;
    private int paths;
    private int arcs;
    /**
     * The overrides count without calling super, so these shapes are never painted; other draw
     * calls reach a Canvas made without a bitmap.
     */
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rects++;
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            paths++;
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            arcs++;
        }
    };

    @Test
    public void sampleStartsAndShowsItsThreeCharts() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // the launcher activity of the sample's manifest
        Activity charts = Robolectric.buildActivity(ChartActivity.class).setup().get();

        View bars = charts.findViewById(R.id.id_chart);
        View line = charts.findViewById(R.id.l_chart);
        // setup() runs the activity up to visible, and this confirms that layout gave both charts
        // a height before they are drawn by hand.
        assertTrue(bars.getHeight() > 0 && line.getHeight() > 0);
        bars.draw(canvas);
        line.draw(canvas);
        assertEquals(15, rects); // 3 series of 5 bars
        assertEquals(4, paths); // 5 points joined by 4 curves

        Activity pie = Robolectric.buildActivity(PieChartActivity.class).setup().get();
        pie.findViewById(R.id.chart).draw(canvas);
        // The 3 arcs include any that the bar and line views drew earlier.
        assertEquals(3, arcs);
    }
}
