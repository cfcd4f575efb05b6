/*
 * Shows the trend screen for one competitive metric at a time, comparing own, competitor and
 * industry values, and lets the user page through metrics, pick a time range and pick a brand
 * filter. The metric list, filter condition and positions arrive through the launching intent.
 * Every filter change updates the shared condition and calls queryCoreTargets, whose result
 * replaces targetBeans and is drawn by showCurrentTarget. showCurrentTarget fills trendLists and
 * tipTextLists through addTrendLine, and the chart's touch listener reads them later. initView
 * uses the header, radio group and views assigned in initData, so initData has to run first.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.openplatform.charts.model.Line;
import com.mivaro.openplatform.charts.model.LineArray;
import com.mivaro.openplatform.charts.model.OriginAttribute;
import com.mivaro.openplatform.charts.model.TipPreFixProperty;
import com.mivaro.openplatform.charts.view.LineChart;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthoritySecondCategory;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.bean.CoreTargetBean;
import com.mivaro.snwishdom.home.module.compete.bean.CoreTargetResult;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.task.QueryCoreTargetTask;
import com.mivaro.snwishdom.home.module.compete.util.CompeteBrandFilterPopWindow;
import com.mivaro.snwishdom.home.widget.MyLineArray;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.utils.ModuleStatistic;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞争分析-趋势
 */
public class CompeteAnalysisTrendActivity extends HomeBaseActivity implements View.OnClickListener {
    /**
     * Metrics that can be shown. Seeded from the intent's itemList, cleared on every query result,
     * and refilled only when the response is usable; currentIndex points into it.
     */
    final List<CoreTargetBean> targetBeans = new ArrayList<>();
    /**
     * 当前展示指标下标
     */
    int currentIndex = 0;
    /**
     * Built in initData. Its headView gives the popup offset and holds the title container that
     * initView replaces.
     */
    private HeaderBuilder header;
    private CompeteBrandFilterPopWindow brandFilterPopWindow;
    /**
     * 品类筛选布局
     */
    private LinearLayout brandFilterLayout;
    /**
     * 品类筛选文字
     */
    private TextView brandFilterText;
    /**
     * 品类筛选图标
     */
    private ImageView brandFilterIcon;
    /**
     * 时间维度选择
     */
    private RadioGroup radioGroup;
    /**
     * 趋势全屏展示
     */
    private ImageView fullScreenIcon;
    /**
     * 自定义时间
     */
    private Button customButton;
    /**
     * 内容布局
     */
    LinearLayout contentView;
    /**
     * 加载中
     */
    OpenplatFormLoadingView loadingView;
    /**
     * Value labels for the current metric: own, competitor and industry, in that order.
     */
    private TextView selfValueView, competeValueView, industryValueView;
    LineChart trendChart;
    /**
     * 折线图类型标识
     */
    private TextView brandLegendView, competeLegendView, industryLegendView;
    /**
     * Filter sent to QueryCoreTargetTask. The time tabs, the calendar event and the brand popup
     * each change it before querying again.
     */
    private CommonConditionBean condition;
    /**
     * Date bounds from the intent in yyyyMMdd form; they are converted to yyyy-MM-dd before going
     * to the calendar screen.
     */
    private String beginDate;
    private String endDate;
    /**
     * 标题
     */
    private TextView trendTitleView;
    /**
     * Per-line drawing attributes: index 0 own brand, 1 competitor, 2 industry. addTrendLine picks
     * the list by its position argument.
     */
    private final List<List<OriginAttribute>> attributeLists = new ArrayList<>();
    /**
     * 提示数据
     */
    final List<List<String>> tipTextLists = new ArrayList<>();
    /**
     * 趋势数据集合
     */
    final List<List<TargetTrendBean>> trendLists = new ArrayList<>();
    /**
     * 自定义时间范围
     */
    private String customDateRange = "";
    /**
     * 单位
     */
    private String unit = "";

    /**
     * customDateRange is non-empty only for the DIY time type with both dates set. It holds begin
     * and end joined by "-", so begin "A" and end "B" give "A-B", which onClick later splits to
     * prefill the calendar.
     */
    private void refreshCustomDateRange() {
        if ("DIY".equals(condition.getTimeType())) {
            if (TextUtils.isEmpty(condition.getBeginDate()) || TextUtils.isEmpty(condition.getEndDate())) {
                customDateRange = "";
            } else {
                customDateRange = condition.getBeginDate() + "-" + condition.getEndDate();
            }
        } else {
            customDateRange = "";
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activty_compete_trend;
    }

    /**
     * The brand filter, full-screen and custom-date branches return early. Only the three preset
     * tabs fall through to the shared reset-and-query steps at the end.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_brand_filter) {
            // One two-int array is reused for both screen-location reads; index 1 holds the Y
            // coordinate.
            int[] location = new int[2];
            brandFilterLayout.getLocationOnScreen(location);
            int y = location[1];
            header.headView.getLocationOnScreen(location);
            int headViewY = location[1];

            // The offset is the sum of the filter row's screen Y, the header's screen Y and the
            // value from MapUtils.statusBarHeight(this).
            brandFilterPopWindow.setOffsetY(y + headViewY + MapUtils.statusBarHeight(this));
            brandFilterPopWindow.showAsDropDown(brandFilterLayout, brandFilterIcon);
            return;
        } else if (v.getId() == R.id.iv_trend_full) {
            // Passes only the currently shown metric bean to the landscape screen under the key
            // "data".
            Bundle b = new Bundle();
            b.putSerializable("data", targetBeans.get(currentIndex));
            openActivity(LandCompeteAnalysisTrendActivity.class, b);
            return;
        } else if (v.getId() == R.id.rb_one_day) {
            // The RadioGroup handles the preset tabs' checked state; the custom button is a
            // separate Button, so its highlight must be cleared by hand.
            condition.setTimeType("L1D");
            resetCustomTabStyle();
        } else if (v.getId() == R.id.rb_seven_day) {
            condition.setTimeType("L7D");
            resetCustomTabStyle();
        } else if (v.getId() == R.id.rb_month) {
            condition.setTimeType("L30D");
            resetCustomTabStyle();
        } else if (v.getId() == R.id.btn_custom) {
            // No query runs here. The chosen range comes back as a ChooseDiyDateEvent carrying the
            // same eventId that onSuningEvent checks.
            Intent intent = new Intent(this, HouseCalendarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", beginDate));
            bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", endDate));
            bundle.putInt("eventId", 65538);
            // When a custom range is already set, its two halves are sent as the current
            // selection. Any parsing failure is caught, so the calendar still opens with just the
            // bounds.
            if (customDateRange.contains("-")) {
                try {
                    String startDate = customDateRange.split("-")[0].trim();
                    String endDate = customDateRange.split("-")[1].trim();
                    bundle.putString("currentStartDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", startDate));
                    bundle.putString("currentEndDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", endDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("spaceMonth", 13);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        // Reached only from a preset tab. It drops any custom dates so customDateRange becomes
        // empty, then reloads with the new time type.
        condition.setBeginDate("");
        condition.setEndDate("");
        refreshCustomDateRange();
        queryCoreTargets();
    }

    /**
     * 选择自定义时间回调
     *
     * @param event 事件数据
     */
    public void onSuningEvent(ChooseDiyDateEvent event) {
        // Ignores calendar events raised for other requests.
        if (event.eventId == 65538) {
            // Applies the range unless both ends are "noChoose". Clearing the RadioGroup unchecks
            // every preset tab so that only the custom button looks selected.
            if (!"noChoose".equals(event.getStartDate()) || !"noChoose".equals(event.getEndDate())) {
                // 选中自定义
                radioGroup.clearCheck();
                customButton.setBackgroundResource(R.drawable.top_shape_tab_right_selected);
                customButton.setTextColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
                condition.setTimeType("DIY");
                condition.setBeginDate(event.getStartDate());
                condition.setEndDate(event.getEndDate());
                refreshCustomDateRange();
                queryCoreTargets();
            }
        }
    }

    /**
     * Reads the intent, builds the brand popup and the paged title, then syncs the tabs with the
     * incoming time type. No query runs here: the first screen draws from the intent's itemList.
     */
    @Override
    protected void initView() {

        // The statistics module started here is ended in queryCoreTargets' success callback.
        ModuleStatistic.getInstance().startModule(getString(R.string.home_page_compete_core_trend), NetConstant.coreTargetUrl);

        // A missing condition is replaced by an empty bean so the later getters and setters have
        // an object to work on.
        condition = (CommonConditionBean) getIntent().getSerializableExtra("condition");
        beginDate = getIntent().getStringExtra("beginDate");
        endDate = getIntent().getStringExtra("endDate");
        if (condition == null) {
            condition = new CommonConditionBean();
        }
        refreshCustomDateRange();
        // The intent must carry itemList; with it targetBeans is filled before showCurrentTarget
        // runs below.
        targetBeans.addAll((List<CoreTargetBean>) getIntent().getSerializableExtra("itemList"));
        currentIndex = getIntent().getIntExtra("itemPosition", 0);
        int firstPosition = getIntent().getIntExtra("firstPosition", 0);
        int secondPosition = getIntent().getIntExtra("secondPosition", 0);
        // Declared final so the popup callback can reuse it to rebuild the label.
        final List<AuthorityBrandBean> brandList = (List<AuthorityBrandBean>) getIntent().getSerializableExtra("brandList");
        showBrandFilterLabel(brandList, firstPosition, secondPosition);

        // On a selection, the popup callback updates the label and the brand, department and group
        // codes in condition, then queries again.
        BasePopup basePopup = CompeteBrandFilterPopWindow.newInstance(this, brandList, firstPosition, secondPosition, new CompeteBrandFilterPopWindow.OnSelectBrandListener() {
            @Override
            public void onBrandDeptSelected(int firstCategoryPosition, int secondCategoryPosition, String brandCd, String deptCd, String l2GdsGroupCd) {
                showBrandFilterLabel(brandList, firstCategoryPosition, secondCategoryPosition);
                condition.setBrandCd(brandCd);
                condition.setDeptCd(deptCd);
                condition.setL2GdsGroupCd(l2GdsGroupCd);
                queryCoreTargets();
            }
        });
        basePopup.apply();

        brandFilterPopWindow = (CompeteBrandFilterPopWindow) basePopup;

        // Hides the container's first child and adds a custom title that has left and right
        // arrows.
        FrameLayout titleContainer = (FrameLayout) header.headView.findViewById(R.id.fl_title_container);
        titleContainer.getChildAt(0).setVisibility(View.GONE);
        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_compete_trend_title, titleContainer, false);
        trendTitleView = (TextView) titleView.findViewById(R.id.tv_trend_title);
        ImageView leftImage = (ImageView) titleView.findViewById(R.id.ic_title_left);
        ImageView rightImage = (ImageView) titleView.findViewById(R.id.ic_title_right);
        // Must run after trendTitleView is assigned, because showCurrentTarget writes the metric
        // name into it.
        showCurrentTarget();

        // Arrows move currentIndex and undo the move at either end. With 3 metrics at index 2,
        // "right" makes 3, which is at least size 3, so the index goes back to 2 and nothing else
        // happens. A valid move re-renders from the cached targetBeans without a network call.
        View.OnClickListener titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ic_title_left) {
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = 0;
                        return;
                    }
                } else if (v.getId() == R.id.ic_title_right) {
                    currentIndex++;
                    if (currentIndex >= targetBeans.size()) {
                        currentIndex--;
                        return;
                    }
                }
                contentView.setVisibility(View.VISIBLE);
                loadingView.hideAll();
                showCurrentTarget();
            }
        };
        leftImage.setOnClickListener(titleClickListener);
        rightImage.setOnClickListener(titleClickListener);
        titleContainer.addView(titleView);

        // Marks the tab matching the incoming time type; DIY highlights the custom button instead.
        String timeType = condition.getTimeType();
        if ("L1D".equals(timeType)) {
            radioGroup.check(R.id.rb_one_day);
        } else if ("L7D".equals(timeType)) {
            radioGroup.check(R.id.rb_seven_day);
        } else if ("L30D".equals(timeType)) {
            radioGroup.check(R.id.rb_month);
        } else if ("DIY".equals(timeType)) {
            customButton.setBackgroundResource(R.drawable.top_shape_tab_right_selected);
            customButton.setTextColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        }
    }

    @Override
    protected void initData() {
        // Creates the header and looks up every view that initView and showCurrentTarget use
        // later.
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        header = new HeaderBuilder(this);
        ((ImageView) header.headView.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);
        header.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        fullScreenIcon = (ImageView) findViewById(R.id.iv_trend_full);
        brandFilterLayout = (LinearLayout) findViewById(R.id.lin_brand_filter);
        brandFilterText = (TextView) findViewById(R.id.tv_brand_filter);
        brandFilterIcon = (ImageView) findViewById(R.id.ic_brand_filter);
        brandFilterLayout.setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.rg_rank_radio_group);
        RadioButton oneDayButton = (RadioButton) findViewById(R.id.rb_one_day);
        RadioButton weekButton = (RadioButton) findViewById(R.id.rb_seven_day);
        RadioButton monthButton = (RadioButton) findViewById(R.id.rb_month);
        customButton = (Button) findViewById(R.id.btn_custom);
        // Clicks are heard on each RadioButton rather than through a group change listener, so
        // tapping the already checked tab still triggers a query.
        oneDayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        fullScreenIcon.setOnClickListener(this);
        customButton.setOnClickListener(this);

        selfValueView = (TextView) findViewById(R.id.tv_trend_self);
        competeValueView = (TextView) findViewById(R.id.tv_trend_compete);
        industryValueView = (TextView) findViewById(R.id.tv_trend_industry);
        contentView = (LinearLayout) findViewById(R.id.view_content);
        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        // Gives all three loading-view states a white background and swaps the icon of the empty
        // state.
        FrameLayout fl_loading = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout fl_error = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout fl_noMore = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
        fl_loading.setBackgroundColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        fl_error.setBackgroundColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        fl_noMore.setBackgroundColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        LinearLayout layout_nodata = (LinearLayout) fl_noMore.findViewById(R.id.layout_empty_auth_data);
        ImageView noDataIcon = (ImageView) layout_nodata.getChildAt(0);
        noDataIcon.setImageResource(R.drawable.ic_error_no_data);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both retry actions (from the empty state and from the error state) hide the content,
        // show the loader and query again.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                contentView.setVisibility(View.GONE);
                loadingView.showLoading();
                queryCoreTargets();
            }

            @Override
            public void onErrorClick() {
                contentView.setVisibility(View.GONE);
                loadingView.showLoading();
                queryCoreTargets();
            }
        });
        // The screen starts with the content visible and the loading view hidden.
        contentView.setVisibility(View.VISIBLE);
        loadingView.hideAll();

        trendChart = (LineChart) findViewById(R.id.chart_trend);
        brandLegendView = (TextView) findViewById(R.id.tv_chart_line_brand);
        competeLegendView = (TextView) findViewById(R.id.tv_chart_line_compete);
        industryLegendView = (TextView) findViewById(R.id.tv_chart_line_industry);

        // Clears first so a second call does not append duplicate style lists.
        attributeLists.clear();
        // 折线图样式
        trendChart.setShowLegend(false);
        trendChart.setShowMark(true);
        trendChart.setShowXHorizontalLine(true);
        List<OriginAttribute> brandAttributes = new ArrayList<>();
        List<OriginAttribute> competeAttributes = new ArrayList<>();
        List<OriginAttribute> industryAttributes = new ArrayList<>();

        // This one filled attribute is shared as the first entry of all three lists. Each line
        // then gets two stroke attributes of its own.
        OriginAttribute originAttributemark1 = new OriginAttribute();
        originAttributemark1.setColor(R.color.white);
        originAttributemark1.setSolid(true);
        originAttributemark1.setStyle(Paint.Style.FILL_AND_STROKE);
        brandAttributes.add(originAttributemark1);
        competeAttributes.add(originAttributemark1);
        industryAttributes.add(originAttributemark1);

        // The two stroke attributes for the own-brand line, at index 0.
        OriginAttribute originAttribute1 = new OriginAttribute();
        originAttribute1.setColor(R.color.home_color_33009bff);
        originAttribute1.setSolid(false);
        originAttribute1.setStyle(Paint.Style.STROKE);
        brandAttributes.add(originAttribute1);

        OriginAttribute originAttribute2 = new OriginAttribute();
        originAttribute2.setColor(R.color.home_color_1a009bff);
        originAttribute2.setSolid(false);
        originAttribute2.setStyle(Paint.Style.STROKE);
        brandAttributes.add(originAttribute2);

        // The two stroke attributes for the competitor line, at index 1.
        OriginAttribute originAttribute3 = new OriginAttribute();
        originAttribute3.setColor(R.color.home_color_33ff4937);
        originAttribute3.setSolid(false);
        originAttribute3.setStyle(Paint.Style.STROKE);
        competeAttributes.add(originAttribute3);

        OriginAttribute originAttribute4 = new OriginAttribute();
        originAttribute4.setColor(R.color.home_color_1aff4937);
        originAttribute4.setSolid(false);
        originAttribute4.setStyle(Paint.Style.STROKE);
        competeAttributes.add(originAttribute4);

        // The two stroke attributes for the industry line, at index 2.
        OriginAttribute originAttribute5 = new OriginAttribute();
        originAttribute5.setColor(R.color.home_color_3300c213);
        originAttribute5.setSolid(false);
        originAttribute5.setStyle(Paint.Style.STROKE);
        industryAttributes.add(originAttribute5);

        OriginAttribute originAttribute6 = new OriginAttribute();
        originAttribute6.setColor(R.color.home_color_1a00c213);
        originAttribute6.setSolid(false);
        originAttribute6.setStyle(Paint.Style.STROKE);
        industryAttributes.add(originAttribute6);

        // The order must match the position values that showCurrentTarget passes to addTrendLine.
        attributeLists.add(brandAttributes);
        attributeLists.add(competeAttributes);
        attributeLists.add(industryAttributes);
    }

    /**
     * 品类筛选
     *
     * @param brandBeans    条件数据集合
     * @param firstPosition 品类标题筛选下标
     */
    private void showBrandFilterLabel(List<AuthorityBrandBean> brandBeans, int firstPosition, int secondPosition) {
        // A null or empty list leaves the label text unchanged.
        if (brandBeans == null || brandBeans.isEmpty()) {
            return;
        }
        // The label is built as brand name, department name and group name, joined by "-". Both
        // positions must be valid indexes into the brand list and its department list.
        String tag = brandBeans.get(firstPosition).getBrandNm() + "-" + ((AuthoritySecondCategory) brandBeans.get(firstPosition).getDeptCates().get(secondPosition)).getDeptNm() + "-" + ((AuthoritySecondCategory) brandBeans.get(firstPosition).getDeptCates().get(secondPosition)).getL2GdsGroupNm();
        brandFilterText.setText(tag);
    }

    /**
     * Runs the query with the current condition. The progress dialog is dismissed on both the
     * error and the result path.
     */
    final void queryCoreTargets() {
        showLoadingDialog();
        final QueryCoreTargetTask task = new QueryCoreTargetTask(condition);
        task.setCallBack(new AjaxCallBackWrapper<CoreTargetResult>(this) {
            @Override
            public void handleErrorType(int errorType) {
                dismissProgressDialog();
                contentView.setVisibility(View.GONE);
                loadingView.showError();
            }

            @Override
            public void handleResult(CoreTargetResult result) {
                // Records timing statistics around the rendering of the new result.
                CoreTargetResult response = (CoreTargetResult) result;
                ModuleStatistic.getInstance().recordModuleTime(getString(R.string.home_page_compete_core_trend),task.getVolleyManager());
                ModuleStatistic.getInstance().recordViewStart(getString(R.string.home_page_compete_core_trend));
                dismissProgressDialog();
                // targetBeans is cleared before the response is checked. A non-Y flag or empty
                // data therefore leaves nothing to show, and showCurrentTarget switches to the
                // empty state.
                targetBeans.clear();
                List<CoreTargetBean> datas = response.getBean();
                if (!"Y".equalsIgnoreCase(response.getReturnFlag()) || datas == null || datas.isEmpty()) {
                    contentView.setVisibility(View.GONE);
                    loadingView.showNotMore();
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    loadingView.hideAll();
                    // currentIndex is kept. If the new list is shorter than the index,
                    // showCurrentTarget treats the screen as empty.
                    targetBeans.addAll(datas);
                }
                showCurrentTarget();
                ModuleStatistic.getInstance().recordViewEnd(getString(R.string.home_page_compete_core_trend));
                ModuleStatistic.getInstance().endModule(getString(R.string.home_page_compete_core_trend));
            }
        });
        task.execute();
    }

    /**
     * Draws targetBeans at currentIndex: three value labels, the title, and up to three trend
     * lines with touch tips.
     */
    final void showCurrentTarget() {
        // An empty list or an out-of-range index shows dashes, hides the full-screen icon and
        // shows the empty state.
        if (targetBeans.isEmpty() || currentIndex >= targetBeans.size()) {
            selfValueView.setText("-");
            competeValueView.setText("-");
            industryValueView.setText("-");
            // 不显示全屏
            fullScreenIcon.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            loadingView.showNotMore();
        } else {
            fullScreenIcon.setVisibility(View.VISIBLE);

            CoreTargetBean bean = targetBeans.get(currentIndex);
            // unit is set before addTrendLine runs, because the tip text it formats uses unit.
            unit = bean == null ? "" : Utility.toSafeString(bean.getUnit());
            selfValueView.setText(bean == null ? "" : bean.getTargetSelfValue());
            competeValueView.setText(bean == null ? "" : bean.getTargetCompValue());
            industryValueView.setText(bean == null ? "" : bean.getTargetIndustryValue());
            trendTitleView.setText(bean == null ? "" : bean.getTargetNm());
            // A null bean, or one with no x and no y coordinates, shows the empty state instead of
            // a chart.
            if (bean == null) {
                contentView.setVisibility(View.GONE);
                loadingView.showNotMore();
            } else if (bean.getxCoordinate() == null && bean.getyCoordinate() == null) {
                // 折线图不展示
                contentView.setVisibility(View.GONE);
                loadingView.showNotMore();
            } else {
                // Both shared lists are rebuilt here; addTrendLine only appends to them.
                tipTextLists.clear();
                trendLists.clear();

                final MyLineArray lineArray = new MyLineArray();
                try {
                    // An empty series is skipped, so list indexes follow the order lines were
                    // added, not the position. If the own series is empty, tipTextLists holds
                    // [competitor, industry], which matches the chart's two lines.
                    addTrendLine(lineArray, 0, bean.getTargetSelfTrend());
                    addTrendLine(lineArray, 1, bean.getTargetCompTrend());
                    addTrendLine(lineArray, 2, bean.getTargetIndustryTrend());
                    String[] xAxisData = bean.getxCoordinate();
                    String[] yAxisData = bean.getyCoordinate();
                    // Null axes become empty arrays before they reach the chart.
                    lineArray.setXAxisData(xAxisData == null ? new String[0] : xAxisData);
                    lineArray.computeYAxis(yAxisData == null ? new String[0] : yAxisData);
                    trendChart.setLine(lineArray);

                    // Captured for the listener. The lines now in lineArray are the ones built
                    // just above.
                    final List<Line> lineList = lineArray.getLines();
                    trendChart.setTouchEventLister(new LineChart.TouchEventLister() {
                        @Override
                        public void onTouchIndexChanged(boolean onTouching, int index) {
                            // 提示信息展示
                            List<TipPreFixProperty> proList = new ArrayList<>();
                            // The first property styles the date row; one more entry per line
                            // styles each value row.
                            TipPreFixProperty tipPreFixProperty = new TipPreFixProperty();
                            tipPreFixProperty.setTextColor(R.color.home_color_666666);
                            tipPreFixProperty.setTextSize(13);

                            TipPreFixProperty tipPreFixProperty1 = new TipPreFixProperty();
                            tipPreFixProperty1.setTextColor(R.color.home_color_222222);
                            tipPreFixProperty1.setTextSize(13);

                            proList.add(tipPreFixProperty);
                            for (int i = 0; i < lineArray.getLines().size(); i++) {
                                proList.add(tipPreFixProperty1);
                            }
                            trendChart.setTipPrefixProperty(proList);
                            List<String> tips = new ArrayList<>();

                            // The tips list starts with the date row, then adds one value per
                            // line, read from tipTextLists at the touched index. A missing entry
                            // becomes an empty string.
                            for (int actionLineIndex = 0; actionLineIndex < lineList.size(); actionLineIndex++) {
                                if (actionLineIndex == 0) {
                                    String dateTime;
                                    if (trendLists.isEmpty()) {
                                        dateTime = "";
                                    } else {
                                        // 时间类型，选择时间数据最长的显示
                                        List<TargetTrendBean> longestList = new ArrayList<>();
                                        // Uses the longest non-empty series for the date row. With
                                        // series of 7 and 5 points, the 7-point list supplies the
                                        // date.
                                        for (List<TargetTrendBean> list : trendLists) {
                                            if (list != null && !list.isEmpty()) {
                                                if (longestList.size() < list.size()) {
                                                    longestList = list;
                                                }
                                            }
                                        }
                                        // The date comes from getStatisTime on the raw trend
                                        // beans, while the x axis uses getStaticDate.
                                        dateTime = longestList.get(index).getStatisTime();
                                    }
                                    tips.add(dateTime);
                                    String brandCodeValue = "";
                                    if (!tipTextLists.isEmpty() && actionLineIndex < tipTextLists.size()) {
                                        List<String> list = tipTextLists.get(actionLineIndex);
                                        if (list != null && index < list.size()) {
                                            brandCodeValue = list.get(index);
                                        }
                                    }
                                    tips.add(brandCodeValue);
                                } else if (actionLineIndex == 1) {
                                    String competeCodeValue = "";
                                    if (!tipTextLists.isEmpty() && actionLineIndex < tipTextLists.size()) {
                                        List<String> list = tipTextLists.get(actionLineIndex);
                                        if (list != null && index < list.size()) {
                                            competeCodeValue = list.get(index);
                                        }
                                    }
                                    tips.add(competeCodeValue);
                                } else if (actionLineIndex == 2) {
                                    String industryCodeValue = "";

                                    if (!tipTextLists.isEmpty() && actionLineIndex < tipTextLists.size()) {
                                        List<String> list = tipTextLists.get(actionLineIndex);
                                        if (list != null && index < list.size()) {
                                            industryCodeValue = list.get(index);
                                        }
                                    }
                                    tips.add(industryCodeValue);
                                }
                            }
                            // The chart is given this freshly built tips list on every touch-index
                            // change.
                            trendChart.setTipPrefixList(tips);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重置自定义tab样式
     */
    private void resetCustomTabStyle() {
        // Restores the custom button's default background and grey text.
        customButton.setBackgroundResource(R.drawable.top_shape_tab_right_default);
        customButton.setTextColor(ContextCompat.getColor(this, R.color.home_color_666666));
    }

    /**
     * 显示隐藏图例
     */
    private void setLegendVisible(int position, boolean show) {
        // Positions 0 to 2 map to the own, competitor and industry legends; any other value does
        // nothing.
        switch (position) {
            case 0:
                brandLegendView.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case 1:
                competeLegendView.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case 2:
                industryLegendView.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 添加趋势折线图
     */
    private void addTrendLine(LineArray lineArray, int position, List<TargetTrendBean> dataList) {
        // For a null or empty series, the legend is hidden and nothing is appended to either
        // shared list.
        if (dataList == null || dataList.isEmpty()) {
            setLegendVisible(position, false);
            return;
        }
        // The raw list, including skipped entries, goes to trendLists, where it is used only for
        // date tips.
        trendLists.add(dataList);
        setLegendVisible(position, true);
        List<String> xValueList = new ArrayList<>();
        List<String> yValueList = new ArrayList<>();
        List<String> tipList = new ArrayList<>();
        // Entries with an empty date or value are dropped from x, y and tips together, so each tip
        // index matches a plotted point.
        for (TargetTrendBean bean : dataList) {
            if (bean != null) {
                String date = Utility.toSafeString(bean.getStaticDate());
                String value = Utility.toSafeString(bean.getUnitValue());
                if (TextUtils.isEmpty(date) || TextUtils.isEmpty(value)) {
                    continue;
                }
                xValueList.add(bean.getStaticDate());
                yValueList.add(bean.getUnitValue());
                // Tip text is the target name, its value and the current unit, put into the
                // home_compete_format_two string.
                tipList.add(String.format(getString(R.string.home_compete_format_two), bean.getTargetNm(), bean.getTargetValue(), unit));
            }
        }
        tipTextLists.add(tipList);
        try {
            // The line color follows position: 0 uses the default, 1 the competitor color, 2 the
            // industry color.
            int color = R.color.home_color_009bff;
            if (position == 1) {
                color = R.color.home_color_ff4937;
            } else if (position == 2) {
                color = R.color.home_color_00c213;
            }
            // The line gets the style list for its position and a fixed scale of 3.0 before it is
            // added to the array.
            Line line1 = new Line(xValueList, yValueList, color, attributeLists.get(position));
            line1.setScale(3.0F);
            lineArray.addLine(line1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
