/*
 * Drives a region analysis screen: a paged list of per-region indicators with a chart on top,
 * filtered by date range, KPI type and region. initData builds the adapter and KPI options, then
 * starts an authority query and a district query. The authority result fills brandList, sets the
 * district type to PROVINCE and loads page one. Pull-to-refresh, load-more and every filter change
 * end in queryRegionDistribution. That method reads the shared condition bean from
 * getConditionBean(), which the date, KPI and region listeners write to. initView must run before
 * initData, because initData uses recyclerView and kpiPopWindow.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.adapter.RegionAdapter;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.DistrictResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.RegionTargetBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.RegionTargetResult;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryDistrictTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryRegionDistributionTask;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.analysis.widget.RegionDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.widget.SelectRegionPopupWindow;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 区域市场分析页
 */

public class RegionDistributionFragment extends AbstractAnalysisFragment implements View.OnClickListener, RegionAdapter.OnSelectListener {

    /**
     * Pull-to-refresh container; its handler starts a page-one query and callbacks call
     * refreshComplete on it.
     */
    PtrClassicFrameLayout refreshLayout;

    /**
     * Shows the chosen date label or the custom range written by onSuningEvent and
     * DateSelectListener.
     */
    TextView dateFilterText;
    RecyclerViewMore recyclerView;
    SelectRegionPopupWindow regionPopupWindow;
    /**
     * One-based page number of the last request, shared with RegionDistributionCallBack, which
     * reads it to decide load-more and chart updates.
     */
    int page = 1;
    /**
     * Backing list handed to the adapter in initData; callbacks clear and append to this same
     * instance, so it must not be reassigned.
     */
    final List<RegionTargetBean> regionList = new ArrayList<>();
    /**
     * Brand authority rows from the last successful authority query, searched by
     * updateIndustryShow.
     */
    final List<AuthorityBrandBean> brandList = new ArrayList<>();

    RegionAdapter adapter;

    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;

    /**
     * Current custom range as "yyyy/MM/dd - yyyy/MM/dd", set only by a 200031 event; null until
     * then.
     */
    private String currentDateRange;
    /**
     * Comparison custom range in the same format, set only by a 200032 event; null until then.
     */
    private String compareDateRange;

    private RegionDateFilterPopWindow dateFilterPopWindow;
    private RightPopWindow kpiPopWindow;

    /**
     * Index of the selected entry in the date pop window; 0 makes the authority callback show
     * today's date in dateFilterText.
     */
    int dateTypeIndex = 0;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_analysis_region_distribution, null);
    }

    @Override
    protected void initView() {

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr);

        // The header is also added as a UI handler so it receives pull progress and state changes.
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.setPtrHandler(new RefreshHandler(this));
        recyclerView = (RecyclerViewMore) rootView.findViewById(R.id.rv_region_distribution);
        final LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setCanLoadMore(true);
        recyclerView.setLayoutManager(manager);
        final int dividerHeight = Utility.dip2px(getBaseActivity(), 1.0F);
        // Adds a one-dp gap under every row; the value is converted from dp to pixels for the
        // current density.
        recyclerView.addItemDecoration(new DividerDecoration(this, dividerHeight));
        recyclerView.setOnLoadListener(new LoadMoreListener(this));

        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        dateFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = (ImageView) rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = (TextView) rootView.findViewById(R.id.tv_date_filter);
        rootView.findViewById(R.id.lin_date).setOnClickListener(this);


        recyclerView = (RecyclerViewMore) rootView.findViewById(R.id.rv_region_distribution);

        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);


        dateFilterPopWindow = RegionDateFilterPopWindow.create(getBaseActivity(), new DateSelectListener(this));
        dateFilterPopWindow.apply();
        // Date options come from a string array resource, and the first one is shown until the
        // user picks another.
        final List<String> dateList = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter));
        dateFilterPopWindow.setDates(dateList);
        dateFilterText.setText(dateList.get(0));

        // The region pop window is built once and hidden; DistrictCallBack fills it later and
        // onRegionSelectClick shows it.
        regionPopupWindow = new SelectRegionPopupWindow(getBaseActivity(), new RegionClickListener(this));
        regionPopupWindow.dismiss();

        kpiPopWindow = new RightPopWindow(getBaseActivity(), 0);
        kpiPopWindow.setAnimationStyle(-1);

    }

    @Override
    public void onRegionSelectClick(TextView view) {
        int[] size = new int[2];
        view.getLocationOnScreen(size);
        // Opens the region list at the bottom centre of the window, anchored on the parent of the
        // tapped label.
        regionPopupWindow.showAtLocation((View) view.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    @Override
    public void tryLazyLoad() {
        // Error type 2 is the no-authority state set after disableRefresh, so reloading is skipped
        // once that state is shown.
        if (adapter == null || adapter.getErrorType() != 2) {
            // Re-checks chart visibility for the current brand; this does nothing until the
            // authority callback has filled brandList.
            updateIndustryShow(getConditionBean().getBrandCd());
            // Posting delays autoRefresh until the layout has run; the refresh then calls
            // queryRegionDistribution(false) through RefreshHandler.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });

        }

    }

    @Override
    protected void lazyLoad() {


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_date) {
            int[] location = new int[2];
            dateFilterLayout.getLocationOnScreen(location);

            int y = location[1];
            final int height = dateFilterLayout.getHeight();
            // The pop window offset is the on-screen bottom edge of the date filter bar, so the
            // list opens just below it.
            final int spareSpace = y + height;
            dateFilterPopWindow.setOffsetY(spareSpace);
            dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_trade_area)
                    , getString(R.string.click_code_analysis_trade_area_0EOFLEi)
                    , getString(R.string.click_code_eleid_step_one));
        } else if (v.getId() == R.id.tv_screen) {
            // Asks another screen, through the event bus, to handle the filter button; this
            // fragment does no filtering here.
            EventBus.getDefault().post(new AnalysisAuthEvent(101));
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_trade_area)
                    , getString(R.string.click_code_analysis_trade_area_0EOFLEi)
                    , getString(R.string.click_code_eleid_step_two));
        }
    }


    /**
     * Takes a custom range picked in the calendar; 200031 sets the current range and 200032 sets
     * the comparison range.
     */
    public void onSuningEvent(ChooseDiyDateEvent event) {
        // The event is ignored when both dates are "noChoose", so cancelling the calendar leaves
        // the filters as they were.
        if ((event.eventId == 200031 || event.eventId == 200032)
                && !("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate()))) {
            // Marks the last date entry as selected.
            dateTypeIndex = dateFilterPopWindow.getDateCount() - 1;
            // Both dates arrive as yyyyMMdd and are joined as "yyyy/MM/dd - yyyy/MM/dd", the form
            // trackPageState later splits.
            final String timeDesc = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate()) +
                    " - " + MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
            switch (event.eventId) {
                case 200031:
                    getConditionBean().setBeginDate(event.getStartDate());
                    getConditionBean().setEndDate(event.getEndDate());
                    // Only the current range changes the visible label; a comparison range updates
                    // only the pop window's pending view below.
                    dateFilterText.setText(timeDesc);
                    currentDateRange = timeDesc;
                    break;
                case 200032:
                    getConditionBean().setBeginCmpDate(event.getStartDate());
                    getConditionBean().setEndCmpDate(event.getEndDate());
                    compareDateRange = timeDesc;
                    break;
                default:
                    break;
            }
            dateFilterPopWindow.getPendingView().setText(timeDesc);
        }
    }

    /**
     * Opens HouseCalendarActivity for a custom range, passing the authority begin and end dates as
     * bounds and the event id, which the calendar sends back in ChooseDiyDateEvent.
     */
    final void trackPageState(int event) {
        final Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
        final Bundle bundle = new Bundle();
        final AuthorityResult result = getAuthority(this);
        bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", result.getBeginDate()));
        bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", result.getEndDate()));
        bundle.putInt("eventId", event);
        String currentStartDate = "";
        String currentEndDate = "";
        try {
            if (event == 200031) {
                // The stored text is split on "-", which works because the dates use slashes; "2
                // parts trimmed" gives the start and end, reformatted to yyyy-MM-dd.
                if (currentDateRange.contains("-")) {
                    currentStartDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentDateRange.split("-")[0].trim());
                    currentEndDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentDateRange.split("-")[1].trim());
                }
            } else if (event == 200032) {
                if (compareDateRange.contains("-")) {
                    currentStartDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", compareDateRange.split("-")[0].trim());
                    currentEndDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", compareDateRange.split("-")[1].trim());

                }
            }
            // A range is pre-selected in the calendar only when both ends were parsed; a null
            // stored range throws inside the try, and the calendar then opens with no
            // pre-selection.
            if (!TextUtils.isEmpty(currentStartDate) && !TextUtils.isEmpty(currentEndDate)) {
                bundle.putString("currentStartDate", currentStartDate);
                bundle.putString("currentEndDate", currentEndDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bundle.putInt("spaceMonth", 13);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_trade_area);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_trade_area);
    }

    @Override
    protected void initData() {
        // The adapter shares regionList, so callbacks that change the list only need
        // notifyDataSetChanged.
        adapter = new RegionAdapter(regionList, this);
        recyclerView.setAdapter(adapter);

        // Two KPI choices are offered, payment amount and payment count, each with the target type
        // sent to the server.
        final List<TargetTrendBean> kpis = new ArrayList<>();

        TargetTrendBean bean = new TargetTrendBean();
        bean.setTargetNm("支付金额");
        bean.setTargetType("PAYAMNT");
        kpis.add(bean);

        TargetTrendBean ahead = new TargetTrendBean();
        ahead.setTargetNm("支付件数");
        ahead.setTargetType("PAYNUM");
        kpis.add(ahead);


        kpiPopWindow.updateItems(false, kpis);
        final TargetTrendBean firstBean = kpis.get(0);
        // The first KPI is the default query type until the user picks another in onKpiTypeClick.
        getConditionBean().setQueryType(firstBean.getTargetType());
        dateTypeIndex = 0;

        // The authority query must succeed before any region data is requested, because its
        // callback is what starts the first load.
        final QueryAuthorityTask<AuthorityResult> authorityTask = new QueryAuthorityTask<>(AnalysisPageType.QYFB);
        authorityTask.setCallBack(new AuthorityCallBack(this, getBaseActivity()));
        authorityTask.execute();

        // Runs alongside the authority query; its result only feeds the region pop window.
        final QueryDistrictTask<DistrictResult> districtTask = new QueryDistrictTask<>();
        districtTask.setCallBack(new DistrictCallBack(this, getBaseActivity()));
        districtTask.execute();
    }


    /**
     * Page-one loads reset page to 1, and appends move it up by one before the request; example:
     * after page 2 an append asks for page 3.
     */
    void queryRegionDistribution(boolean isAppend) {
        page = isAppend ? page + 1 : 1;
        // Load-more is re-enabled on each request, because earlier errors may have turned it off.
        recyclerView.setCanLoadMore(true);
        final BaseNetTask task = new QueryRegionDistributionTask<>(String.valueOf(page), getConditionBean());
        task.setCallBack(new RegionDistributionCallBack(this, getBaseActivity(), isAppend));
        task.execute();
    }

    /**
     * Turns off pull-to-refresh and load-more entirely; used when the user has no authority rows,
     * leaving only the error view.
     */
    void disableRefresh() {
        refreshLayout.refreshComplete();
        recyclerView.resetLoadState();
        recyclerView.setOnLoadListener(null);
        recyclerView.setCanLoadMore(false);
        recyclerView.setHasLoadMore(false);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setPtrHandler(null);
        refreshLayout.addPtrUIHandler((PtrUIHandler) null);
        refreshLayout.setEnabled(false);
    }

    /**
     * Hides the chart when the first brand row matching brandCd has industryShow "0" and shows it
     * for any other value; with no match or an empty code, the chart state is left as it was.
     */
    void updateIndustryShow(String brandCd) {
        if (!brandList.isEmpty() && !TextUtils.isEmpty(brandCd)) {
            for (AuthorityBrandBean item : brandList) {
                if (item != null && brandCd.equals(item.getBrandCd())) {
                    adapter.setChartHidden("0".equals(item.getIndustryShow()));
                    return;
                }
            }
        }

    }

    @Override
    public void onKpiTypeClick(TextView view) {
        // The KPI list opens beside the parent of the tapped label; a selection resets to page
        // one, updates the header text and query type, and reloads.
        kpiPopWindow.show((View) view.getParent(), null, new RightPopWindow.OnSelectItemListener() {
            @Override
            public void onItemSelected(TargetTrendBean data) {
                page = 1;

                adapter.setKpiTypeText(String.format(getString(R.string.home_analysis_kpi_type), data.getTargetNm()));
                getConditionBean().setQueryType(data.getTargetType());
                tryLazyLoad();
            }
        });
    }

    /**
     * Static handlers hold the fragment explicitly so the widgets keep no implicit outer
     * reference.
     */
    static class RefreshHandler implements PtrHandler {
        final RegionDistributionFragment fragment;

        RefreshHandler(RegionDistributionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pull-to-refresh is allowed only while the list is scrolled to the top, so an upward
            // drag inside the list still scrolls.
            return MapUtils.isScrolledToTop(content);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            this.fragment.queryRegionDistribution(false);
        }
    }

    static class DividerDecoration extends RecyclerView.ItemDecoration {
        private final int dividerHeight;

        DividerDecoration(RegionDistributionFragment fragment, int dividerHeight) {
            this.dividerHeight = dividerHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set and nothing is drawn, so each gap shows the background
            // beneath the rows.
            outRect.bottom = this.dividerHeight;
        }
    }

    static class LoadMoreListener implements OnLoadMoreListener {
        final RegionDistributionFragment fragment;

        LoadMoreListener(RegionDistributionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {
            // Called when the list reaches its end while load-more is enabled and more pages
            // remain.
            this.fragment.queryRegionDistribution(true);
        }
    }

    static class DateSelectListener implements RegionDateFilterPopWindow.OnSelectDateListener {
        final RegionDistributionFragment fragment;

        DateSelectListener(RegionDistributionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDateSelected(int index, String date) {
            // The custom entry only shows the range already in the condition bean and keeps its
            // dates; dateTypeIndex is set later by onSuningEvent.
            if(this.fragment.getString(R.string.home_compete_diy).equals(date)) {
                String timeDesc = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", this.fragment.getConditionBean().getBeginDate()) + " - " + MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", this.fragment.getConditionBean().getEndDate());
                this.fragment.dateFilterText.setText(timeDesc);
            } else {
                // A preset entry records its index; "real time" shows today's date, and other
                // presets show their own label.
                this.fragment.dateTypeIndex = index;
                if(this.fragment.getString(R.string.home_real_time).equals(date)) {
                    this.fragment.showCurrentDate(this.fragment.dateFilterText);
                } else {
                    this.fragment.dateFilterText.setText(date);
                }

                // Clearing all four dates leaves the time type alone to decide the period for
                // preset entries.
                this.fragment.getConditionBean().setBeginDate("");
                this.fragment.getConditionBean().setBeginCmpDate("");
                this.fragment.getConditionBean().setEndDate("");
                this.fragment.getConditionBean().setEndCmpDate("");
            }

            // The time type is derived from the label text, so labels and MapUtils.timeTypeOf must
            // agree.
            this.fragment.getConditionBean().setTimeType(MapUtils.timeTypeOf(date));
            this.fragment.tryLazyLoad();
        }

        @Override
        public void onDatePickRequested(int selectedType) {
            // selectedType is passed on as the calendar event id, 200031 or 200032.
            this.fragment.trackPageState(selectedType);
        }
    }

    static class RegionClickListener implements SelectRegionPopupWindow.MyOnItemClickListener {
        final RegionDistributionFragment fragment;

        RegionClickListener(RegionDistributionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(String regionName, String regionLevel, String regionCode) {
            this.fragment.adapter.setRegionSelectText(regionName);
            this.fragment.getConditionBean().setDistrictType(regionLevel);
            // The region code is passed through toSafeString before it is stored in the condition
            // bean.
            this.fragment.getConditionBean().setDistrictCd(Utility.toSafeString(regionCode));
            this.fragment.tryLazyLoad();
        }
    }

    static class AuthorityCallBack extends AjaxCallBackWrapper<AuthorityResult> {
        final RegionDistributionFragment fragment;

        AuthorityCallBack(RegionDistributionFragment fragment, AbsSupplyChainActivity activity) {
            super(activity);
            this.fragment = fragment;
        }

        /**
         * Network or parse failure: shows error type 1, stops the refresh spinner and turns off
         * load-more.
         */
        @Override
        public void handleErrorType(int i) {
            this.fragment.adapter.setErrorState("", 1);
            this.fragment.refreshLayout.refreshComplete();
            this.fragment.recyclerView.resetLoadState();
            this.fragment.recyclerView.setCanLoadMore(false);
            this.fragment.recyclerView.setHasLoadMore(false);
        }

        @Override
        public void handleResult(AuthorityResult o) {
            AuthorityResult result = (AuthorityResult)o;
            String errorMsg = result.getErrorMsg();
            if(!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                StringBuilder builder = new StringBuilder();
                builder.append(errorMsg, 0, 15);
                builder.append("");
                builder.append(errorMsg.substring(15));
                errorMsg = builder.toString();
            }

            // The return flag is compared without case; only "Y" counts as success.
            if("Y".equalsIgnoreCase(result.getReturnFlag())) {
                if(result.getAuthorityInfoList() != null && !result.getAuthorityInfoList().isEmpty()) {
                    // Authority rows are applied to the condition bean first, so the brand code
                    // read below comes from this result.
                    this.fragment.applyAuthority(result);
                    if(this.fragment.dateTypeIndex == 0) {
                        this.fragment.showCurrentDate(this.fragment.dateFilterText);
                    }

                    this.fragment.brandList.clear();
                    this.fragment.brandList.addAll(result.getAuthorityInfoList());
                    this.fragment.updateIndustryShow(this.fragment.getConditionBean().getBrandCd());
                    // Every successful authority load restarts at province level, then requests
                    // page one.
                    this.fragment.getConditionBean().setDistrictType("PROVINCE");
                    this.fragment.queryRegionDistribution(false);
                } else {
                    // A success with no authority rows is final: refresh is disabled and error
                    // type 2 makes tryLazyLoad skip later reloads.
                    this.fragment.disableRefresh();
                    this.fragment.adapter.setErrorState(errorMsg, 2);
                }
            } else {
                // A failed flag shows error type 3 with the server message but leaves load-more
                // settings unchanged.
                this.fragment.adapter.setErrorState(errorMsg, 3);
                this.fragment.refreshLayout.refreshComplete();
                this.fragment.recyclerView.resetLoadState();
            }

        }
    }

    static class DistrictCallBack extends AjaxCallBackWrapper<DistrictResult> {
        final RegionDistributionFragment fragment;

        DistrictCallBack(RegionDistributionFragment fragment, AbsSupplyChainActivity activity) {
            super(activity);
            this.fragment = fragment;
        }

        /**
         * District errors are ignored; the region pop window then keeps whatever data it had.
         */
        @Override
        public void handleErrorType(int i) {
        }

        @Override
        public void handleResult(DistrictResult o) {
            DistrictResult data = (DistrictResult)o;
            // Data is set only on success and only while the pop window exists.
            if("Y".equalsIgnoreCase(data.returnFlag) && this.fragment.regionPopupWindow != null) {
                this.fragment.regionPopupWindow.setData(data.query);
            }

        }
    }

    static class RegionDistributionCallBack extends AjaxCallBackWrapper<RegionTargetResult> {
        final RegionDistributionFragment fragment;
        /**
         * True for load-more requests; it decides whether old rows are kept.
         */
        private final boolean isAppend;

        RegionDistributionCallBack(RegionDistributionFragment fragment, AbsSupplyChainActivity activity, boolean isAppend) {
            super(activity);
            this.fragment = fragment;
            this.isAppend = isAppend;
        }

        @Override
        public void handleErrorType(int errorType) {
            // On failure, load-more is turned off and both spinners stop; page keeps the value set
            // when the request was sent.
            this.fragment.adapter.setErrorState("", 1);
            this.fragment.recyclerView.setCanLoadMore(false);
            this.fragment.refreshLayout.refreshComplete();
            this.fragment.recyclerView.resetLoadState();
        }

        @Override
        public void handleResult(RegionTargetResult o) {
            RegionTargetResult data = (RegionTargetResult)o;
            // Both spinners are stopped before the result is checked, so a success or a failed
            // flag clears them alike.
            this.fragment.refreshLayout.refreshComplete();
            this.fragment.recyclerView.resetLoadState();
            String errorMsg = data.errorMsg;
            if(!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                StringBuilder builder = new StringBuilder();
                builder.append(errorMsg, 0, 15);
                builder.append("");
                builder.append(errorMsg.substring(15));
                errorMsg = builder.toString();
            }

            if("Y".equalsIgnoreCase(data.returnFlag)) {
                // Each page is treated as ten rows; example: with totalCount 25, page 2 gives 20 <
                // 25 so more remain, and page 3 gives 30 >= 25 so load-more stops.
                if(this.fragment.page * 10 >= data.totalCount) {
                    this.fragment.recyclerView.setHasLoadMore(false);
                } else {
                    this.fragment.recyclerView.setHasLoadMore(true);
                }

                // A page-one load replaces the list, while an append keeps the earlier rows.
                if(!this.isAppend) {
                    this.fragment.regionList.clear();
                }

                List<RegionTargetBean> dataList = data.dataList;
                // An empty page shows error type 0 with the server message; on an append the
                // earlier rows stay in regionList.
                if(dataList == null || dataList.isEmpty()) {
                    this.fragment.adapter.setErrorState(errorMsg, 0);
                } else {
                    this.fragment.regionList.addAll(data.dataList);
                }

                // The chart comes only from page-one responses, so appends do not redraw it.
                if(this.fragment.page == 1) {
                    this.fragment.adapter.setChartData(this.fragment.normalizeArray(data.x_coordinate), data.y_coordinate, data.unit);
                }

                this.fragment.adapter.notifyDataSetChanged();
            } else {
                // A failed flag shows error type 3 and turns off load-more until the next
                // queryRegionDistribution call enables it again.
                this.fragment.adapter.setErrorState(errorMsg, 3);
                this.fragment.recyclerView.setHasLoadMore(false);
                this.fragment.recyclerView.setCanLoadMore(false);
            }

        }
    }
}
