/*
 * Shows one target's trend in landscape: three value labels plus a line chart with up to three
 * series (self, competitor, industry) taken from the CoreTargetBean in the "data" extra. initData
 * binds views and builds per-series drawing attributes. initView then formats each non-empty
 * series into a chart line and legend strings. A touch listener assembles a tooltip from a time
 * label plus one legend string per line. attributeGroups is indexed by line number, while
 * trendGroups, legendGroups and the chart's lines only hold series that had data, appended in
 * step.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import common.util.text.helper.StringUtils2;

import android.content.Intent;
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
import com.mivaro.snwishdom.home.module.compete.bean.CoreTargetBean;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.widget.MyLineArray;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 类    名：LandCompeteAnalysisTrendActivity
 *
 */

public class LandCompeteAnalysisTrendActivity extends HomeBaseActivity implements View.OnClickListener {

    LineChart lineChart;
    private TextView selfValueView;
    private TextView compValueView;
    private TextView industryValueView;
    private TextView brandLineView;
    private TextView compLineView;
    private TextView industryLineView;

    /**
     * One attribute list per line number: 0 self, 1 competitor, 2 industry. addLine selects a list
     * with get(line), so the add order in initData must match.
     */
    private final List<List<OriginAttribute>> attributeGroups = new ArrayList<>();
    /**
     * Both lists gain one entry per non-empty series, appended together in addLine, so index i in
     * them and in the chart's lines normally refers to the same series. An empty series shifts the
     * later ones down.
     */
    final List<List<String>> legendGroups = new ArrayList<>();
    final List<List<TargetTrendBean>> trendGroups = new ArrayList<>();

    /**
     * Set in initView before any addLine call, because addLine formats it into every legend
     * string.
     */
    private String unit = "";

    private void setLineVisible(int line, boolean visible) {
        switch (line) {
            case 0:
                brandLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 1:
                compLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 2:
                industryLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activty_compete_analysis_trend_landscape;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_close) {
            finishActivity();
        }
    }

    @Override
    protected void initView() {
        // Uses the views and attributeGroups prepared in initData, so initData must run first.
        Intent intent = getIntent();
        CoreTargetBean target = (CoreTargetBean) intent.getSerializableExtra("data");
        selfValueView.setText(target != null ? target.getTargetSelfValue() : "");
        compValueView.setText(target != null ? target.getTargetCompValue() : "");
        industryValueView.setText(target != null ? target.getTargetIndustryValue() : "");
        unit = target != null ? Utility.toSafeString(target.getUnit()) : "";
        // With no target, the labels are already blank and the chart is reset instead of drawn.
        if (target == null) {
            lineChart.reset();
        } else {
            lineChart.setShowXHorizontalLine(true);
            // Clearing keeps a repeated initView from stacking series from an earlier call.
            legendGroups.clear();
            trendGroups.clear();

            final MyLineArray lineArray = new MyLineArray();
            try {
                // The call order fixes each series' line number, and with it its colour and
                // attribute group.
                addLine(lineArray, 0, target.getTargetSelfTrend());
                addLine(lineArray, 1, target.getTargetCompTrend());
                addLine(lineArray, 2, target.getTargetIndustryTrend());

                String[] xData = target.getxCoordinate();
                String[] yData = target.getyCoordinate();
                // Null axis arrays become empty arrays before they reach the chart.
                xData  = xData == null ?new String[0]:xData;
                yData  = yData == null ?new String[0]:yData;
                lineArray.setXAxisData(xData);
                lineArray.computeYAxis(yData);
                lineChart.setLine(lineArray);
                final List<Line> lines = lineArray.getLines();
                lineChart.setTouchEventLister(new LineChart.TouchEventLister() {
                    @Override
                    public void onTouchIndexChanged(boolean isText, int index) {
                        // 设置 TipText
                        List<TipPreFixProperty> tipPreFixProperties = new ArrayList<>();
                        // One property styles the header row, then one per line. For three lines
                        // that gives four properties, matching the four texts built below.
                        TipPreFixProperty tipPreFixProperty = new TipPreFixProperty();
                        tipPreFixProperty.setTextColor(R.color.home_color_666666);
                        tipPreFixProperty.setTextSize(13);
                        TipPreFixProperty tipPreFixProperty1 = new TipPreFixProperty();
                        tipPreFixProperty1.setTextColor(R.color.home_color_222222);
                        tipPreFixProperty1.setTextSize(13);
                        tipPreFixProperties.add(tipPreFixProperty);
                        for (int i = 0; i < lineArray.getLines().size(); i++) {
                            tipPreFixProperties.add(tipPreFixProperty1);
                        }

                        lineChart.setTipPrefixProperty(tipPreFixProperties);

                        List<String> texts = new ArrayList<>();
                        for (int i = 0; i < lines.size(); i++) {
                            // Case 0 has no break, so with i=0 it also runs case 1's body. For
                            // three lines, texts becomes [time, legend0, legend1, legend2].
                            switch (i) {
                                case 0:
                                    String text = "";
                                    if (!trendGroups.isEmpty()) {
                                        // Picks the longest non-empty trend group; the strict
                                        // less-than keeps the first on ties. Example: sizes 5, 7,
                                        // 7 pick the second. Its statis time at the touched index
                                        // labels the tooltip.
                                        List<TargetTrendBean> sortGroup = new ArrayList<>();
                                        for (List<TargetTrendBean> trendBeans : trendGroups) {
                                            if (trendBeans != null && !trendBeans.isEmpty()) {
                                                if (sortGroup.size() < trendBeans.size()) {
                                                    sortGroup = trendBeans;
                                                }
                                            }
                                        }
                                        TargetTrendBean trendBean = sortGroup.get(index);
                                        text = trendBean.getStatisTime();
                                    }
                                    texts.add(text);
                                case 1:
                                    String text1 = "";
                                    // A missing group or a touched index past that group's length
                                    // yields an empty string, so the text count still matches the
                                    // properties.
                                    if (!legendGroups.isEmpty() && i < legendGroups.size()) {
                                        List<String> strings = legendGroups.get(i);
                                        if (strings != null && !strings.isEmpty() && index < strings.size()) {
                                            text1 = strings.get(index);
                                        }
                                    }
                                    texts.add(text1);
                                    break;
                                case 2:
                                    String text2 = "";
                                    if (!legendGroups.isEmpty() && i < legendGroups.size()) {
                                        List<String> strings = legendGroups.get(i);
                                        if (strings != null && !strings.isEmpty() && index < strings.size()) {
                                            text2 = strings.get(index);
                                        }
                                    }
                                    texts.add(text2);
                                    break;
                                default:
                                    break;
                            }
                        }
                        lineChart.setTipPrefixList(texts);
                    }
                });
            } catch (Exception e) {
                // Any exception while building the chart is only logged, leaving the chart with
                // whatever was set before it.
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        selfValueView = (TextView) findViewById(R.id.tv_trend_self);
        compValueView = (TextView) findViewById(R.id.tv_trend_compete);
        industryValueView = (TextView) findViewById(R.id.tv_trend_industry);
        lineChart = (LineChart) findViewById(R.id.chart_trend);
        brandLineView = (TextView) findViewById(R.id.tv_chart_line_brand);
        compLineView = (TextView) findViewById(R.id.tv_chart_line_compete);
        industryLineView = (TextView) findViewById(R.id.tv_chart_line_industry);
        attributeGroups.clear();
        lineChart.setShowLegend(false);
        lineChart.setShowMark(true);
        ArrayList<OriginAttribute> attributes1 = new ArrayList<>();
        ArrayList<OriginAttribute> attributes2 = new ArrayList<>();
        ArrayList<OriginAttribute> attributes3 = new ArrayList<>();
        // The same white filled attribute object is the first entry of all three groups.
        OriginAttribute attribute = new OriginAttribute();
        attribute.setColor(R.color.white);
        attribute.setSolid(true);
        attribute.setStyle(Paint.Style.FILL_AND_STROKE);
        attributes1.add(attribute);
        attributes2.add(attribute);
        attributes3.add(attribute);

        OriginAttribute attribute1 = new OriginAttribute();
        attribute1.setColor(R.color.home_color_33009bff);
        attribute1.setSolid(false);

        // Each call passes the current attribute, a STROKE style and a target group to
        // StringUtils2.addStyledAttribute. The object it returns is then given the next colour.
        attribute = StringUtils2.addStyledAttribute(attribute1, Paint.Style.STROKE, attributes1, attribute1);
        attribute.setColor(R.color.home_color_1a009bff);
        attribute.setSolid(false);

        attribute = StringUtils2.addStyledAttribute(attribute, Paint.Style.STROKE, attributes1, attribute);
        attribute.setColor(R.color.home_color_33ff4937);
        attribute.setSolid(false);

        attribute = StringUtils2.addStyledAttribute(attribute, Paint.Style.STROKE, attributes2, attribute);
        attribute.setColor(R.color.home_color_1aff4937);
        attribute.setSolid(false);

        attribute = StringUtils2.addStyledAttribute(attribute, Paint.Style.STROKE, attributes2, attribute);
        attribute.setColor(R.color.home_color_3300c213);
        attribute.setSolid(false);

        attribute = StringUtils2.addStyledAttribute(attribute, Paint.Style.STROKE, attributes3, attribute);
        attribute.setColor(R.color.home_color_1a00c213);
        attribute.setSolid(false);
        // The last industry attribute is given STROKE style and added directly.
        attribute.setStyle(Paint.Style.STROKE);
        attributes3.add(attribute);

        // Added in line order so that attributeGroups.get(line) in addLine finds the right group.
        attributeGroups.add(attributes1);
        attributeGroups.add(attributes2);
        attributeGroups.add(attributes3);
        //关闭图表
        findViewById(R.id.ic_close).setOnClickListener(this);
    }

    private void addLine(LineArray lineArray, int line, List<TargetTrendBean> data) {
        // An empty series only hides its label and adds nothing to trendGroups, legendGroups or
        // the chart.
        if (data == null || data.isEmpty()) {
            setLineVisible(line, false);
        } else {
            trendGroups.add(data);
            setLineVisible(line, true);
            List<String> xlist = new ArrayList<>();
            List<String> ylist = new ArrayList<>();
            List<String> legendList = new ArrayList<>();
            for (TargetTrendBean trendBean : data) {
                // A point needs a non-null bean with a non-empty date and value. Skipped points
                // are left out of x, y and legend alike, so the three lists stay the same length.
                if (trendBean != null && !TextUtils.isEmpty(Utility.toSafeString(trendBean.getStaticDate()))
                        && !TextUtils.isEmpty(Utility.toSafeString(trendBean.getUnitValue()))) {
                    xlist.add(trendBean.getStaticDate());
                    ylist.add(trendBean.getUnitValue());
                    // Each legend string combines the target name, target value and the unit read
                    // in initView.
                    legendList.add(String.format(getString(R.string.home_compete_format_two), trendBean.getTargetNm(),trendBean.getTargetValue(), unit));
                }
            }
            legendGroups.add(legendList);

            try {
                int lineColor = R.color.home_color_009bff;
                if (line == 1) {
                    lineColor = R.color.home_color_ff4937;
                } else if (line == 2) {
                    lineColor = R.color.home_color_00c213;
                }
                Line lineTemp = new Line(xlist, ylist, lineColor, attributeGroups.get(line));
                lineTemp.setScale(3);
                lineArray.addLine(lineTemp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public String getPageName() {
        return null;
    }
}
