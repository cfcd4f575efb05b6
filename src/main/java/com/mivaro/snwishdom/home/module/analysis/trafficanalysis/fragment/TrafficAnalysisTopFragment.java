/*
 * Shows a paged, ranked list of items by traffic metric, filtered by a date range and by the
 * condition bean of AbstractAnalysisFragment. queryAuthority runs first and, when the user has
 * authority entries, starts loadTopData, which builds a TrafficTopRequest from the fields
 * timeType, beginDate, endDate, orderBy and pageNo. The date popup, the custom-date calendar
 * result, the sort popup, pull-to-refresh and load-more all change those fields and then call
 * loadTopData. Responses are written into resultList in place, and the adapter reads that same
 * list. initView must run before initData, because initData uses the recyclerView that initView
 * looks up.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.fragment;

import common.util.text.helper.StringUtils2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.AbstractAnalysisFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.TopTrafficAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.controller.TrafficController;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.event.TrafficTopDateEvent;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TargetTrendBean;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop.TrafficTopRequest;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop.TrafficTopResult;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop.TrafficTopResultList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.util.RightPopWindow;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.cockpit.widget.DateFilterPopWindow;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 流量分析
 */
public class TrafficAnalysisTopFragment extends AbstractAnalysisFragment {


    /**
     * Set to the base activity in initView; the adapter, layout manager and TrafficController all
     * receive it.
     */
    private Context context;
    private RecyclerViewMore recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private TopTrafficAdapter adapter;
    /**
     * Shared by reference with TopTrafficAdapter and never reassigned, so clear and addAll
     * followed by notifyDataSetChanged are what update the list on screen.
     */
    private List<TrafficTopResultList> resultList = new ArrayList<>();
    private OpenplatFormLoadingView loadingView;
    /**
     * Total row count parsed from the last successful response; it is used only to work out
     * whether another page exists.
     */
    private int totalCount;

    private DateFilterPopWindow dateFilterPopWindow;
    private RightPopWindow rightPopWindow;

    private LinearLayout iconFilterLayout;
    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;
    private TextView dateFilterText;

    private LinearLayout buBrFilterLayout;
    private ImageView buBrFilterIcon;
    private TextView buBrFilterText;

    private LinearLayout saleAmountErrorTip;
    /**
     * The server's current date as yyyy/MM/dd, filled by queryAuthority and shown in the real-time
     * label.
     */
    private String currentDate;
    /**
     * beginDate and endDate are set only for a custom range, in yyyyMMdd form from the calendar
     * event, and are cleared whenever a preset date is picked.
     */
    private String beginDate = "";
    private String endDate = "";
    /**
     * Selected position in the date popup: 0 means real time and 4 means custom range. It is
     * restored when the calendar is left without a choice.
     */
    private int dateFilterIndex;
    /**
     * Time type sent to the server: RT, L1D, L7D, L30D, DIY, or null for an unrecognised preset
     * label.
     */
    private String timeType = "RT";
    /**
     * Sort key sent as orderBy. Every date change resets it to pvNum so that it matches the PV
     * label.
     */
    private String orderBy = "pvNum";

    /**
     * One-based page number. Load-more raises it before requesting, and onLoadFailed lowers it
     * again if that request fails.
     */
    int pageNo = 1;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lin_date_filter) {
                // The dropdown's vertical offset is the status bar height plus the filter row's
                // height plus a fixed 92dp.
                int popY = MapUtils.statusBarHeight(getActivity()) + dateFilterLayout.getHeight() + MapUtils.dp2px(context, 92);
                dateFilterPopWindow.setOffsetY(popY);
                dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
                MapUtils.recordClick(getString(R.string.page_id_analysis_flow_billboard), getString(R.string.click_code_analysis_flow_billboard_0ncs3rM), getString(R.string.click_code_eleid_step_one));

            } else if (v.getId() == R.id.ll_icon_filter) {
                // The icon filter only posts an AnalysisAuthEvent with id 101 for another listener
                // to handle; this fragment does not reload here.
                EventBus.getDefault().post(new AnalysisAuthEvent(101));
                MapUtils.recordClick(getString(R.string.page_id_analysis_flow_billboard), getString(R.string.click_code_analysis_flow_billboard_0ncs3rM), getString(R.string.click_code_eleid_step_two));

            } else if (v.getId() == R.id.lin_top_block_filter_bu_br) {

                List<String> itemName;
                List<String> itemType;

                // The real-time type and all other time types offer different metric lists, each
                // kept as a pair of parallel string arrays.
                if ("RT".equals(timeType)){
                    itemName = Arrays.asList(getResources().getStringArray(R.array.home_rt_traffic_top_item_name));
                    itemType = Arrays.asList(getResources().getStringArray(R.array.home_rt_traffic_top_item_type));
                } else {
                    itemName = Arrays.asList(getResources().getStringArray(R.array.home_ld_traffic_top_item_name));
                    itemType = Arrays.asList(getResources().getStringArray(R.array.home_ld_traffic_top_item_type));
                }
                List<TargetTrendBean> targetNms = new ArrayList<>();

                // Pairs the name and type arrays by index, so the type array must be at least as
                // long as the name array or get throws.
                for (int i = 0; i < itemName.size(); i++) {
                    TargetTrendBean nm = new TargetTrendBean();
                    nm.setTargetNm(itemName.get(i));
                    nm.setTargetType(itemType.get(i));
                    targetNms.add(nm);
                }
                rightPopWindow.setItems(false, targetNms);

                int selectedPosition = 0;

                // Recovers the current selection from the label text. In the RT list the cart
                // count is at index 4; in the other list it is at 5 because the average stay time
                // is at 4. Any label that does not match falls back to 0.
                String name = buBrFilterText.getText().toString();

                if ("RT".equals(timeType)){
                    if (name.equals(getString(R.string.home_pv))) {

                        selectedPosition = 0;
                    } else if (name.equals(getString(R.string.home_uv))) {

                        selectedPosition = 1;
                    } else if (name.equals(getString(R.string.home_payuvrate))) {

                        selectedPosition = 2;
                    } else if (name.equals(getString(R.string.home_outstockrate))) {

                        selectedPosition = 3;
                    } else if (name.equals(getString(R.string.home_cartnum))) {

                        selectedPosition = 4;
                    } else {

                        selectedPosition = 0;
                    }
                } else {
                    if (name.equals(getString(R.string.home_pv))) {

                        selectedPosition = 0;
                    } else if (name.equals(getString(R.string.home_uv))) {

                        selectedPosition = 1;
                    } else if (name.equals(getString(R.string.home_payuvrate))) {

                        selectedPosition = 2;
                    } else if (name.equals(getString(R.string.home_outstockrate))) {

                        selectedPosition = 3;
                    } else if (name.equals(getString(R.string.home_avgstaytime))) {

                        selectedPosition = 4;
                    } else if (name.equals(getString(R.string.home_cartnum))) {

                        selectedPosition = 5;
                    } else if (name.equals(getString(R.string.home_clctnum))) {

                        selectedPosition = 6;
                    } else {

                        selectedPosition = 0;
                    }
                }

                rightPopWindow.setSelectedPosition(selectedPosition);
                // On selection, the label and orderBy change and the list reloads from page 1 with
                // the loading view shown.
                rightPopWindow.toggle(buBrFilterLayout, buBrFilterIcon, new RightPopWindow.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(TargetTrendBean bean) {
                        buBrFilterText.setText(bean.getTargetNm());
                        orderBy = bean.getTargetType();
                        loadingView.showLoading();
                        loadTopData(false);
                    }
                });
            }
        }
    };

    /**
     * Handles the calendar result. Only eventId 30001, the id this fragment puts in the calendar
     * Intent, is acted on.
     */
    public void onSuningEvent(ChooseDiyDateEvent event) {
        switch (event.eventId) {
            case 30001:
                // A noChoose start and end means the calendar closed without a range, so the popup
                // goes back to the previous position and nothing reloads.
                if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())){
                    // 选择返回
                    dateFilterPopWindow.selectDate(dateFilterIndex);
                    return;
                }

                dateFilterIndex = 4;
                dateFilterPopWindow.selectDate(dateFilterIndex);
                // Dates arrive as yyyyMMdd and are shown as yyyy/MM/dd, for example 20240101
                // becomes 2024/01/01. The raw yyyyMMdd values are what the request sends.
                String startDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate());
                String endDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
                String text = startDate + " - " + endDate;
                dateFilterText.setText(text);
                beginDate = event.getStartDate();
                this.endDate = event.getEndDate();
                // A custom range switches to DIY and resets the sort to PV, because the metric
                // list depends on timeType.
                timeType = "DIY";
                buBrFilterText.setText(R.string.home_pv);
                orderBy = "pvNum";
                loadingView.showLoading();
                loadTopData(false);

                break;

            default:
                break;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with no parent, so the base class must attach the returned view itself.
        return inflater.inflate(R.layout.fragment_traffic_analysis_top, null);
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setCanLoadMore(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        // The adapter keeps resultList, so later in-place changes become visible after
        // notifyDataSetChanged.
        adapter = new TopTrafficAdapter(resultList, context);

        adapter.setOnItemClickListener(new TopTrafficAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Item clicks post a TrafficTopDateEvent with id 1114113 carrying the clicked
                // row's goods code; the position indexes resultList directly.
                EventBus.getDefault().post(new TrafficTopDateEvent(1114113, resultList.get(position).getGdsCd()));
            }
        });

        recyclerView.setAdapter(adapter);

        // Data loading starts through the authority check, never directly.
        queryAuthority();
    }

    @Override
    protected void initView() {
        context = getBaseActivity();
        recyclerView = (RecyclerViewMore) rootView.findViewById(R.id.rv_top_traffic);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_sale_list);

        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Pull-to-refresh can start only while the list is scrolled to its top.
                return MapUtils.isScrolledToTop(view);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh reloads page 1 and, through loadTopData, replaces the list contents.
                loadTopData(false);
            }
        });

        recyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // The page number is raised before the request, so onLoadFailed has to undo it for
                // a retry to ask for the same page again.
                pageNo++;
                loadTopData(true);
            }
        });

        rightPopWindow = new RightPopWindow(getBaseActivity(), 0);

        saleAmountErrorTip = (LinearLayout) rootView.findViewById(R.id.lin_sale_amount_error_tip);

        buBrFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_top_block_filter_bu_br);
        buBrFilterIcon = (ImageView) rootView.findViewById(R.id.img_top_block_bu_br);
        buBrFilterText = (TextView) rootView.findViewById(R.id.tv_top_block_choose_bu_br);

        iconFilterLayout = (LinearLayout) rootView.findViewById(R.id.ll_icon_filter);
        dateFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = (ImageView) rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = (TextView) rootView.findViewById(R.id.tv_date_filter);
        dateFilterLayout.setOnClickListener(clickListener);
        iconFilterLayout.setOnClickListener(clickListener);
        buBrFilterLayout.setOnClickListener(clickListener);

        // The date popup either opens the calendar for a custom range or applies a preset range
        // straight away.
        BasePopup popup = DateFilterPopWindow.create(getBaseActivity(), new DateFilterPopWindow.OnSelectDateListener() {
            @Override
            @SuppressLint("")
            public void onDateSelected(int pos, String date) {
                // An empty label is ignored, so state is left unchanged.
                if (TextUtils.isEmpty(date))
                    return;
                if (getString(R.string.home_compete_diy).equals(date)){
                    Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
                    Bundle bundle = new Bundle();
                    // The calendar's allowed range comes from the authority dates, converted from
                    // yyyyMMdd to yyyy-MM-dd.
                    bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", getAuthority(TrafficAnalysisTopFragment.this).getBeginDate()));
                    bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", getAuthority(TrafficAnalysisTopFragment.this).getEndDate()));
                    bundle.putInt("eventId", 30001);

                    // Custom labels written by onSuningEvent use slashes inside the dates, so
                    // splitting on the hyphen gives the current start and end to preselect. For
                    // example, "2024/01/01 - 2024/01/31" gives 2024/01/01 and 2024/01/31.
                    if (dateFilterText.getText().toString().contains("-")) {

                        String currentStartDate = dateFilterText.getText().toString().split("-")[0].trim();
                        String currentEndDate = dateFilterText.getText().toString().split("-")[1].trim();
                        bundle.putString("currentStartDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentStartDate));
                        bundle.putString("currentEndDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentEndDate));
                    }
                    bundle.putInt("spaceMonth", 13);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // The index is stored only for presets; a custom range sets it to 4 when the
                    // calendar result arrives.
                    dateFilterIndex = pos;

                    if (getString(R.string.home_real_time).equals(date)){
                        dateFilterText.setText(StringUtils2.builderOfPair(date, "(").append(currentDate).append(")").toString());
                    } else {
                        dateFilterText.setText(date);
                    }
                    // Presets are defined by timeType alone, so any earlier custom dates are
                    // cleared so they are not sent.
                    beginDate = "";
                    endDate = "";
                    buBrFilterText.setText(R.string.home_pv);
                    orderBy = "pvNum";
                    // Maps the preset label to its time type; any other label sends a null time
                    // type.
                    if (getString(R.string.home_real_time).equals(date)){
                        timeType = "RT";
                    } else if (getString(R.string.home_compete_1day).equals(date)) {
                        timeType = "L1D";
                    } else if (getString(R.string.home_compete_7day).equals(date)) {
                        timeType = "L7D";
                    } else if (getString(R.string.home_compete_30day).equals(date)) {
                        timeType = "L30D";
                    } else {
                        timeType = null;
                    }

                    loadingView.showLoading();
                    loadTopData(false);
                }

            }
        });
        // create returns a BasePopup that is applied and then cast. The cast holds only while
        // create builds a DateFilterPopWindow.
        popup.apply();
        dateFilterPopWindow = (DateFilterPopWindow) popup;

        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setNoMoreMessage(getString(R.string.home_strffic_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Retrying from the error view restarts the whole chain at the authority query, not just
        // the list request.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                queryAuthority();
            }

            @Override
            public void onNotMoreClick() {

            }
        });
    }

    @Override
    public void tryLazyLoad() {
        // autoRefresh is posted so that it runs after the refresh layout has been laid out; it
        // then reaches onRefreshBegin and loads page 1.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public String getPageName() {

        return getString(R.string.page_name_analysis_flow_billboard);

    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_flow_billboard);

    }

    /**
     * Left empty; the lazy first load goes through tryLazyLoad instead.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * A failed load-more rolls back pageNo and shows the error in the list footer, keeping the
     * rows already loaded. A failed first-page load shows the full-screen error view.
     */
    private void onLoadFailed(Boolean isLoadMore) {
        if (isLoadMore) {
            pageNo--;
            recyclerView.showError();
        } else {
            loadingView.showError();
        }
    }

    /**
     * Checks authority for the LLBD page type. Only a Y flag with a non-empty authority list goes
     * on to load data.
     */
    private void queryAuthority() {
        loadingView.showLoading();
        BaseNetTask task = new QueryAuthorityTask(AnalysisPageType.LLBD);
        task.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int Result) {
                loadingView.showError();
            }

            @Override
            public void handleResult(AuthorityResult response) {
                AuthorityResult result = (AuthorityResult) response;
                if ("Y".equalsIgnoreCase(result.getReturnFlag())) {
                    // With no authority entries, the loading view is hidden and the error tip is
                    // shown, and no list request is made.
                    if (result.getAuthorityInfoList() != null && result.getAuthorityInfoList().size() != 0) {

                        saleAmountErrorTip.setVisibility(View.GONE);
                        // The real-time label is rewritten with the server date only while the
                        // real-time preset (index 0) is selected, so a custom or other preset
                        // label is kept.
                        if (dateFilterIndex == 0) {
                            currentDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", result.getCurrentDate());
                            dateFilterText.setText(StringUtils2.builderOf(getString(R.string.home_real_time) + "(").append(currentDate).append(")").toString());
                        }
                        // Authority is applied before loading, presumably so that getConditionBean
                        // reflects it when loadTopData builds the request.
                        applyAuthority(result);
                        loadTopData(false);

                    } else {
                        loadingView.hideAll();
                        saleAmountErrorTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A flag other than Y shows the generic analysis error message in place of the
                    // list.
                    loadingView.setFailMessage(getString(R.string.home_analysis_error_05));
                    loadingView.showError();
                }
            }
        });

        task.execute();
    }

    private void loadTopData(Boolean isLoadMore) {
        // Any load other than load-more starts again from page 1, and the success path then clears
        // resultList before adding the new rows.
        if (!isLoadMore) {
            pageNo = 1;
        }

        TrafficTopRequest request = new TrafficTopRequest();
        request.setTimeType(timeType);
        request.setBeginDate(beginDate);
        request.setEndDate(endDate);
        // The brand, department, group, channel and terminal filters are read from the condition
        // bean on every request rather than being cached.
        request.setBrandCd(getConditionBean().getBrandCd());
        request.setDeptCd(getConditionBean().getDeptCd());
        request.setL2GdsGroupCd(getConditionBean().getL2GdsGroupCd());
        request.setChCd(getConditionBean().getChCd());
        request.setTerCd(getConditionBean().getTerCd());
        request.setOrderBy(orderBy);
        request.setPageNo(pageNo + "");


        // isLoadMore is captured by the callback, so its failure and success handling apply to the
        // page that was actually requested.
        TrafficController.getInstance(context).requestTrafficTop(request, new AjaxCallBackWrapper<TrafficTopResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int Result) {
                // A network or handler error resets the failure text to the generic message before
                // handing off to onLoadFailed.
                loadingView.setFailMessage(getString(R.string.home_error_msg));
                onLoadFailed(isLoadMore);
                refreshLayout.refreshComplete();

            }

            @Override
            public void handleResult(TrafficTopResult response) {
                TrafficTopResult result = (TrafficTopResult) response;
                // The refresh header and load-more footer are reset before the result is checked,
                // so both stop on every response path.
                refreshLayout.refreshComplete();
                recyclerView.resetLoadState();

                if (result == null) {
                    onLoadFailed(isLoadMore);
                } else {
                    String returnFlag = result.getReturnFlag();
                    String errorMsg = result.getErrorMsg();

                    // Only messages longer than 16 characters are rebuilt with the StringUtils2
                    // helpers, starting from their first 15 characters; shorter ones are shown as
                    // they are.
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {

                        StringBuilder errorMsgBuild = new StringBuilder();
                        errorMsg = StringUtils2.appendTail(errorMsg, 15, StringUtils2.appendRange(errorMsg, 0, 15, errorMsgBuild, ""), errorMsgBuild);
                    }

                    // An empty flag is treated as a failure, showing the server message or the
                    // no-data text.
                    if (TextUtils.isEmpty(returnFlag)) {
                        // returnFlag为空
                        loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_error_no_data) : errorMsg);
                        onLoadFailed(isLoadMore);
                    } else if ("Y".equalsIgnoreCase(returnFlag)) {
                        // 请求成功
                        List<TrafficTopResultList> dataList = result.getDataList();

                        // An empty page shows the no-more view and leaves resultList and the
                        // load-more state as they were.
                        if (dataList == null || dataList.size() == 0) {

                            loadingView.showNotMore();
                        } else {
                            loadingView.hideAll();
                            try {

                                String count = result.getTotalCount();

                                // If the count is missing or not numeric, the exception is logged
                                // and the total from the previous response is kept.
                                totalCount = Integer.parseInt(count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 每页10条，计算总页数
                            int count = totalCount % 10 != 0 ? totalCount / 10 + 1 : totalCount / 10;

                            // Pages are rounded up, so a total of 25 gives 3 pages and 20 gives 2.
                            // Once pageNo reaches that count, load-more is turned off.
                            if (pageNo >= count) {
                                recyclerView.setHasLoadMore(false);
                            } else {
                                recyclerView.setHasLoadMore(true);
                            }
                            // Clearing happens only for a page-1 load that returned rows, so an
                            // empty or failed refresh keeps the old rows.
                            if (!isLoadMore && resultList != null && !resultList.isEmpty()) {
                                resultList.clear();
                            }
                            resultList.addAll(dataList);
                            adapter.notifyDataSetChanged();


                        }
                    } else {
                        // Any other flag is a server-side failure, showing the server message or
                        // the generic analysis error.
                        loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_analysis_error_05) : errorMsg);
                        onLoadFailed(isLoadMore);
                    }
                }
            }
        });
    }
}
