/*
 * Shows a hollow pie chart with connecting lines, filled with three labelled slices whose values
 * are 49, 49 and 1, and reports a tapped slice's position in a toast. Colors come from the colors
 * array by index.
 */
package com.mivaro.openplatform.example;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.mivaro.openplatform.charts.R;
import com.mivaro.openplatform.charts.model.piemodel.PieDataModel;
import com.mivaro.openplatform.charts.view.PieChart;

import java.util.ArrayList;
import java.util.List;

public class PieChartActivity extends Activity {
    /**
     * Nine ARGB color values; slices take them by index, and only indices 0 to 2 are used here.
     */
    private int[] colors = {0xffccff00, 0xff6495ed, 0xffe32636, 0xff800000, 0xff808000, 0xffff8c69,
            0xff808080, 0xffe6b800, 0xff7cfc00};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pie_chart);
        // The view is configured (hollow, lines, font, line and hollow colors) before any data is
        // given to it.
        PieChart pieChart = (PieChart) findViewById(R.id.chart);
        pieChart.setHollow(true);
        pieChart.setShowLine(true);
        pieChart.setFontColor(0xff222222);
        pieChart.setLineColor(0xff222222);
        pieChart.setHollowColor(0xffffffff);
        List<PieDataModel> list = new ArrayList<>();
        // Each model takes a label, a numeric value and an ARGB color; the third slice's value of
        // 1 is tiny next to the two values of 49.
        PieDataModel data1 = new PieDataModel("第1个", 49, colors[0]);
        PieDataModel data2 = new PieDataModel("第2个", 49, colors[1]);
        PieDataModel data3 = new PieDataModel("第3个", 1, colors[2]);
        list.add(data1);
        list.add(data2);
        list.add(data3);
        pieChart.setDataList(list);
        // The toast shows the position the chart reports for the tapped slice.
        pieChart.setOnItemPieClickListener(new PieChart.OnItemPieClickListener() {
            @Override
            public void onItemPieClick(int pos) {
                Toast.makeText(PieChartActivity.this, "点击了" + pos, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
