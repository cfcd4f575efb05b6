/*
 * Shows the trend of one ranked brand or goods entry as a line chart with up to two series, along
 * with its name and current target value. initData finds the views and builds the per-series style
 * lists in lineStyles. initView then reads the "title" and "data" extras. For each of the two
 * trend lists, addTrendLines sets the series label, appends formatted tip texts to tipTexts and
 * adds a Line to the chart. A touch listener later rebuilds the tooltip from the statistic time at
 * the touched index, followed by each series' tip text. initView relies on the views and
 * lineStyles that initData creates, so that setup has to have run first.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.openplatform.charts.model.Line;
import com.mivaro.openplatform.charts.model.LineArray;
import com.mivaro.openplatform.charts.model.OriginAttribute;
import com.mivaro.openplatform.charts.model.TipPreFixProperty;
import com.mivaro.openplatform.charts.view.LineChart;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankBean;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.widget.MyLineArray;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.List;

public class CompeteBrandGoodsTrendActivity extends HomeBaseActivity implements View.OnClickListener {

    /**
     * Per-series style lists indexed by chart number: index 0 is a white filled area plus two blue
     * strokes, and index 1 is the same fill plus two red strokes. addTrendLines picks one with
     * lineStyles.get(chart).
     */
    private final List<List<OriginAttribute>> lineStyles = new ArrayList<>();
    /**
     * Formatted tooltip texts, with one inner list per trend list that had data, in the order
     * addTrendLines was called. getTipText reads it by chart number and point index.
     */
    final List<List<String>> tipTexts = new ArrayList<>();
    LineChart trendChart;
    private TextView titleView;
    private TextView nameView;
    private TextView nameLineView;
    private TextView targetNameView;
    private TextView targetValueView;
    private TextView targetLineView;
    /**
     * Unit suffix written into every tip text. initView assigns it before the addTrendLines calls,
     * and that order has to stay or the tips get the old value.
     */
    private String unitText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activty_compete_brand_goods_trend;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ic_close) {
            finishActivity();
        }
    }

    @Override
    protected void initView() {

        titleView.setText(getIntent().getStringExtra("title"));

        CompeteRankBean data = (CompeteRankBean) getIntent().getSerializableExtra("data");

        // With no "data" extra, every label is cleared and the chart is reset instead of drawn.
        nameView.setText(data != null ? data.getBrandOrGdsNm() : "");

        targetNameView.setText(data != null ? String.format(getString(R.string.home_compete_format_one), data.getTargetNm()) : "");

        targetValueView.setText(data != null ? data.getTargetValue() : "");
        unitText = data != null ? Utility.toSafeString(data.getUnit()) : "";
        if (data == null) {
            trendChart.reset();
        } else {
            trendChart.setShowXHorizontalLine(true);
            // Cleared so that entries left from an earlier run do not shift the per-chart indexes
            // that getTipText uses.
            tipTexts.clear();
            MyLineArray finalLineArray = new MyLineArray();
            try {

                // Series 0 comes from getTargetTrend and series 1 from getTargetPerTrend. The
                // index also selects the label view, the line color and the style list.
                addTrendLines(finalLineArray, 0, data.getTargetTrend());
                addTrendLines(finalLineArray, 1, data.getTargetPerTrend());

                String[] xCoordinate = data.getxCoordinate();
                String[] yCoordinate = data.getyCoordinate();
                // Missing axis arrays are replaced by empty ones, so the chart always receives
                // non-null axis data.
                finalLineArray.setXAxisData(xCoordinate == null ? new String[]{} : xCoordinate);
                finalLineArray.computeYAxis(yCoordinate == null ? new String[]{} : yCoordinate);
                trendChart.setLine(finalLineArray);

                final List<Line> lines = finalLineArray.getLines();

                trendChart.setTouchEventLister(new LineChart.TouchEventLister() {
                    @Override
                    public void onTouchIndexChanged(boolean isTouch, int touchIndex) {
                        // Builds one text style for the leading time entry and one more per line,
                        // matching the entries added to tipPrefixList below. The same second
                        // object is reused for every line.
                        List<TipPreFixProperty> tipTextPro = new ArrayList<>();
                        TipPreFixProperty first = new TipPreFixProperty();
                        first.setTextColor(R.color.home_color_666666);
                        first.setTextSize(14);
                        TipPreFixProperty second = new TipPreFixProperty();
                        second.setTextColor(R.color.home_color_222222);
                        second.setTextSize(14);
                        tipTextPro.add(first);
                        for (int i = 0; i < finalLineArray.getLines().size(); i++) {
                            tipTextPro.add(second);
                        }
                        trendChart.setTipPrefixProperty(tipTextPro);
                        List<String> tipPrefixList = new ArrayList<>();
                        // With two lines the tooltip holds three entries: the statistic time, the
                        // tip for series 0 and the tip for series 1. Lines past index 1 add
                        // nothing.
                        for (int i = 0; i < lines.size(); i++) {
                            if (i == 0) {
                                try {
                                    // If this lookup throws, for example on a negative touch
                                    // index, the time entry is left out and the series tips move
                                    // up one place.
                                    tipPrefixList.add(getStatisTimeAt(touchIndex, data.getTargetTrend()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                tipPrefixList.add(getTipText(i, touchIndex));
                            } else if (i == 1) {
                                tipPrefixList.add(getTipText(i, touchIndex));
                            }
                        }
                        trendChart.setTipPrefixList(tipPrefixList);
                    }
                });
            } catch (Exception e) {
                // A failure while building the chart is only logged. Whatever was already set on
                // the chart before the exception stays.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        titleView = (TextView) findViewById(R.id.tv_title);
        nameView = (TextView) findViewById(R.id.tv_name);
        nameLineView = (TextView) findViewById(R.id.tv_name_line);
        targetNameView = (TextView) findViewById(R.id.tv_target_name);
        targetValueView = (TextView) findViewById(R.id.tv_target_value);
        targetLineView = (TextView) findViewById(R.id.tv_target_line_30);
        trendChart = (LineChart) findViewById(R.id.chart_trend);

        lineStyles.clear();
        //不显示图例
        trendChart.setShowLegend(false);
        trendChart.setShowMark(true);

        ArrayList<OriginAttribute> style1 = new ArrayList<>();
        ArrayList<OriginAttribute> style2 = new ArrayList<>();
        // The same white filled-area object is the first entry of both style lists.
        OriginAttribute lineArea1 = new OriginAttribute();
        lineArea1.setColor(R.color.white);
        lineArea1.setSolid(true);
        lineArea1.setStyle(Paint.Style.FILL_AND_STROKE);
        style1.add(lineArea1);
        style2.add(lineArea1);

        OriginAttribute line1 = new OriginAttribute();
        line1.setColor(R.color.home_color_33009bff);
        line1.setSolid(false);
        line1.setStyle(Paint.Style.STROKE);
        style1.add(line1);
        OriginAttribute line2 = new OriginAttribute();
        line2.setColor(R.color.home_color_1a009bff);
        line2.setSolid(false);
        line2.setStyle(Paint.Style.STROKE);
        style1.add(line2);
        OriginAttribute line3 = new OriginAttribute();
        line3.setColor(R.color.home_color_33ff4937);
        line3.setSolid(false);
        line3.setStyle(Paint.Style.STROKE);
        style2.add(line3);
        OriginAttribute line4 = new OriginAttribute();
        line4.setColor(R.color.home_color_1aff4937);
        line4.setSolid(false);
        line4.setStyle(Paint.Style.STROKE);
        style2.add(line4);

        lineStyles.add(style1);
        lineStyles.add(style2);

        findViewById(R.id.ic_close).setOnClickListener(this);

    }

    /**
     * 根据图明偏移取得数据
     */
    private String getTipText(int chart, int offset) {
        // Returns an empty string when there are no tips for this chart or the offset is outside them.
        if (tipTexts.isEmpty() || chart >= tipTexts.size() || tipTexts.get(chart) == null || tipTexts.get(chart).isEmpty()
                || offset < 0 || offset >= tipTexts.get(chart).size()) {
            return "";
        }

        return tipTexts.get(chart).get(offset);
    }

    /**
     * 根据点位获取统计时间
     */
    private String getStatisTimeAt(int offset, List<TargetTrendBean> trends) throws Exception {

        // A negative offset passes this check and makes get throw, which the touch listener
        // catches.
        if (trends == null || trends.isEmpty() || offset >= trends.size()) {
            return "";
        }
        TargetTrendBean bean = trends.get(offset);
        return bean.getStatisTime();

    }

    private void addTrendLines(LineArray finalLineArray, int chart, List<TargetTrendBean> targetTrends) {
        // An empty or missing trend hides that series' label and adds neither a line nor a
        // tipTexts entry.
        if (targetTrends == null || targetTrends.isEmpty()) {
            updateTrendLabel(chart, null);
            return;
        }

        // The label text comes from the first bean, even if that bean is skipped in the loop
        // below.
        updateTrendLabel(chart, targetTrends.get(0));

        List<String> x = new ArrayList<>();
        List<String> y = new ArrayList<>();
        List<String> tip = new ArrayList<>();
        for (TargetTrendBean bean : targetTrends) {
            // Points lacking a date or a value are dropped. x, y and tip always grow together, so
            // a tip index matches a plotted point.
            if (bean == null || TextUtils.isEmpty(Utility.toSafeString(bean.getStaticDate())) || TextUtils.isEmpty(Utility.toSafeString(bean.getUnitValue()))) {
                continue;
            }
            x.add(bean.getStaticDate());
            y.add(bean.getUnitValue());
            tip.add(String.format(getString(R.string.home_compete_format_two), bean.getTargetNm(), bean.getTargetValue(), unitText));
        }
        // The tip list is stored before the line is built, so it stays in tipTexts even if
        // creating the line fails.
        tipTexts.add(tip);
        try {
            int color;
            // Chart 1 is drawn red, 2 green and any other number blue. Only 0 and 1 are passed
            // here, and lineStyles has just those two entries.
            if (chart == 1) {
                color = R.color.home_color_ff4937;
            } else if (chart == 2) {
                color = R.color.home_color_00c213;
            } else {
                color = R.color.home_color_009bff;
            }
            Line line = new Line(x, y, color, lineStyles.get(chart));
            line.setScale(3);
            finalLineArray.addLine(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTrendLabel(int chart, TargetTrendBean targetTrendBean) {
        // Chart 0 drives nameLineView and chart 1 drives targetLineView. A null bean hides that
        // label and clears its text; any other chart number changes nothing.
        boolean isVisible = targetTrendBean != null;
        switch (chart) {
            case 0:
                nameLineView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                nameLineView.setText(targetTrendBean != null ? targetTrendBean.getTargetNm() : "");
                break;
            case 1:
                targetLineView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                targetLineView.setText(targetTrendBean != null ? targetTrendBean.getTargetNm() : "");
                break;
            default:
                break;
        }
    }
}
