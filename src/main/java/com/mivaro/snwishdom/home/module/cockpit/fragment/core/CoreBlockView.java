/*
 * Shows one of three dashboard sections (trade, flow and stock) inside one inflated layout, chosen
 * by a mode string "1", "2" or "3". Each section is fed by one network request. A host first calls
 * bindRefresh to hand over the pull-to-refresh container, the loading view and the filter; setMode
 * or showStatus then starts a refresh, whose handler calls loadData, and the response callback
 * switches section visibility and fills the matching grid adapter. Tapping a trade or flow card
 * stores its index and calls showDetail, which draws that item's trend chart, change rates and two
 * percentage bars. The fullscreen icons open a landscape chart activity for the currently selected
 * item.
 */
package com.mivaro.snwishdom.home.module.cockpit.fragment.core;

import common.util.text.helper.StringUtils2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.mivaro.snwishdom.home.module.cockpit.CoreChartLandScapeActivity;
import com.mivaro.snwishdom.home.module.cockpit.adapter.CoreCategoryOtherAdapter;
import com.mivaro.snwishdom.home.module.cockpit.adapter.CoreCategoryStockAdapter;
import com.mivaro.snwishdom.home.module.cockpit.bean.HouseFilterBean;
import com.mivaro.snwishdom.home.module.cockpit.bean.core.HouseCoreData;
import com.mivaro.snwishdom.home.module.cockpit.bean.core.HouseCoreDataDetail;
import com.mivaro.snwishdom.home.module.cockpit.bean.core.HouseCorePercentBean;
import com.mivaro.snwishdom.home.module.cockpit.bean.core.HouseCoreTrendBean;
import com.mivaro.snwishdom.home.module.cockpit.controller.HouseController;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout whose only child is the inflated block; it handles clicks on the two fullscreen
 * icons itself.
 */
public class CoreBlockView extends LinearLayout implements View.OnClickListener {

    /**
     * Every constructor saves the context before calling initView, because initView inflates the
     * layout and builds the adapters with that field.
     */
    public CoreBlockView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CoreBlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CoreBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Kept from the constructor and passed into loadData, which casts it to AbsSupplyChainActivity
     * for the callback wrapper, so the view must be created with such an activity as its context.
     */
    private Context context;
    /**
     * Views of the trade section, looked up once in initView from the inflated layout and filled
     * later by showDetail.
     */
    private LinearLayout tradeLayout;
    private LinearLayout tradeChartLayout;

    private RecyclerView tradeRecyclerView;

    private TextView tradeTagText;
    private ImageView tradeFullscreenIcon;
    private TextView tradeTargetRateText;
    private TextView tradeHourRateText;

    private LinearLayout tradeRateTbqLayout;
    private LinearLayout tradeRateTbqFlowLayout;
    private TextView tradeRateTbqText;
    private TextView tradeRateTbqFlowText;
    private LineChart tradeChart;
    private LinearLayout tradePcProgressLayout;
    private TextView tradePcText;
    private ProgressBar tradePcProgressBar;
    private TextView tradePcRateText;
    private LinearLayout tradeMobileProgressLayout;
    private TextView tradeMobileText;
    private ProgressBar tradeMobileProgressBar;
    private TextView tradeMobileRateText;

    /**
     * Views of the flow section; the flow block holds a data part and an error-tip part, and
     * showStatus and loadData switch between them.
     */
    private LinearLayout flowLayout;

    private LinearLayout flowChartLayout;

    private LinearLayout flowDataLayout;

    private LinearLayout flowErrorTipLayout;

    private RecyclerView flowRecyclerView;

    private TextView flowTagText;
    private ImageView flowFullscreenIcon;
    private TextView flowTargetRateText;
    private TextView flowHourRateText;
    private LineChart flowChart;
    private LinearLayout flowPcProgressLayout;
    private TextView flowPcText;
    private ProgressBar flowPcProgressBar;
    private TextView flowPcRateText;
    private LinearLayout flowMobileProgressLayout;
    private TextView flowMobileText;
    private ProgressBar flowMobileProgressBar;
    private TextView flowMobileRateText;

    /**
     * The stock section is only a grid, with no chart, rate or progress views.
     */
    private LinearLayout stockLayout;
    private RecyclerView stockRecyclerView;

    /**
     * The adapters are created once in initView; loadData pushes new lists into them instead of
     * creating new adapters.
     */
    private CoreCategoryOtherAdapter tradeAdapter;
    private CoreCategoryOtherAdapter flowAdapter;
    private CoreCategoryStockAdapter stockAdapter;

    /**
     * Backing data for the three grids. initView starts them empty, and loadData replaces
     * tradeList and flowList with the response lists, so showDetail and onClick index into
     * whatever list the adapter was last given.
     */
    private List<HouseCoreDataDetail> tradeList;
    private List<HouseCoreDataDetail> flowList;
    private List<HouseCoreDataDetail> stockList;
    /**
     * Section selector as used by the loadData branches: "1" is trade, "2" is flow and "3" is
     * stock. For any other value, a non-null response only completes the refresh.
     */
    private String mode;
    private HouseFilterBean filterBean;
    private OpenplatFormLoadingView loadingView;

    /**
     * Index of the card whose detail is shown in each grid. A tap updates it, and after a reload
     * it is kept only if it still falls inside the new list; otherwise it falls back to 0.
     */
    private int selectedTradeIndex;
    private int selectedFlowIndex;
    /**
     * Set by bindRefresh and null until then. showStatus and setMode check it for null, while the
     * loadData callbacks use it directly.
     */
    PtrClassicFrameLayout refreshLayout;

    private void initView() {
        // Inflated without attaching, so every child can be looked up and wired on the detached
        // tree; the addView at the end then makes it this layout's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_house_core_block_view, this, false);
        tradeLayout = view.findViewById(R.id.lin_core_trade);
        tradeChartLayout = view.findViewById(R.id.lin_core_trade_chart);
        tradeRecyclerView = view.findViewById(R.id.rv_core_trade);

        tradeTagText = view.findViewById(R.id.tv_tag_core_trade);
        tradeFullscreenIcon = view.findViewById(R.id.iv_tag_core_item_fullscreen_trade);
        tradeTargetRateText = view.findViewById(R.id.tv_core_item_t_rate_trade);
        tradeHourRateText = view.findViewById(R.id.tv_core_item_h_rate_trade);
        tradeRateTbqLayout = view.findViewById(R.id.lin_rate_tbq);
        tradeRateTbqFlowLayout = view.findViewById(R.id.lin_rate_tbq_flow);
        tradeRateTbqText = view.findViewById(R.id.tv_core_item_h_rate_tbq);
        tradeRateTbqFlowText = view.findViewById(R.id.tv_core_item_h_rate_tbq_flow);
        tradeChart = view.findViewById(R.id.chart_top_trade);
        tradePcProgressLayout = view.findViewById(R.id.lin_progress_pc_trade);
        tradePcText = view.findViewById(R.id.tv_tag_pc_trade);
        tradePcProgressBar = view.findViewById(R.id.tv_tag_pc_progress_trade);
        tradePcRateText = view.findViewById(R.id.tv_tag_pc_progress_rate_trade);
        tradeMobileProgressLayout = view.findViewById(R.id.lin_progress_mobile_trade);
        tradeMobileText = view.findViewById(R.id.tv_tag_mobile_trade);
        tradeMobileProgressBar = view.findViewById(R.id.tv_tag_mobile_progress_trade);
        tradeMobileRateText = view.findViewById(R.id.tv_tag_mobile_progress_rate_trade);

        flowLayout = view.findViewById(R.id.lin_core_flow);
        flowChartLayout = view.findViewById(R.id.lin_core_flow_chart);
        flowDataLayout = view.findViewById(R.id.lin_core_flow_data);
        flowErrorTipLayout = view.findViewById(R.id.lin_core_flow_error_tip);
        flowRecyclerView = view.findViewById(R.id.rv_core_flow);
        flowTagText = view.findViewById(R.id.tv_tag_core_flow);
        flowFullscreenIcon = view.findViewById(R.id.iv_tag_core_item_fullscreen_flow);
        flowTargetRateText = view.findViewById(R.id.tv_core_item_t_rate_flow);
        flowHourRateText = view.findViewById(R.id.tv_core_item_h_rate_flow);
        flowChart = view.findViewById(R.id.chart_top_flow);
        flowPcProgressLayout = view.findViewById(R.id.lin_progress_pc_flow);
        flowPcText = view.findViewById(R.id.tv_tag_pc_flow);
        flowPcProgressBar = view.findViewById(R.id.tv_tag_pc_progress_flow);
        flowPcRateText = view.findViewById(R.id.tv_tag_pc_progress_rate_flow);
        flowMobileProgressLayout = view.findViewById(R.id.lin_progress_mobile_flow);
        flowMobileText = view.findViewById(R.id.tv_tag_mobile_flow);
        flowMobileProgressBar = view.findViewById(R.id.tv_tag_mobile_progress_flow);
        flowMobileRateText = view.findViewById(R.id.tv_tag_mobile_progress_rate_flow);

        stockLayout = view.findViewById(R.id.lin_core_stock);
        stockRecyclerView = view.findViewById(R.id.rv_core_stock);

        // The lists are created before the adapters so that each adapter starts bound to an empty
        // list instead of null.
        tradeList = new ArrayList<>();
        flowList = new ArrayList<>();
        stockList = new ArrayList<>();

        tradeFullscreenIcon.setOnClickListener(this);
        flowFullscreenIcon.setOnClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        tradeRecyclerView.setLayoutManager(gridLayoutManager);
        tradeAdapter = new CoreCategoryOtherAdapter(tradeList, context);
        tradeRecyclerView.setAdapter(tradeAdapter);
        tradeAdapter.setOnCoreItemClickListener(new CoreCategoryOtherAdapter.OnCoreItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The tapped card's adapter position becomes the selection. The adapter is told so
                // it can mark that card, and showDetail redraws the trade detail area for that
                // item.
                int i = tradeRecyclerView.getChildAdapterPosition(view);
                selectedTradeIndex = i;
                tradeAdapter.setSelectedPosition(i);
                showDetail("1", i);
            }
        });
        // Starts with the first card selected, so the first successful load shows item 0 and the
        // fullscreen icon has an item to open.
        selectedTradeIndex = 0;

        // The flow grid gets its own layout manager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(context, 2);
        flowRecyclerView.setLayoutManager(gridLayoutManager2);
        flowAdapter = new CoreCategoryOtherAdapter(flowList, context);
        flowRecyclerView.setAdapter(flowAdapter);
        flowAdapter.setOnCoreItemClickListener(new CoreCategoryOtherAdapter.OnCoreItemClickListener() {
            @Override
            public void onItemClick(View view) {
                int i = flowRecyclerView.getChildAdapterPosition(view);
                selectedFlowIndex = i;
                flowAdapter.setSelectedPosition(i);
                showDetail("2", i);
            }
        });
        selectedFlowIndex = 0;

        // Stock cards form a plain two-column grid with no click handler and no detail area.
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(context, 2);
        stockRecyclerView.setLayoutManager(gridLayoutManager3);
        stockAdapter = new CoreCategoryStockAdapter(stockList, context);
        stockRecyclerView.setAdapter(stockAdapter);

        // Attaching last means the block joins the hierarchy only after every child has been
        // wired.
        addView(view);
    }

    /**
     * Must run before setMode, showStatus or any tap on the loading view, because it supplies the
     * refresh container, the loading view, the filter and the mode that those paths read.
     */
    public void bindRefresh(final PtrClassicFrameLayout refreshLayout, String mode,
                            OpenplatFormLoadingView loadingView, final HouseFilterBean filter) {
        final PtrClassicFrameLayout refreshLayout1 = refreshLayout;
        this.refreshLayout = refreshLayout1;
        this.filterBean = filter;
        this.loadingView = loadingView;
        this.mode = mode;
        // The refresh header is installed as the header view and also registered as a UI handler,
        // each time through its own bindHeader call.
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(context, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(context, refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // A pull may start only when the helper reports that the content is scrolled to
                // the top, so dragging down in the middle of the content scrolls instead of
                // refreshing.
                return MapUtils.isScrolledToTop(view);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Reads the mode field when the refresh begins, so a later setMode changes what is
                // fetched; the filter is the object captured at bind time, the same one stored in
                // filterBean.
                loadData(context, CoreBlockView.this.mode, filter);
            }
        });
        // The retry actions on the loading view are wired only after loadingView has been assigned
        // above.
        bindLoadingListener();
    }

    public void bindLoadingListener() {
        // The no-more action and the error action retry the same way: show the spinner, then
        // request again with the current mode and filter.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadData(context, mode, filterBean);
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadData(context, mode, filterBean);
            }
        });
    }

    /**
     * Stores the mode, then either replaces all data with the flow error tip or starts a refresh
     * in the same way setMode does.
     */
    public void showStatus(String mode, String status) {
        boolean statusMatched;
        this.mode = mode;
        if (!TextUtils.isEmpty(status) && status.contains("")) {
            statusMatched = true;
        } else {
            statusMatched = false;
        }

        // On a matching status, every section except flow is hidden, the flow block shows only its
        // error tip, and pull-to-refresh is disabled so a pull cannot replace the tip with a
        // reload.
        if (statusMatched) {
            loadingView.hideAll();
            tradeLayout.setVisibility(GONE);
            flowErrorTipLayout.setVisibility(VISIBLE);
            flowDataLayout.setVisibility(GONE);
            flowLayout.setVisibility(VISIBLE);
            stockLayout.setVisibility(GONE);
            if (refreshLayout != null) {
                refreshLayout.setEnabled(false);
            }
            return;
        }
        // Otherwise refresh is enabled again, which undoes a disable left by an earlier matching
        // status, before a load is triggered.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            // refreshComplete first ends any running refresh. If the container still reports
            // refreshing, data is fetched directly. Otherwise autoRefresh is posted to the view's
            // message queue, so it runs after pending layout and drives onRefreshBegin, which
            // calls loadData.
            refreshLayout.refreshComplete();
            if (refreshLayout.isRefreshing()) {
                loadData(context, this.mode, filterBean);
            } else {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        }
    }


    /**
     * Switches the section and reloads it. Until bindRefresh has supplied the refresh container,
     * it only stores the mode.
     */
    public void setMode(String mode) {
        this.mode = mode;
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
            if (refreshLayout.isRefreshing()) {
                loadData(context, this.mode, filterBean);
            } else {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        }
    }

    /**
     * Fills the trade detail area (mode "1") or the flow detail area (mode "2") for item i of the
     * matching list, so i must be a valid index there. When the item has no trend points, the
     * chart area is hidden and nothing else in that area is updated.
     */
    private void showDetail(String mode, int i) {
        String pcRate;
        String mobileRate;
        if ("1".equals(mode)) {
            HouseCoreDataDetail detail = tradeList.get(i);
            List<HouseCoreTrendBean> trendList = detail.getTrendList();
            if (trendList == null || trendList.size() == 0) {
                tradeChartLayout.setVisibility(GONE);
            } else {
                tradeChartLayout.setVisibility(VISIBLE);
                final String unit = detail.getUnit();
                tradeTagText.setText(detail.getTargetNm());
                String targetYoy = detail.getTargetYoy();
                // A null or empty rate becomes an empty string before it reaches the change-rate
                // helper, so the helper never receives null.
                targetYoy = (TextUtils.isEmpty(targetYoy)) ? "" : targetYoy;
                MapUtils.showChangeRate(context, tradeTargetRateText, targetYoy);
                String targetTrd = detail.getTargetTrd();
                targetTrd = (TextUtils.isEmpty(targetTrd)) ? "" : targetTrd;
                MapUtils.showChangeRate(context, tradeHourRateText, targetTrd);
                String targetCmp = detail.getTargetCmp();
                targetCmp = TextUtils.isEmpty(targetCmp) ? "" : targetCmp;

                // The comparison-rate row is shown only when the item has a non-empty comparison
                // value.
                if (TextUtils.isEmpty(targetCmp)) {
                    tradeRateTbqLayout.setVisibility(GONE);
                } else {
                    tradeRateTbqLayout.setVisibility(VISIBLE);
                    MapUtils.showChangeRate(context, tradeRateTbqText, targetCmp);
                }

                // Each point gets three marker layers, one solid and filled and two stroke-only,
                // and all three are handed to the Line together.
                List<OriginAttribute> originAttributes = new ArrayList<>();

                OriginAttribute attribute = new OriginAttribute();
                attribute.setColor(R.color.white);
                attribute.setSolid(true);
                attribute.setStyle(Paint.Style.FILL_AND_STROKE);

                OriginAttribute attribute1 = new OriginAttribute();
                attribute1.setColor(R.color.home_color_33fe4936);
                attribute1.setSolid(false);
                attribute1.setStyle(Paint.Style.STROKE);

                OriginAttribute attribute2 = new OriginAttribute();
                attribute2.setColor(R.color.home_color_1AFE4936);
                attribute2.setSolid(false);
                attribute2.setStyle(Paint.Style.STROKE);

                originAttributes.add(attribute);
                originAttributes.add(attribute1);
                originAttributes.add(attribute2);

                LineArray lineArray = new LineArray();
                try {
                    final List<String> dates = new ArrayList<>();
                    List<String> units = new ArrayList<>();
                    final List<String> targets = new ArrayList<>();
                    // One pass splits the trend points into parallel lists. The plotted series
                    // uses the unit values, while the target values are kept only for the touch
                    // tooltip.
                    for (HouseCoreTrendBean trendBean : detail.getTrendList()) {
                        dates.add(trendBean.getStaticDate());
                        units.add(trendBean.getUnitValue());
                        targets.add(trendBean.getTargetValue());
                    }
                    final Line line = new Line(dates, units, R.color.home_color_fe4936, originAttributes);
                    line.setScale((float) 3);
                    lineArray.addLine(line);

                    // Both axes come from the item itself: the x labels are set as given, and the
                    // chart computes the y axis from the item's y coordinates.
                    final String[] xAxis = detail.getX_coordinate();
                    String[] yAxis = detail.getY_coordinate();
                    lineArray.setXAxisData(xAxis);
                    lineArray.computeYAxis(yAxis);
                    tradeChart.setLine(lineArray);
                    tradeChart.setShowLegend(false);
                    tradeChart.setShowMark(true);
                    tradeChart.setShowIntersectionVerticalLine(false);
                    tradeChart.setShowXHorizontalLine(true);
                    // On each change of touch position, the tooltip gets two lines: the date at
                    // that index, then the target value with the unit appended. For example,
                    // target "12.5" with unit "%" shows "12.5%". Positions index the dates and
                    // targets lists, so they follow the order of the trend list.
                    tradeChart.setTouchEventLister(new LineChart.TouchEventLister() {
                        @Override
                        public void onTouchIndexChanged(boolean isOnDateRegion, int position) {
                            List<String> touchList = new ArrayList<>();
                            touchList.add(dates.get(position));
                            String tt = targets.get(position) + unit;
                            touchList.add(tt);

                            tradeChart.setTipPrefixList(touchList);
                            // Tooltip styles pair with touchList by order: the first line uses the
                            // 666666 colour resource at size 12, and the second uses the 222222
                            // resource at size 18.
                            List<TipPreFixProperty> pro = new ArrayList<>();
                            TipPreFixProperty pro1 = new TipPreFixProperty();
                            pro1.setTextColor(R.color.home_color_666666);
                            pro1.setTextSize((float) 12);
                            TipPreFixProperty pro2 = new TipPreFixProperty();
                            pro2.setTextColor(R.color.home_color_222222);
                            pro2.setTextSize((float) 18);
                            pro.add(pro1);
                            pro.add(pro2);
                            tradeChart.setTipPrefixProperty(pro);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The two bars need at least two percentage entries: entry 0 feeds the PC row and
                // entry 1 feeds the mobile row. With fewer entries, both rows are hidden.
                List<HouseCorePercentBean> percentList = detail.getPertList();
                if (percentList != null && percentList.size() > 1) {
                    tradePcProgressLayout.setVisibility(VISIBLE);
                    tradeMobileProgressLayout.setVisibility(VISIBLE);
                    tradePcText.setText(percentList.get(0).getPerTargeNm());
                    tradeMobileText.setText(percentList.get(1).getPerTargeNm());

                    String pcRate1 = percentList.get(0).getPerTargeValue();
                    // An empty value is shown and measured as "0%", so the bar shows a defined
                    // value instead of an empty string.
                    if (TextUtils.isEmpty(pcRate1)) {
                        pcRate = "0%";
                    } else {
                        pcRate = percentList.get(0).getPerTargeValue();
                    }

                    mobileRate = percentList.get(1).getPerTargeValue();
                    if (TextUtils.isEmpty(mobileRate)) {
                        mobileRate = "0%";
                    } else {
                        mobileRate = percentList.get(1).getPerTargeValue();
                    }

                    // Each rate text goes through parsePercent to set the bar's progress, and the
                    // same text is shown unchanged beside the bar.
                    tradePcProgressBar.setProgress(CoreChartLandScapeActivity.parsePercent(pcRate));
                    tradeMobileProgressBar.setProgress(CoreChartLandScapeActivity.parsePercent(mobileRate));
                    tradePcRateText.setText(pcRate);
                    tradeMobileRateText.setText(mobileRate);
                } else {
                    tradePcProgressLayout.setVisibility(GONE);
                    tradeMobileProgressLayout.setVisibility(GONE);
                }
            }
        } else if ("2".equals(mode)) {
            // The flow branch follows the same steps as the trade branch, but it leaves through an
            // early return when there are no trend points. It uses the tradeRateTbqFlow views for
            // its comparison row.
            HouseCoreDataDetail detail = flowList.get(i);
            List<HouseCoreTrendBean> trendList = detail.getTrendList();
            if (trendList == null || trendList.size() == 0) {
                flowChartLayout.setVisibility(GONE);
                return;
            }
            flowChartLayout.setVisibility(VISIBLE);
            final String unit = detail.getUnit();
            flowTagText.setText(detail.getTargetNm());
            String targetYoy = detail.getTargetYoy();
            targetYoy = (TextUtils.isEmpty(targetYoy)) ? "" : targetYoy;
            MapUtils.showChangeRate(context, flowTargetRateText, targetYoy);

            String targetTrd = detail.getTargetTrd();
            targetTrd = (TextUtils.isEmpty(targetTrd)) ? "" : targetTrd;
            MapUtils.showChangeRate(context, flowHourRateText, targetTrd);

            String targetCmp = detail.getTargetCmp();
            targetCmp = TextUtils.isEmpty(targetCmp) ? "" : targetCmp;
            if (TextUtils.isEmpty(targetCmp)) {
                tradeRateTbqFlowLayout.setVisibility(GONE);
            } else {
                tradeRateTbqFlowLayout.setVisibility(VISIBLE);
                MapUtils.showChangeRate(context, tradeRateTbqFlowText, targetCmp);
            }

            // The marker layers are built the same way as in the trade branch, so both charts draw
            // their points identically.
            List<OriginAttribute> originAttributes = new ArrayList<>();
            OriginAttribute attribute = new OriginAttribute();
            attribute.setColor(R.color.white);
            attribute.setSolid(true);
            attribute.setStyle(Paint.Style.FILL_AND_STROKE);

            OriginAttribute attribute1 = new OriginAttribute();
            attribute1.setColor(R.color.home_color_33fe4936);
            attribute1.setSolid(false);
            attribute1.setStyle(Paint.Style.STROKE);

            OriginAttribute attribute2 = new OriginAttribute();
            attribute2.setColor(R.color.home_color_1AFE4936);
            attribute2.setSolid(false);
            attribute2.setStyle(Paint.Style.STROKE);

            originAttributes.add(attribute);
            originAttributes.add(attribute1);
            originAttributes.add(attribute2);

            LineArray lineArray = new LineArray();
            try {
                final List<String> dates = new ArrayList<>();
                List<String> units = new ArrayList<>();
                final List<String> targets = new ArrayList<>();
                // As in the trade branch, the unit values become the plotted series and the target
                // values feed only the tooltip.
                for (HouseCoreTrendBean trendBean : detail.getTrendList()) {
                    dates.add(trendBean.getStaticDate());
                    units.add(trendBean.getUnitValue());
                    targets.add(trendBean.getTargetValue());
                }
                final Line line = new Line(dates, units, R.color.home_color_fe4936, originAttributes);
                line.setScale((float) 3);
                lineArray.addLine(line);

                final String[] xAxis = detail.getX_coordinate();
                String[] yAxis = detail.getY_coordinate();
                lineArray.setXAxisData(xAxis);
                lineArray.computeYAxis(yAxis);
                flowChart.setLine(lineArray);
                flowChart.setShowLegend(false);
                flowChart.setShowMark(true);
                flowChart.setShowIntersectionVerticalLine(false);
                flowChart.setShowXHorizontalLine(true);
                // The tooltip closes over this item's dates, targets and unit, so it keeps
                // describing this item until the next showDetail call replaces the listener.
                flowChart.setTouchEventLister(new LineChart.TouchEventLister() {
                    @Override
                    public void onTouchIndexChanged(boolean isOnDateRegion, int position) {
                        List<String> touchList = new ArrayList<>();
                        touchList.add(dates.get(position));
                        String tt = targets.get(position) + unit;
                        touchList.add(tt);

                        flowChart.setTipPrefixList(touchList);
                        List<TipPreFixProperty> pro = new ArrayList<>();
                        TipPreFixProperty pro1 = new TipPreFixProperty();
                        pro1.setTextColor(R.color.home_color_666666);
                        pro1.setTextSize((float) 12);
                        TipPreFixProperty pro2 = new TipPreFixProperty();
                        pro2.setTextColor(R.color.home_color_222222);
                        pro2.setTextSize((float) 18);
                        pro.add(pro1);
                        pro.add(pro2);
                        flowChart.setTipPrefixProperty(pro);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same two-entry rule as the trade branch applies: with fewer than two entries,
            // both flow bars are hidden.
            List<HouseCorePercentBean> percentList = detail.getPertList();
            if (percentList != null && percentList.size() > 1) {
                flowPcProgressLayout.setVisibility(VISIBLE);
                flowMobileProgressLayout.setVisibility(VISIBLE);
                flowPcText.setText(percentList.get(0).getPerTargeNm());
                flowMobileText.setText(percentList.get(1).getPerTargeNm());

                String pcRate1 = percentList.get(0).getPerTargeValue();
                if (TextUtils.isEmpty(pcRate1)) {
                    pcRate = "0%";
                } else {
                    pcRate = percentList.get(0).getPerTargeValue();
                }
                mobileRate = percentList.get(1).getPerTargeValue();
                if (TextUtils.isEmpty(mobileRate)) {
                    mobileRate = "0%";
                } else {
                    mobileRate = percentList.get(1).getPerTargeValue();
                }

                flowPcProgressBar.setProgress(CoreChartLandScapeActivity.parsePercent(pcRate));
                flowMobileProgressBar.setProgress(CoreChartLandScapeActivity.parsePercent(mobileRate));
                flowPcRateText.setText(pcRate);
                flowMobileRateText.setText(mobileRate);
            } else {
                flowPcProgressLayout.setVisibility(GONE);
                flowMobileProgressLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_tag_core_item_fullscreen_trade) {
            Intent intent = new Intent(context, CoreChartLandScapeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("coreDataDetail", tradeList.get(selectedTradeIndex));
            bundle.putString("channelType", filterBean.getChCd());
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (id == R.id.iv_tag_core_item_fullscreen_flow) {
            Intent intent = new Intent(context, CoreChartLandScapeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("coreDataDetail", flowList.get(selectedFlowIndex));
            bundle.putString("channelType", filterBean.getChCd());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Sends one request built from every filter field plus the mode, and updates the UI in the
     * callback. The spinner is shown only when the loading view is already on screen, so a load
     * started while the loading view is hidden leaves it hidden.
     */
    private void loadData(final Context context, final String mode, HouseFilterBean filterBean) {
        if (loadingView != null && loadingView.isShown()) {
            loadingView.showLoading();
        }
        // The context is cast to AbsSupplyChainActivity for the callback wrapper, so this view
        // must live in such an activity.
        HouseController.getInstance(context).requestFilteredSalesRanking(filterBean.getBeginDate(), filterBean.getEndDate()
                , filterBean.getBeginCmpDate(), filterBean.getEndCmpDate(), filterBean.getTimeType(), filterBean.getChCd()
                , filterBean.getTerCd(), filterBean.getBrandCd(), filterBean.getDeptCd(), filterBean.getL2GdsGroupCd(), mode, new AjaxCallBackWrapper<HouseCoreData>((AbsSupplyChainActivity) context) {
            @Override
            public void handleResult(HouseCoreData response) {
                HouseCoreData data = (HouseCoreData) response;
                // A null response shows the error state and returns before refreshComplete is
                // reached.
                if (data == null) {
                    loadingView.showError();
                    return;
                }

                // The refresh header is stopped as soon as a non-null response arrives, before any
                // branch decides what to show.
                refreshLayout.refreshComplete();

                // Each branch first shows only its own section, then checks the response in order.
                // An empty returnFlag is an error, a flag other than Y in either case is an error,
                // and an empty target list is the no-more state. Only after those checks is data
                // bound.
                String returnFlag = data.getReturnFlag();
                String errorMsg = data.getErrorMsg();

                if ("1".equals(mode)) {
                    tradeLayout.setVisibility(VISIBLE);
                    flowErrorTipLayout.setVisibility(GONE);
                    flowLayout.setVisibility(GONE);
                    stockLayout.setVisibility(GONE);

                    if (TextUtils.isEmpty(returnFlag)) {
                        tradeLayout.setVisibility(GONE);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            // A message longer than 16 characters is rebuilt through
                            // StringUtils2's appendHead and appendTail around index 15, with both
                            // sharing one builder, before the loading view shows it.
                            if (errorMsg.length() > 16) {
                                StringBuilder builder1 = new StringBuilder();
                                errorMsg = StringUtils2.appendTail(errorMsg, 15, StringUtils2.appendHead(errorMsg, 0, 15, builder1, ""), builder1);
                            }
                            loadingView.setFailMessage(errorMsg);
                        }
                        loadingView.showError();
                        return;
                    }

                    // equalsIgnoreCase means both "Y" and "y" count as success.
                    if (!"Y".equalsIgnoreCase(returnFlag)) {
                        tradeLayout.setVisibility(GONE);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.length() > 16) {
                                StringBuilder builder1 = new StringBuilder();
                                errorMsg = StringUtils2.appendTail(errorMsg, 15, StringUtils2.appendHead(errorMsg, 0, 15, builder1, ""), builder1);
                            }
                            loadingView.setFailMessage(errorMsg);
                        }
                        loadingView.showError();
                        return;
                    }

                    tradeLayout.setVisibility(VISIBLE);
                    List<HouseCoreDataDetail> details = data.getTargetList();
                    if (details == null || details.size() <= 0) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            // For an empty list the message is set as the no-more text rather than
                            // the fail text, matching the showNotMore state that follows.
                            if (errorMsg.length() > 16) {
                                StringBuilder builder1 = new StringBuilder();
                                errorMsg = StringUtils2.appendTail(errorMsg, 15, StringUtils2.appendHead(errorMsg, 0, 15, builder1, ""), builder1);
                            }
                            loadingView.setNoMoreMessage(errorMsg);
                        }
                        loadingView.showNotMore();
                        return;
                    }
                    // hideAll removes the loading overlay only when real data is about to be
                    // bound.
                    loadingView.hideAll();
                    tradeList = details;
                    // Keeps the old selection only if it still exists. With selectedTradeIndex 4
                    // and a new list of 3 items it resets to 0; with selectedTradeIndex 2 it stays
                    // 2.
                    selectedTradeIndex = selectedTradeIndex < details.size() ? selectedTradeIndex : 0;
                    // The adapter receives the new list and selection, and showDetail then draws
                    // that same item, so the grid's marked card and the chart stay in step.
                    tradeAdapter.updateDetails(details, selectedTradeIndex);
                    showDetail("1", selectedTradeIndex);
                } else if ("2".equals(mode)) {
                    tradeLayout.setVisibility(GONE);
                    flowErrorTipLayout.setVisibility(GONE);
                    // The flow data part is made visible again here, which undoes a matching
                    // showStatus that left only the error tip.
                    flowDataLayout.setVisibility(VISIBLE);
                    flowLayout.setVisibility(VISIBLE);
                    stockLayout.setVisibility(GONE);

                    if (TextUtils.isEmpty(returnFlag)) {
                        flowLayout.setVisibility(GONE);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.length() > 16) {
                                StringBuilder builder1 = new StringBuilder();
                                errorMsg = StringUtils2.appendTail(errorMsg, 15, StringUtils2.appendHead(errorMsg, 0, 15, builder1, ""), builder1);
                            }
                            loadingView.setFailMessage(errorMsg);
                        }
                        loadingView.showError();
                        return;
                    }

                    if (!"Y".equalsIgnoreCase(returnFlag)) {
                        flowLayout.setVisibility(GONE);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.length() > 16) {
                                StringBuilder builder1 = new StringBuilder();
                                errorMsg = StringUtils2.appendTail(errorMsg, 15, StringUtils2.appendHead(errorMsg, 0, 15, builder1, ""), builder1);
                            }
                            loadingView.setFailMessage(errorMsg);
                        }
                        loadingView.showError();
                        return;
                    }

                    flowLayout.setVisibility(VISIBLE);
                    List<HouseCoreDataDetail> details = data.getTargetList();
                    // Unlike the trade and stock branches, an empty flow list shows the no-more
                    // state without setting a message.
                    if (details == null || details.size() <= 0) {
                        loadingView.showNotMore();
                        return;
                    }
                    loadingView.hideAll();
                    flowList = details;
                    selectedFlowIndex = selectedFlowIndex < details.size() ? selectedFlowIndex : 0;
                    flowAdapter.updateDetails(details, selectedFlowIndex);
                    showDetail("2", selectedFlowIndex);
                } else if ("3".equals(mode)) {
                    tradeLayout.setVisibility(GONE);
                    flowErrorTipLayout.setVisibility(GONE);
                    flowLayout.setVisibility(GONE);
                    stockLayout.setVisibility(VISIBLE);

                    if (TextUtils.isEmpty(returnFlag)) {
                        stockLayout.setVisibility(GONE);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.length() > 16) {
                                StringBuilder builder1 = new StringBuilder();
                                errorMsg = StringUtils2.appendTail(errorMsg, 15, StringUtils2.appendHead(errorMsg, 0, 15, builder1, ""), builder1);
                            }
                            loadingView.setFailMessage(errorMsg);
                        }
                        loadingView.showError();
                        return;
                    }

                    if (!"Y".equalsIgnoreCase(returnFlag)) {
                        stockLayout.setVisibility(GONE);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.length() > 16) {
                                StringBuilder builder1 = new StringBuilder();
                                errorMsg = StringUtils2.appendTail(errorMsg, 15, StringUtils2.appendHead(errorMsg, 0, 15, builder1, ""), builder1);
                            }
                            loadingView.setFailMessage(errorMsg);
                        }
                        loadingView.showError();
                        return;
                    }

                    stockLayout.setVisibility(VISIBLE);
                    if (data.getTargetList() == null || data.getTargetList().size() <= 0) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.length() > 16) {
                                StringBuilder builder1 = new StringBuilder();
                                errorMsg = StringUtils2.appendTail(errorMsg, 15, StringUtils2.appendHead(errorMsg, 0, 15, builder1, ""), builder1);
                            }
                            loadingView.setNoMoreMessage(errorMsg);
                        }
                        loadingView.showNotMore();
                        return;
                    }
                    loadingView.hideAll();
                    stockAdapter.setDetails(data.getTargetList());
                }
            }

            @Override
            public void handleErrorType(int status) {
                refreshLayout.refreshComplete();
                loadingView.setFailMessage(CoreBlockView.this.context.getString(R.string.home_error_msg));
                loadingView.showError();
            }
        });
    }
}
