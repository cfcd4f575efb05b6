/*
 * Shows one core business metric full-screen in landscape: its name and value, change rates, a
 * trend line chart and an optional pair of percentage bars. initData binds every view into the
 * fields declared at the end of the class, and initView then reads a HouseCoreDataDetail from the
 * "coreDataDetail" intent extra and fills those views, so initView depends on initData having run
 * first. The chart's touch listener shares the date and value lists built from the trend list,
 * which keeps the tooltip in step with the plotted points. The close button finishes the activity.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.openplatform.charts.model.Line;
import com.mivaro.openplatform.charts.model.LineArray;
import com.mivaro.openplatform.charts.model.OriginAttribute;
import com.mivaro.openplatform.charts.model.TipPreFixProperty;
import com.mivaro.openplatform.charts.view.LineChart;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.cockpit.bean.core.HouseCoreDataDetail;
import com.mivaro.snwishdom.home.module.cockpit.bean.core.HouseCorePercentBean;
import com.mivaro.snwishdom.home.module.cockpit.bean.core.HouseCoreTrendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 核心经营数据横屏展示图表
 */

public class CoreChartLandScapeActivity extends HomeBaseActivity {
    /**
     * Set once in initView from the intent; the labels, the chart and the percentage rows all read
     * from it.
     */
    private HouseCoreDataDetail dataDetail;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_core_chart_landscape;
    }

    @Override
    protected void onResume() {
        // Landscape is requested only when a different orientation is currently requested, so
        // repeated resumes do not issue the same request again.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onResume();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The detail is used without a null check, so the caller must supply the "coreDataDetail"
        // extra.
        dataDetail = (HouseCoreDataDetail) intent.getSerializableExtra("coreDataDetail");
        intent.getStringExtra("channelType");

        // An empty name shows "-" alone; otherwise the name is followed by a full-width colon.
        tagText.setText(TextUtils.isEmpty(dataDetail.getTargetNm())? "-" : dataDetail.getTargetNm() + "：");
        valueText.setText(TextUtils.isEmpty(dataDetail.getTargetValue()) ? "" : dataDetail.getTargetValue());
        String unit = dataDetail.getUnit();
        // Null or empty rate strings become "" before they are handed to MapUtils.showChangeRate.
        String yoy = TextUtils.isEmpty(dataDetail.getTargetYoy())?"":dataDetail.getTargetYoy();
        MapUtils.showChangeRate(this, yoyText,yoy);
        String trd = TextUtils.isEmpty(dataDetail.getTargetTrd())?"":dataDetail.getTargetTrd();
        MapUtils.showChangeRate(this, trdText,trd);
        String cmp = TextUtils.isEmpty(dataDetail.getTargetCmp())?"":dataDetail.getTargetCmp();
        // With no comparison value the comparison row is set to GONE, so it takes no space, rather
        // than merely being hidden.
        if(TextUtils.isEmpty(cmp)){
            cmpLayout.setVisibility(View.GONE);
        }else{
            cmpLayout.setVisibility(View.VISIBLE);
            MapUtils.showChangeRate(this,cmpText,cmp);
        }
        // The Line receives three point styles in this order: white and filled, then two
        // stroke-only styles in different colours.
        List<OriginAttribute> originAttrs = new ArrayList<>();
        OriginAttribute col1 = new OriginAttribute();
        col1.setColor(R.color.white);
        col1.setSolid(true);
        col1.setStyle(Paint.Style.FILL_AND_STROKE);
        OriginAttribute col2 = new OriginAttribute();
        col2.setColor(R.color.home_color_33fe4936);
        col2.setSolid(false);
        col2.setStyle(Paint.Style.STROKE);
        OriginAttribute col3 = new OriginAttribute();
        col3.setColor(R.color.home_color_1AFE4936);
        col3.setSolid(false);
        col3.setStyle(Paint.Style.STROKE);
        originAttrs.add(col1);
        originAttrs.add(col2);
        originAttrs.add(col3);
        LineArray lineArray = new LineArray();

        // Any exception while building the chart is printed and skipped. This includes a null
        // trend list reaching the for-each loop. The text rows above and the percentage rows below
        // still fill in, and the chart is left without a line.
        try{
            final List<String> dates = new ArrayList<>();
            List<String> lineUnit = new ArrayList<>();
            final List<String> targetValues = new ArrayList<>();
            // dates, lineUnit and targetValues are filled in the same loop, so index i in each
            // refers to the same trend point. The touch listener relies on this to pair a date
            // with its value.
            for (HouseCoreTrendBean bean : dataDetail.getTrendList()) {
                dates.add(bean.getStaticDate());
                lineUnit.add(bean.getUnitValue());
                targetValues.add(bean.getTargetValue());
            }
            // The line is plotted from the unit values, while the tooltip shows the raw target
            // values with the unit appended.
            Line line = new Line(dates,lineUnit,R.color.home_color_fe4936, originAttrs);
            line.setScale(3.0F);
            lineArray.addLine(line);
            String[] xAsix = dataDetail.getX_coordinate();
            String[] yAsix = dataDetail.getY_coordinate();
            // The X labels are set directly from the detail, while the Y labels go through
            // computeYAxis.
            lineArray.setXAxisData(xAsix);
            lineArray.computeYAxis(yAsix);
            chart.setLine(lineArray);
            chart.setShowLegend(false);
            chart.setShowMark(true);
            chart.setShowIntersectionVerticalLine(false);
            chart.setShowXHorizontalLine(true);
            chart.setTouchEventLister(new LineChart.TouchEventLister() {
                @Override
                public void onTouchIndexChanged(boolean isOutOfRangeMaxValue, int index) {
                    // The two-entry tooltip is rebuilt on each index change. Entry 0 is the date
                    // at that index and entry 1 is its target value plus unit. The property list
                    // built below styles the entries by position: the first with 12-size text and
                    // the second with 18-size text.
                    List<String> tipList = new ArrayList<>();
                    String date = dates.get(index);
                    tipList.add(date);
                    String value = targetValues.get(index);
                    tipList.add(value + unit);
                    chart.setTipPrefixList(tipList);
                    List<TipPreFixProperty> propertyList = new ArrayList<>();
                    TipPreFixProperty property1 = new TipPreFixProperty();
                    property1.setTextColor(R.color.home_color_666666);
                    property1.setTextSize(12.0F);
                    TipPreFixProperty property2 = new TipPreFixProperty();
                    property2.setTextColor(R.color.home_color_222222);
                    property2.setTextSize(18.0F);
                    propertyList.add(property1);
                    propertyList.add(property2);
                    chart.setTipPrefixProperty(propertyList);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        List<HouseCorePercentBean> percentList = dataDetail.getPertList();
        // In a list of at least two entries, entry 0 fills the PC row and entry 1 fills the mobile row.
        if(percentList!= null && percentList.size() > 1){
            progressPcLayout.setVisibility(View.VISIBLE);
            progressMobileLayout.setVisibility(View.VISIBLE);
            pcTagText.setText(percentList.get(0).getPerTargeNm());
            mobileTagText.setText(percentList.get(1).getPerTargeNm());

            // A missing percentage becomes "0%", which fills the label and also gives the bar 0.
            String pcPercentValue = TextUtils.isEmpty(percentList.get(0).getPerTargeValue())?"0%":percentList.get(0).getPerTargeValue();
            String mPercentValue = TextUtils.isEmpty(percentList.get(1).getPerTargeValue())?"0%":percentList.get(1).getPerTargeValue();
            // The bar takes only the integer part after "%" is stripped, for example "37.5%" gives
            // 37. Text that does not parse as a float drives the bar to 0.
            pcProgress.setProgress(parsePercent(pcPercentValue));
            mobileProgress.setProgress(parsePercent(mPercentValue));
            pcRateText.setText(pcPercentValue);
            mobileRateText.setText(mPercentValue);
        }else{
            // INVISIBLE rather than GONE keeps both rows' space in the layout when fewer than two
            // entries arrive.
            progressPcLayout.setVisibility(View.INVISIBLE);
            progressMobileLayout.setVisibility(View.INVISIBLE);
        }

        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Every "%" is removed and the parsed float is truncated toward zero, so "-4.8%" gives -4.
     * "NaN" parses and casts to 0. The callers above never pass null because they replace empty
     * values with "0%" first.
     */
    public static int parsePercent(String value) {
        try {
            return (int) Float.parseFloat(value.replace("%", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void initData() {
        // Binds each view that initView later fills; each id must exist in
        // activity_core_chart_landscape or the field is null.
        applyStatusBarColor(R.color.home_color_ffffff,true,false);
        layoutClose = (LinearLayout) findViewById(R.id.lin_chart_close);
        tagText = (TextView) findViewById(R.id.tv_tag_core);
        valueText = (TextView) findViewById(R.id.tv_value_core);
        yoyText= (TextView) findViewById(R.id.tv_core_item_t_rate);
        trdText= (TextView) findViewById(R.id.tv_core_item_h_rate);
        cmpText= (TextView) findViewById(R.id.tv_core_item_h_jdbq);
        cmpLayout = (LinearLayout) findViewById(R.id.lin_core_jdbq);
        progressPcLayout = (LinearLayout) findViewById(R.id.lin_progress_pc);
        pcTagText = (TextView) findViewById(R.id.tv_tag_pc);
        pcProgress = (ProgressBar) findViewById(R.id.tv_tag_pc_progress);
        pcRateText = (TextView) findViewById(R.id.tv_tag_pc_progress_rate);
        progressMobileLayout= (LinearLayout) findViewById(R.id.lin_progress_mobile);
        mobileTagText = (TextView)findViewById(R.id.tv_tag_mobile);
        mobileProgress = (ProgressBar) findViewById(R.id.tv_tag_mobile_progress);
        mobileRateText = (TextView) findViewById(R.id.tv_tag_mobile_progress_rate);

        chart = (LineChart) findViewById(R.id.chart_core);

    }
    private LinearLayout layoutClose;
    private TextView tagText;
    private TextView valueText;
    private TextView yoyText;
    private TextView trdText;
    private TextView cmpText;
    private LinearLayout cmpLayout;
    private LinearLayout progressPcLayout;
    private TextView pcTagText;
    private ProgressBar pcProgress;
    private TextView pcRateText;
    private LinearLayout progressMobileLayout;
    private TextView mobileTagText;
    private ProgressBar mobileProgress;
    private TextView mobileRateText;
    LineChart chart;
}
