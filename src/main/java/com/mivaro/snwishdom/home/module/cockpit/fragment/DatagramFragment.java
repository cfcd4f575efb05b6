/*
 * Shows a yearly trend chart and a short list of report items for one brand, department and group
 * selection, each filled by its own request. initView wires up the views, then initData requests
 * authority data. A successful authority result supplies the year and the brand list, selects the
 * first brand and department by default, and starts both loads. Pull-to-refresh, the retry buttons
 * and a new choice in the brand popup all reuse the stored brandCode, deptCode, l2GroupCode and
 * year fields, so those fields must be set before any reload. Tapping the more link or a list item
 * opens a detail activity or a web page with the current selection.
 */
package com.mivaro.snwishdom.home.module.cockpit.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.openplatform.charts.model.Line;
import com.mivaro.openplatform.charts.model.LineArray;
import com.mivaro.openplatform.charts.model.OriginAttribute;
import com.mivaro.openplatform.charts.model.TipPreFixProperty;
import com.mivaro.openplatform.charts.view.LineChart;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.widget.StockFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.DatagramListActivity;
import com.mivaro.snwishdom.home.module.cockpit.adapter.DataGramListAdapter;
import com.mivaro.snwishdom.home.module.cockpit.adapter.OnDataGramClickListener;
import com.mivaro.snwishdom.home.module.cockpit.bean.datagram.HouseDataGramBean;
import com.mivaro.snwishdom.home.module.cockpit.bean.datagram.HouseDataGramTrend;
import com.mivaro.snwishdom.home.module.cockpit.controller.HouseController;
import com.mivaro.snwishdom.home.module.main.widget.ErrorView;
import com.mivaro.snwishdom.home.widget.MyLineChart;
import com.mivaro.snwishdom.home.widget.SimpleDividerItemDecoration;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.route.Router;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the list adapter's click listener, so taps on report items arrive in
 * onDataGramClick.
 */
public class DatagramFragment extends HouseBaseFragment implements OnDataGramClickListener{
    private PtrClassicFrameLayout mRefreshLayout;

    private TextView dateFilterTv;
    private LinearLayout brandFilterLayout;
    private TextView brandFilterTv;
    private ImageView brandFilterIcon;
    private StockFilterPopWindow filterPopWindow;

    /**
     * The current filter selection. loadAuthority sets it to the first brand and department, and
     * the brand popup callback replaces it. Every reload reads it, so a reload before authority
     * succeeds sends nulls.
     */
    private String brandCode;
    private String deptCode;
    private String l2GroupCode;
    private String year;

    private Context        mContext;
    private AuthorityResult authorityResult;

    private ErrorView     summaryError;
    private TextView      unitTv;
    private MyLineChart   chart;
    private ErrorView     reportError;
    private RecyclerView  recyclerView;
    private DataGramListAdapter adapter;
    private TextView      moreView;
    private OpenplatFormLoadingView loadingView;

    /**
     * Point styles for the two trend lines, filled once in setupTrendChart: index 0 is this year's
     * red set and index 1 is last year's blue set. renderTrend depends on that order.
     */
    private List<List<OriginAttribute>> attributes = new ArrayList<>();

    @Override
    public void tryLazyLoad() {
        // Posting defers autoRefresh until the refresh layout's queue runs. autoRefresh then calls
        // onRefreshBegin, which reloads both the trend and the list with the stored codes.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        // Only authority is requested here, because the trend and list requests need the year and
        // codes that its result provides.
        loadAuthority();
    }

    public void reloadDataGrid() {
        loadDataGrid(brandCode, deptCode, l2GroupCode, year);
    }

    public void reloadTrend() {
        loadTrend(brandCode, deptCode, l2GroupCode, year);
    }

    @Override
    protected void initView() {
        mContext = getActivity();

        loadingView = (OpenplatFormLoadingView)rootView.findViewById(R.id.loading_view);
        mRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_refresh);

        loadingView.setNoMoreMessage(hostActivity.getString(R.string.home_error_no_data));
        loadingView.setFailMessage(hostActivity.getString(R.string.home_error_msg));
        // Both the empty and the error state retry by re-requesting authority rather than the
        // trend or list, since the filter codes may still be unset.
        loadingView .setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadAuthority();
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadAuthority();
            }
        });

        mRefreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), mRefreshLayout));
        mRefreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), mRefreshLayout));

        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both requests run in parallel. Each callback calls refreshComplete, so the first
                // response to arrive ends the pull indicator.
                loadTrend(brandCode, deptCode, l2GroupCode, year);
                loadDataGrid(brandCode, deptCode, l2GroupCode, year);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when MapUtils reports the content as scrolled to
                // its top.
                return MapUtils.isScrolledToTop(content);
            }
        });

        //这儿隐藏日期筛选
        rootView.findViewById(R.id.ic_date_filter).setVisibility(View.GONE);
        dateFilterTv = (TextView) rootView.findViewById(R.id.tv_date_filter);
        // Blank until loadAuthority fills in the year.
        dateFilterTv.setText("");
        brandFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_brand_filter);
        brandFilterTv = (TextView) rootView.findViewById(R.id.tv_brand_filter);
        // Blank until loadAuthority writes the default brand label.
        brandFilterTv.setText("");
        brandFilterIcon = (ImageView) rootView.findViewById(R.id.ic_brand_filter);

        // The popup opens only after showBrandFilter has created filterPopWindow. Until then the
        // click does nothing.
        brandFilterLayout.setOnClickListener(brandFilterClickListener);

        setupTrendChart(rootView);
        setupDataGrid(rootView);
    }

    /**
     * Finds the chart views and builds the two point-style lists that renderTrend later passes to
     * its lines. Any exception while building them is caught and printed, which can leave
     * attributes short of two entries.
     */
    void setupTrendChart(View rootView) {
        summaryError = (ErrorView) rootView.findViewById(R.id.summary_error);
        chart = (MyLineChart) rootView.findViewById(R.id.chart_datagram_trend);
        chart.setTipSimpleMode(true);
        chart.setShowXHorizontalLine(true);
        unitTv = (TextView) rootView.findViewById(R.id.tv_unit);

        try {
            chart.reset();
            List<OriginAttribute> previousAttributes = new ArrayList<>();
            List<OriginAttribute> currentAttributes = new ArrayList<>();

            // The same solid dot instance starts both lists, so each line's first point style is
            // shared.
            OriginAttribute base = new OriginAttribute();//白色实心原点
            base.setColor(R.color.white);
            base.setSolid(true);
            base.setStyle(Paint.Style.FILL_AND_STROKE);
            previousAttributes.add(base);
            currentAttributes.add(base);

            OriginAttribute blueCircle = new OriginAttribute();//蓝色空心原点
            blueCircle.setColor(R.color.home_color_33009bff);
            blueCircle.setSolid(false);
            blueCircle.setStyle(Paint.Style.STROKE);
            previousAttributes.add(blueCircle);
            OriginAttribute blueCircle2 = new OriginAttribute();
            blueCircle2.setColor(R.color.home_color_1a009bff);
            blueCircle2.setSolid(false);
            blueCircle2.setStyle(Paint.Style.STROKE);
            previousAttributes.add(blueCircle2);

            OriginAttribute redCircle = new OriginAttribute();
            redCircle.setColor(R.color.home_color_33ff4937);
            redCircle.setSolid(false);
            redCircle.setStyle(Paint.Style.STROKE);
            currentAttributes.add(redCircle);
            OriginAttribute redCircle2 = new OriginAttribute();
            redCircle2.setColor(R.color.home_color_1aff4937);
            redCircle2.setSolid(false);
            redCircle2.setStyle(Paint.Style.STROKE);
            currentAttributes.add(redCircle2);

            // Current year goes in first and previous year second. renderTrend reads them by index
            // 0 and 1.
            attributes.add(currentAttributes);
            attributes.add(previousAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Retry reloads only the trend, with the stored filter codes.
        summaryError.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryError.showLoading();
                reloadTrend();
            }
        });
    }

    /**
     * Opens the brand popup below the filter bar and records the click.
     */
    private View.OnClickListener brandFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lin_brand_filter && filterPopWindow != null) {
                int statusBarHeight = MapUtils.statusBarHeight(getActivity());
                // The vertical offset is the sum of the status bar height, the filter bar height
                // and 92dp converted by MapUtils. For example, 60px plus 120px plus a 276px
                // conversion gives 456.
                int topOFOffSet = statusBarHeight + brandFilterLayout.getHeight();
                int down = topOFOffSet + MapUtils.dp2px(mContext, 92);
                filterPopWindow.setOffsetY(down);
                filterPopWindow.showAsDropDown(brandFilterLayout, brandFilterIcon);
                getBaseActivity();
                MapUtils.recordClick(getString(R.string.page_id_cockpit_datagram),
                        getString(R.string.click_code_cockpit_datagram_0mu1Dc8),
                        getString(R.string.click_code_eleid_step_one));
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_house_option_datagram, null);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_cockpit_datagram);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_cockpit_datagram);
    }


    /**
     * Shows the error layout for a null response. For a "Y" flag with no targets it hides the
     * chart and shows the error layout, and for any other flag it hides the chart and shows the
     * server message. Only a "Y" flag with targets reaches the drawing code. Any exception while
     * drawing is caught and printed, leaving the chart in whatever state it had reached.
     */
    void renderTrend(HouseDataGramTrend response) {
        if (response == null) {
            summaryError.showErrorLayout();
            return;
        }
        List<HouseDataGramTrend.HouseDataGramTrendTarget> targets = response.getTargetList();
        if ("Y".equals(response.getReturnFlag())) {
            if (targets == null || targets.isEmpty()) {
                chart.setVisibility(View.GONE);
                summaryError.showErrorLayout();
                return;
            }
            chart.setVisibility(View.VISIBLE);
            summaryError.hideContent();
        } else {
            chart.setVisibility(View.GONE);
            summaryError.showErrorMessage(response.getErrorMsg());
            return;
        }

        try {
            // The unit label is blank when the response has no unit. Otherwise it gets the prefix
            // "单位：".
            unitTv.setText(TextUtils.isEmpty(response.getUnit()) ? "" : "单位：" + response.getUnit());
            // Missing x labels or y values become empty arrays, so the code below sees no nulls.
            String[] xStrings = (response.getX_coordinate() != null) ? response.getX_coordinate() : new String[0];
            String[] values = (response.getY_coordinate() != null) ? response.getY_coordinate() : new String[0];
            LineArray lineArray = new LineArray();
            lineArray.setXAxisData(xStrings);

            //首个值为负且数据范围较窄时，按正负号把各值向远离零的方向偏移
            if (values == null) {
                values = new String[]{"0"};
            } else {
                // negativeIndex ends at the last value of the leading run of negatives and stays
                // -1 when the first value is not negative. Every value is parsed as a double, so a
                // non-numeric entry throws into the outer catch.
                int negativeIndex = -1;
                for (int i = 0; i < values.length; i++) {
                    double value = Double.parseDouble(values[i]);
                    if (value < 0) {
                        negativeIndex = i;
                    } else {
                        break;
                    }
                }

                if (negativeIndex >= 0) {
                    // The range is the last value minus the first, not the maximum minus the
                    // minimum. For example, "-2,-1,1,3" gives 3 - (-2) = 5, which is below 6, so
                    // each value is pushed 2 further from zero: -4, -3, 3, 5.
                    double valueRange = Double.parseDouble(values[values.length - 1]) - Double.parseDouble(values[0]);
                    if (valueRange < 6) {
                        int tempValue = 2;
                        // A range under 1 uses 3 instead. For example, "-0.5,0.2" gives a range of
                        // 0.7 and becomes -3.5, 3.2.
                        if (valueRange < 1) {
                            tempValue = 3;
                        }

                        for (int i = 0; i < values.length; i++) {
                            double value = Double.parseDouble(values[i]);
                            if (value >= 0) {
                                values[i] = String.valueOf(value + tempValue);
                            } else {
                                values[i] = String.valueOf(value - tempValue);
                            }
                        }
                    }
                }
            }

            // The shifted values only feed the y-axis computation. The plotted lines take their
            // points from targetList below.
            lineArray.computeYAxis(values);

            List<String> sale = new ArrayList<>();
            List<String> order = new ArrayList<>();
            // This year's line uses each target's month as x and its pay amount as y, with an
            // empty amount becoming "0".
            for (int i = 0; i < response.getTargetList().size(); i++) {
                sale.add(response.getTargetList().get(i).getMonth());
                order.add(TextUtils.isEmpty(response.getTargetList().get(i).getPayAmnt()) ? "0" : response.getTargetList().get(i).getPayAmnt());
            }

            // The red line takes attributes index 0, the current-year styles.
            Line saleLine = new Line(sale, order, R.color.home_color_ff3f32, attributes.get(0));
            saleLine.setScale(3);
            lineArray.addLine(saleLine);

            List<String> saleL = new ArrayList<>();
            List<String> orderL = new ArrayList<>();
            // Last year's line uses the same months, with the last-year amount as y and empty
            // becoming "0".
            for (int i = 0; i < response.getTargetList().size(); i++) {
                saleL.add(response.getTargetList().get(i).getMonth());
                orderL.add(TextUtils.isEmpty(response.getTargetList().get(i).getPayAmntLastYear()) ? "0" : response.getTargetList().get(i).getPayAmntLastYear());
            }

            Line lineL = new Line(saleL, orderL, R.color.home_color_00bdff, attributes.get(1));
            lineL.setScale(3);
            lineArray.addLine(lineL);

            // Legend labels for this year and last year, in the same order the lines were added.
            lineArray.setXAxisLabels(new String[]{" 今年", " 去年"});

            chart.setLine(lineArray);
            chart.setShowMark(true);
            chart.setShowLegend(true);
            chart.setTouchEventLister(new LineChart.TouchEventLister() {

                @Override
                public void onTouchIndexChanged(boolean isTouch, int index) {
                    // The touched index is used directly on targetList, so it must fall within the
                    // list's size.
                    if (isTouch) {
                        List<TipPreFixProperty> tipPreFixPropertys = new ArrayList<>();
                        TipPreFixProperty timeProperty = new TipPreFixProperty();
                        timeProperty.setTextColor(R.color.home_color_666666);
                        timeProperty.setTextSize(14);

                        TipPreFixProperty normalProperty = new TipPreFixProperty();
                        normalProperty.setTextColor(R.color.home_color_222222);
                        normalProperty.setTextSize(14);

                        TipPreFixProperty redProperty = new TipPreFixProperty();
                        redProperty.setTextColor(R.color.home_color_222222);
                        redProperty.setTextSize(14);

                        String rescsValueTrendStr = response.getTargetList().get(index).getPayAmntTrd();
                        // The year-on-year text shown in the tip becomes "-" when it is empty or
                        // "unknown".
                        if ("unknown".equals(rescsValueTrendStr) || TextUtils.isEmpty(rescsValueTrendStr)) {
                            rescsValueTrendStr = "-";
                        }

                        // Four properties, one per tip line: month, this year, last year,
                        // year-on-year. normalProperty is added twice to style the two middle
                        // lines.
                        tipPreFixPropertys.add(timeProperty);
                        tipPreFixPropertys.add(normalProperty);
                        tipPreFixPropertys.add(normalProperty);
                        tipPreFixPropertys.add(redProperty);
                        chart.setTipPrefixProperty(tipPreFixPropertys);

                        List<String> prefixList = new ArrayList<>();
                        prefixList.add(response.getTargetList().get(index).getMonth() + "月");
                        // Empty values become "0", and the unit is appended without a space.
                        prefixList.add("今年：" + (TextUtils.isEmpty(response.getTargetList().get(index).getPayAmntValue()) ? "0" : response.getTargetList().get(index).getPayAmntValue()) + response.getUnit());
                        prefixList.add("去年：" + (TextUtils.isEmpty(response.getTargetList().get(index).getPayLastYearValue()) ? "0" : response.getTargetList().get(index).getPayLastYearValue()) + response.getUnit());
                        prefixList.add("同比： " + rescsValueTrendStr);

                        chart.setTipPrefixList(prefixList);
                        // Unlike the tip text, the amount rate uses the raw trend value and falls
                        // back to "0.00%" only when it is empty, so "unknown" is passed through.
                        chart.setAmountRate(TextUtils.isEmpty(response.getTargetList().get(index).getPayAmntTrd()) ? "0.00%" : response.getTargetList().get(index).getPayAmntTrd());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求授权信息
     */
    private void loadAuthority() {
        // Requests the page's authority data. handleErrorType and every unsuccessful branch end in
        // loadingView.showError, whose retry calls this method again.
        HouseController.getInstance(getBaseActivity()).requestPageData(AnalysisPageType.JSC_REPORT, new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {

            @Override
            public void handleErrorType(int returnFlag) {
                loadingView.showError();
            }

            @Override
            public void handleResult(AuthorityResult result) {
                AuthorityResult authorityResult = (AuthorityResult) result;
                if (authorityResult == null){
                    loadingView.showError();
                }else {
                    // The result is kept before its flag is checked, so openDetailPage forwards it
                    // even when it held an error.
                    DatagramFragment.this.authorityResult = authorityResult;
                    String returnFlag = authorityResult.getReturnFlag();
                    if (TextUtils.isEmpty(returnFlag)){
                        loadingView.showError();
                    }else {
                        // The flag check here ignores case, while renderTrend and renderDataGrid
                        // require an exact "Y".
                        if ("Y".equalsIgnoreCase(returnFlag)) {
                            //获取当前年份和品牌列表
                            year = MapUtils.reformatDate("yyyyMMdd","yyyy",authorityResult.getCurrentDate());
                            dateFilterTv.setText(year+"年");
                            List<AuthorityBrandBean> brandList = authorityResult.getAuthorityInfoList();
                            if (brandList != null && brandList.size()!=0) {
                                loadingView.hideAll();
                                brandFilterLayout.setClickable(true);
                                showBrandFilter(brandList);
                                //默认选中第一个品牌
                                String defaultBrandStr = brandList.get(0).getBrandNm() + "-" + brandList.get(0).getDeptCates().get(0).getDeptNm() + "-" + brandList.get(0).getDeptCates().get(0).getL2GdsGroupNm();
                                brandFilterTv.setText(defaultBrandStr);
                                brandCode = brandList.get(0).getBrandCd();
                                deptCode = brandList.get(0).getDeptCates().get(0).getDeptCd();
                                l2GroupCode = brandList.get(0).getDeptCates().get(0).getL2GdsGroupCd();
                                loadTrend(brandCode, deptCode, l2GroupCode, year);
                                loadDataGrid(brandCode, deptCode, l2GroupCode, year);
                            }else {
                                // An empty brand list disables the filter bar and shows the server
                                // message, or a default string when the message is empty.
                                brandFilterLayout.setClickable(false);
                                loadingView.setFailMessage(TextUtils.isEmpty(authorityResult.getErrorMsg()) ? getString(R.string.home_analysis_error_05) : authorityResult.getErrorMsg());
                                loadingView.showError();
                            }
                        } else {
                            loadingView.setFailMessage(TextUtils.isEmpty(authorityResult.getErrorMsg()) ? getString(R.string.home_analysis_error_05) : authorityResult.getErrorMsg());
                            loadingView.showError();
                        }
                    }
                }
            }
        });
    }

    private void loadTrend(String brand, String dept, String l2Group, String year) {
        // Fetches the yearly trend for the given selection. Both outcomes end the refresh, and an
        // error renders the same layout as a null response.
        HouseController.getInstance(getBaseActivity()).requestYearlyData(brand, dept, l2Group, year, new AjaxCallBackWrapper<HouseDataGramTrend>(getBaseActivity()) {

            @Override
            public void handleErrorType(int returnFlag) {
                mRefreshLayout.refreshComplete();
                renderTrend(null);
            }

            @Override
            public void handleResult(HouseDataGramTrend result) {
                HouseDataGramTrend response = (HouseDataGramTrend) result;
                mRefreshLayout.refreshComplete();
                renderTrend(response);
            }
        });
    }

    /**
     * Builds the report list and its retry and more handlers. The adapter starts with no items,
     * and renderDataGrid fills it.
     */
    void setupDataGrid(View rootView) {
        Utility.setBackgroundAlpha(getActivity(), 1f);
        reportError = (ErrorView) rootView.findViewById(R.id.report_error);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_datagram);
        moreView = (TextView) rootView.findViewById(R.id.tv_datagram_more);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The list is laid out fully inside the scrolling parent, and it cannot take focus.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(),false));
        adapter = new DataGramListAdapter(getBaseActivity(), null,DatagramFragment.this);
        recyclerView.setAdapter(adapter);

        // Retry reloads only the list, with the stored filter codes.
        reportError.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportError.showLoading();
                reloadDataGrid();
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailPage();
            }
        });
    }

    /**
     * Opens the full list activity with the current selection. It reads the popup's indices, so it
     * relies on showBrandFilter having run.
     */
    public void openDetailPage() {
        getBaseActivity();
        MapUtils.recordClick(getString(R.string.page_id_cockpit_datagram),
                getString(R.string.click_code_cockpit_datagram_1lTKbto),
                getString(R.string.click_code_eleid_step_one));

        Bundle bundle = new Bundle();
        bundle.putSerializable("authResult", authorityResult);
        bundle.putString("brandCd", brandCode);
        bundle.putString("deptCd", deptCode);
        bundle.putString("l2GdsGroupCd", l2GroupCode);
        // The year passes on as the label text, including its "年" suffix, rather than as the bare
        // year field.
        bundle.putString("yearStr", dateFilterTv.getText().toString());
        bundle.putString("filterStr", brandFilterTv.getText().toString());
        // The popup's brand and department indices let the next screen restore the same selection.
        bundle.putInt("firstCodePos", filterPopWindow.getBrandIndex());
        bundle.putInt("secondCodePos", filterPopWindow.getDeptIndex());
        openActivity(DatagramListActivity.class, bundle);
    }

    /**
     * Uses the same rules as renderTrend: a null response or a "Y" flag with no items shows the
     * error layout, and any other flag shows the server message.
     */
    void renderDataGrid(HouseDataGramBean response) {
        if (response == null) {
            reportError.showErrorLayout();
            return;
        }
        List<HouseDataGramBean.HouseDataGramBeanItem> items = response.getDataList();
        if ("Y".equals(response.getReturnFlag())) {
            if (items == null || items.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                reportError.showErrorLayout();
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);
            reportError.hideContent();
            // The list here is capped at five rows. For example, 8 items show the first 5, and the
            // more link opens the full list. subList is a view backed by the response's list.
            if (response.getDataList() != null && response.getDataList().size() > 5) {
                List<HouseDataGramBean.HouseDataGramBeanItem> subList = response.getDataList().subList(0, 5);
                adapter.setItems(subList);
            } else {
                adapter.setItems(response.getDataList());
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            reportError.showErrorMessage(response.getErrorMsg());
        }
    }

    private void loadDataGrid(String brand, String dept, String l2Group, String year) {
        // Fetches the report items for the selection. The fifth argument is passed as an empty
        // string. Both outcomes end the refresh.
        HouseController.getInstance(getBaseActivity()).requestMonthlyData(brand, dept, l2Group, year, "", new AjaxCallBackWrapper<HouseDataGramBean>(getBaseActivity()) {

            @Override
            public void handleErrorType(int returnFlag) {
                mRefreshLayout.refreshComplete();
                renderDataGrid(null);
            }

            @Override
            public void handleResult(HouseDataGramBean result) {
                HouseDataGramBean response = (HouseDataGramBean) result;
                mRefreshLayout.refreshComplete();
                renderDataGrid(response);
            }
        });
    }

    /**
     * Creates the popup from the brand list and keeps it for the filter click and openDetailPage.
     * Choosing an entry updates the label and codes, then refreshes both views.
     */
    public void showBrandFilter(final List<AuthorityBrandBean> brandList) {
        BasePopup basePopup = StockFilterPopWindow.create(getActivity(), brandList, new StockFilterPopWindow.OnSelectBrandListener() {
            @Override
            public void onBrandSelected(int firstCod, int secondCod, String firstCode, String secondCode, String secondType) {
                if (brandList==null || brandList.size()==0){
                    return;
                }
                // The label takes its names from the indices. The codes stored below come from the
                // callback's string arguments, not from the list.
                String filterStr = brandList.get(firstCod).getBrandNm() + "-" + brandList.get(firstCod).getDeptCates().get(secondCod).getDeptNm() + "-" + brandList.get(firstCod).getDeptCates().get(secondCod).getL2GdsGroupNm();
                brandFilterTv.setText(filterStr);
                brandCode = firstCode;
                deptCode = secondCode;
                l2GroupCode = secondType;
                // The year stays the same, and only the brand, department and group change before
                // the reload.
                tryLazyLoad();
            }
        });
        basePopup.apply();
        // The cast assumes create returns a StockFilterPopWindow.
        filterPopWindow = (StockFilterPopWindow) basePopup;
    }

    @Override
    public void onDataGramClick(String mType, String url) {
        getBaseActivity();
        MapUtils.recordClick(getString(R.string.page_id_cockpit_datagram),
                getString(R.string.click_code_cockpit_datagram_2EiFCbW),
                getString(R.string.click_code_eleid_step_one));
        Bundle bundle = new Bundle();
        bundle.putCharSequence("title", mType);
        bundle.putCharSequence("url", url);
        bundle.putCharSequence("type", "DataGram");
        Router.getInstance().navigate(getBaseActivity(), "/webview/SnWisdomWebViewActivity", bundle);
    }

}
