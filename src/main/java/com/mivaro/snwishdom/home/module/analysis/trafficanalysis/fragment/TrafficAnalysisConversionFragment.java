/*
 * Shows a traffic-conversion report for one goods item: its name, code, image and visitor count,
 * plus three lists (direct conversions, indirect conversions and where visitors leave to). Each
 * list has its own RecyclerView and a no-data placeholder. Loading starts with queryAuthority. If
 * the flag is Y and the authority list is non-empty, it applies the authority and calls
 * queryConversion. queryConversion builds a TrafficConversionRequest from the time filter, the
 * condition bean and goodsCode, then refills the three backing lists in place. Pull-to-refresh,
 * lazy loading, preset date picks and custom-range events all lead to queryConversion, and the
 * fields beginDate, endDate, timeType, goodsCode and needResetGoodsCode carry the filter between
 * these entry points.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.fragment;

import common.util.text.helper.StringUtils2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.AbstractAnalysisFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.ConversionDirectAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.ConversionIndirectAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.ConversionLeaveAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.controller.TrafficController;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.event.TrafficTopDateEvent;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionDirectList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionIndirectList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionLeaveList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionRequest;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionResult;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficGoods;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui.TrafficSearchActivity;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui.TrafficSourceWhereaboutsActivity;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.util.StrafficDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * initData reads context and the RecyclerViews that initView assigns, and queryAuthority uses
 * loadingView from initView, so initView has to run before initData.
 */
public class TrafficAnalysisConversionFragment extends AbstractAnalysisFragment {

    /**
     * Target of the Glide load in queryConversion; the load listener switches its background
     * colour.
     */
    ImageView goodsPicView;
    private TextView goodsNameView;
    private TextView goodsCodeView;
    private TextView visitorsNumView;
    private TextView goodsChangeView;
    private TextView sourceWhereaboutsView;
    private View directNoDataView;
    private View indirectNoDataView;
    private View leaveNoDataView;
    private LinearLayout errorTipLayout;
    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;
    private TextView dateFilterText;
    private LinearLayout iconFilterLayout;
    private Context context;
    private RecyclerView directRecycler;
    private RecyclerView indirectRecycler;
    private RecyclerView leaveRecycler;
    private ConversionDirectAdapter directAdapter;
    private ConversionIndirectAdapter indirectAdapter;
    private ConversionLeaveAdapter leaveAdapter;
    /**
     * These three lists are handed to the adapters once in initData and are afterwards only
     * cleared and refilled, never reassigned, so each adapter keeps working on the same list
     * object.
     */
    private List<TrafficConversionDirectList> directList = new ArrayList<>();
    private List<TrafficConversionIndirectList> indirectList = new ArrayList<>();
    private List<TrafficConversionLeaveList> leaveList = new ArrayList<>();
    private StrafficDateFilterPopWindow dateFilterPopWindow;
    /**
     * Position last chosen in the date popup. It is restored through selectItem when the calendar
     * returns without a choice, and set to 3 after a custom range is applied.
     */
    private int selectedDateIndex;
    /**
     * beginDate and endDate stay empty unless a custom range is chosen, in which case they hold
     * the yyyyMMdd strings from ChooseDiyDateEvent; picking a preset clears them again.
     */
    private String beginDate = "";
    private String endDate = "";
    /**
     * Period code sent with each request: L1D, L7D or L30D for presets, DIY for a custom range, or
     * null if the popup text matches none of the three preset strings.
     */
    private String timeType = "L1D";
    private OpenplatFormLoadingView loadingView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Goods code to query; empty means no specific goods is requested. Event 1114116 sets it, and
     * queryConversion clears it when needResetGoodsCode is set.
     */
    private String goodsCode = "";
    /**
     * Deferred reset flag: event 1114114 sets it, and the next queryConversion clears both
     * goodsCode and the flag before building the request.
     */
    private boolean needResetGoodsCode = false;
    /**
     * Goods summary taken from the last successful result. It stays null until then, so the
     * source-flow link does nothing before a first successful load.
     */
    private TrafficGoods goods;
    /**
     * Last request sent, assigned before the network reply arrives, so it reflects the current
     * filters even when that call fails; it is forwarded to the search and source-flow screens.
     */
    private TrafficConversionRequest request;

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_flow_transform);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_flow_transform);
    }

    @Override
    protected void initData() {
        // Each RecyclerView gets its own LinearLayoutManager, since a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        directRecycler.setHasFixedSize(true);
        // Nested scrolling is turned off so scrolling is left to the enclosing layout rather than
        // handled inside each list.
        directRecycler.setNestedScrollingEnabled(false);
        directRecycler.setLayoutManager(layoutManager);
        // The adapter is built on directList itself; later updates mutate this list and pass it
        // back through setDataList.
        directAdapter = new ConversionDirectAdapter(directList, context);
        directRecycler.setAdapter(directAdapter);

        LinearLayoutManager indirectlayoutManager = new LinearLayoutManager(context);
        indirectlayoutManager.setSmoothScrollbarEnabled(true);
        indirectlayoutManager.setAutoMeasureEnabled(true);
        indirectRecycler.setHasFixedSize(true);
        indirectRecycler.setNestedScrollingEnabled(false);
        indirectRecycler.setLayoutManager(indirectlayoutManager);
        indirectAdapter = new ConversionIndirectAdapter(indirectList, context);
        indirectRecycler.setAdapter(indirectAdapter);

        LinearLayoutManager leaveLayoutManager = new LinearLayoutManager(context);
        leaveLayoutManager.setSmoothScrollbarEnabled(true);
        leaveLayoutManager.setAutoMeasureEnabled(true);
        leaveRecycler.setHasFixedSize(true);
        leaveRecycler.setNestedScrollingEnabled(false);
        leaveRecycler.setLayoutManager(leaveLayoutManager);
        leaveAdapter = new ConversionLeaveAdapter(leaveList, context);
        leaveRecycler.setAdapter(leaveAdapter);
        // The conversion query is not started here; it follows only after the authority check
        // succeeds.
        queryAuthority();

    }

    @Override
    protected void initView() {
        // context holds the hosting activity; initData and the result handlers use it, so it must
        // be set before them.
        context = getBaseActivity();
        refreshLayout = rootView.findViewById(R.id.ptr_sale_list);
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh, whether pulled by the user or started by autoRefresh in tryLazyLoad,
                // reloads only the conversion data, not the authority.
                queryConversion();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start only when MapUtils.isScrolledToTop reports the content
                // at its top.
                return MapUtils.isScrolledToTop(content);
            }
        });
        errorTipLayout = rootView.findViewById(R.id.lin_sale_amount_error_tip);
        directNoDataView = rootView.findViewById(R.id.direct_no_data);
        indirectNoDataView = rootView.findViewById(R.id.indirect_no_data);
        leaveNoDataView = rootView.findViewById(R.id.leave_no_data);
        directRecycler = rootView.findViewById(R.id.rlv_direct_conversion);
        indirectRecycler = rootView.findViewById(R.id.rlv_indirect_conversion);
        leaveRecycler = rootView.findViewById(R.id.rlv_leave);
        goodsPicView = rootView.findViewById(R.id.iv_conversion_goods_pic);
        goodsNameView = rootView.findViewById(R.id.tv_conversion_goods_name);
        goodsCodeView = rootView.findViewById(R.id.tv_conversion_goods_code);
        visitorsNumView = rootView.findViewById(R.id.tv_visitors_num);
        goodsChangeView = rootView.findViewById(R.id.tv_conversion_goods_change);
        sourceWhereaboutsView = rootView.findViewById(R.id.tv_source_whereabouts);
        iconFilterLayout = rootView.findViewById(R.id.ll_icon_filter);
        dateFilterLayout = rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = rootView.findViewById(R.id.tv_date_filter);

        dateFilterLayout.setOnClickListener(clickListener);
        iconFilterLayout.setOnClickListener(clickListener);
        sourceWhereaboutsView.setOnClickListener(clickListener);
        goodsChangeView.setOnClickListener(clickListener);

        // The popup callback has two paths, and empty selections are ignored. The custom-range
        // entry opens HouseCalendarActivity and waits for a ChooseDiyDateEvent. A preset entry
        // updates the filter and queries at once.
        dateFilterPopWindow = (StrafficDateFilterPopWindow) StrafficDateFilterPopWindow.create(getBaseActivity(),
                new StrafficDateFilterPopWindow.OnSelectDateListener() {
                    @Override
                    public void onDateSelected(int position, String selectedDate) {
                        if (!TextUtils.isEmpty(selectedDate)) {
                            if (getString(R.string.home_compete_diy).equals(selectedDate)) {
                                Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
                                Bundle bundle = new Bundle();
                                // The calendar's bounds come from the authority's begin and end
                                // dates, converted from yyyyMMdd to yyyy-MM-dd.
                                bundle.putString("startDate",
                                        MapUtils
                                                .reformatDate("yyyyMMdd", "yyyy-MM-dd",
                                                        getAuthority(TrafficAnalysisConversionFragment.this).getBeginDate()));
                                bundle.putString("endDate",
                                        MapUtils
                                                .reformatDate("yyyyMMdd", "yyyy-MM-dd", getAuthority(TrafficAnalysisConversionFragment.this).getEndDate()));
                                // 30003 is the id that onSuningEvent(ChooseDiyDateEvent) checks,
                                // so the calendar's reply is routed back here; both places must
                                // use the same value.
                                bundle.putInt("eventId", 30003);
                                if (dateFilterText.getText().toString().contains("-")) {//自定义时间时，弹框回显选择的时间段
                                    String temDate = dateFilterText.getText().toString();
                                    // onSuningEvent writes the text as 'yyyy/MM/dd - yyyy/MM/dd'.
                                    // Splitting on '-' gives the start as element 0 and the end as
                                    // element 1, and trim removes the spaces around the dash.
                                    String start = temDate.split("-")[0].trim();
                                    String end = temDate.split("-")[1].trim();
                                    bundle.putString("currentStartDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", start));
                                    bundle.putString("currentEndDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", end));
                                }
                                bundle.putInt("spaceMonth", 13);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                // A preset choice drops any custom range: beginDate and endDate
                                // are cleared so that only timeType defines the period.
                                selectedDateIndex = position;
                                dateFilterText.setText(selectedDate);
                                beginDate = "";
                                endDate = "";
                                // If selectedDate equals the home_compete_7day string, the first
                                // comparison fails and the second matches, so timeType becomes
                                // L7D; text matching none of the three leaves it null.
                                timeType = getString(R.string.home_compete_1day).equals(selectedDate) ? "L1D" :
                                        (getString(R.string.home_compete_7day).equals(selectedDate) ? "L7D" :
                                                (getString(R.string.home_compete_30day).equals(selectedDate) ? "L30D" : null));
                                // The loading view is shown explicitly because this path calls
                                // queryConversion directly instead of going through the refresh
                                // header.
                                loadingView.showLoading();
                                queryConversion();
                            }
                        }
                    }
                });
        dateFilterPopWindow.apply();
        // loadingView is assigned here, before initData calls queryAuthority, which shows it
        // immediately.
        loadingView = rootView.findViewById(R.id.loading_view);
        loadingView.setNoMoreMessage(getString(R.string.home_strffic_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
            }

            @Override
            public void onErrorClick() {
                // Retry restarts from the authority check, so a failure in either the authority or
                // the conversion request recovers through the full sequence.
                loadingView.showLoading();
                queryAuthority();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        tryLazyLoad();
    }

    @Override
    public void tryLazyLoad() {
        // autoRefresh is posted to the view's queue so it runs later on the UI thread. It then
        // fires onRefreshBegin, which calls queryConversion.
        refreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }
        );
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout root's own XML layout parameters are not
        // applied at this point.
        return inflater.inflate(R.layout.fragment_traffic_analysis_conversion, null);
    }

    /**
     * Handles goods selection events. 1114114 only marks goodsCode for reset at the next query.
     * 1114116 takes the new code from event.getDate() and reloads through tryLazyLoad.
     */
    public void onSuningEvent(TrafficTopDateEvent event) {
        switch (event.eventId) {
            case 1114114:
                needResetGoodsCode = true;
                break;
            case 1114116:
                goodsCode = event.getDate();
                tryLazyLoad();
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves four views and branches on view id; each branch also records a click
     * with the page id, a click code and an element id via MapUtils.recordClick.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lin_date_filter) {

                // The popup's vertical offset is the status bar height plus the filter row height
                // plus 92dp in pixels; for example, if these come to 60, 120 and 276 pixels,
                // offsetY is 456.
                int tempStatusBarHeight = MapUtils.statusBarHeight(getActivity());
                int offsetY = (tempStatusBarHeight +
                        dateFilterLayout.getHeight()) +
                        MapUtils.dp2px(context, 92.0f);

                dateFilterPopWindow.setOffsetY(offsetY);
                dateFilterPopWindow
                        .showAsDropDown(dateFilterLayout, dateFilterIcon);
                //埋点
                getBaseActivity();
                String string = getString(R.string.page_id_analysis_flow_transform);
                String string2 = getString(R.string.click_code_analysis_flow_transform_03uyiNV);
                String string3 = getString(R.string.click_code_eleid_step_one);

                MapUtils.recordClick(string, string2, string3);
            } else if (v.getId() == R.id.ll_icon_filter) {
                // Posts AnalysisAuthEvent with id 101 on the event bus instead of opening a filter
                // view from this fragment.
                EventBus.getDefault().post(new AnalysisAuthEvent(101));
                getBaseActivity();
                String string = getString(R.string.page_id_analysis_flow_transform);
                String string2 = getString(R.string.click_code_analysis_flow_transform_03uyiNV);
                String string3 = getString(R.string.click_code_eleid_step_two);
                MapUtils.recordClick(string, string2, string3);
            } else if (v.getId() == R.id.tv_source_whereabouts) {
                //查看来源流向
                if (goods != null) {
                    // Reached only after a successful conversion load has set goods. Both goods
                    // and the last request are passed as Serializable extras.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goodsList", goods);
                    bundle.putSerializable("trafficConversionRequest", request);
                    openActivity(TrafficSourceWhereaboutsActivity.class, bundle);
                    getBaseActivity();
                    String string = getString(R.string.page_id_analysis_flow_transform);
                    String string2 = getString(R.string.click_code_analysis_flow_transform_23QPE8J);
                    String string3 = getString(R.string.click_code_eleid_step_one);
                    MapUtils.recordClick(string, string2, string3);
                }
            } else if (v.getId() == R.id.tv_conversion_goods_change) {
                // The search screen receives the current request, so it starts from the same
                // filters as this page.
                Bundle bundle = new Bundle();
                bundle.putSerializable("trafficConversionRequest", request);
                openActivity(TrafficSearchActivity.class, bundle);
                getBaseActivity();
                String string = getString(R.string.page_id_analysis_flow_transform);
                String string2 = getString(R.string.click_code_analysis_flow_transform_1Ju0tbv);
                String string3 = getString(R.string.click_code_eleid_step_one);
                MapUtils.recordClick(string, string2, string3);
            }
        }
    };


    /**
     * Requests authority for the LLZH page type. Success with at least one authority entry applies
     * it and starts queryConversion. An empty list shows errorTipLayout instead of the report. Any
     * other outcome shows the error view, whose retry calls this method again.
     */
    private void queryAuthority() {
        loadingView.showLoading();
        BaseNetTask tak = new QueryAuthorityTask(AnalysisPageType.LLZH);
        tak.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                loadingView.setFailMessage(getString(R.string.home_error_msg));
                loadingView.showError();
            }

            @Override
            public void handleResult(AuthorityResult _b) {
                AuthorityResult authResult = (AuthorityResult) _b;
                String errMsg = authResult.getErrorMsg();
                // Messages longer than 16 characters are rebuilt through StringUtils2.appendRange
                // over the first 15 characters and appendFrom from index 15, sharing the sFirst
                // builder; shorter or empty messages pass through unchanged.
                if (!TextUtils.isEmpty(errMsg) && errMsg.length() > 16) {
                    StringBuilder sFirst = new StringBuilder();
                    int interpretationLength = 15;
                    errMsg = StringUtils2.appendFrom(errMsg, interpretationLength,
                            StringUtils2.appendRange(errMsg, 0, interpretationLength, sFirst, ""), sFirst);
                }
                // The flag is compared case-insensitively, so a lowercase y also counts as
                // success.
                if ("Y".equalsIgnoreCase(authResult.getReturnFlag())) {
                    if (authResult.getAuthorityInfoList() == null || authResult.getAuthorityInfoList().size() == 0) {//未开通权限
                        // hideAll clears the loading and error states so that only the tip layout
                        // is visible.
                        loadingView.hideAll();
                        errorTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        errorTipLayout.setVisibility(View.GONE);
                        applyAuthority(authResult);
                        queryConversion();
                    }
                } else {
                    // When the server sends no error message, the fallback text
                    // home_analysis_error_05 is shown.
                    loadingView.setFailMessage(TextUtils.isEmpty(errMsg) ? getString(R.string.home_analysis_error_05) : errMsg);
                    loadingView.showError();
                }
            }
        });
        tak.execute();
    }

    /**
     * Builds a fresh request from the fragment's filter fields and getConditionBean, stores it in
     * request and sends it through TrafficController. All response handling happens in the
     * callback, and both the error and result paths end the refresh header.
     */
    final void queryConversion() {
        // The reset check runs before the request is built, so a pending reset from event 1114114
        // empties goodsCode for this very query.
        if (needResetGoodsCode) {
            goodsCode = "";
            needResetGoodsCode = false;
        }
        TrafficConversionRequest requestTemp = new TrafficConversionRequest();
        requestTemp.setTimeType(timeType);
        requestTemp.setBeginDate(beginDate);
        requestTemp.setEndDate(endDate);
        requestTemp.setBrandCd(getConditionBean().getBrandCd());
        requestTemp.setDeptCd(getConditionBean().getDeptCd());
        requestTemp.setL2GdsGroupCd(getConditionBean().getL2GdsGroupCd());
        requestTemp.setChCd(getConditionBean().getChCd());
        requestTemp.setTerCd(getConditionBean().getTerCd());
        requestTemp.setQueryType("CONVERSION");
        requestTemp.setGdsCd(goodsCode);
        // request is replaced before the call, so clicks made while the call is pending already
        // forward the new filters.
        this.request = requestTemp;
        TrafficController.getInstance(context).requestTrafficConversion(requestTemp, new AjaxCallBackWrapper<TrafficConversionResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                loadingView.setFailMessage(getString(R.string.home_error_msg));
                loadingView.showError();
                // refreshComplete is needed on failure too; otherwise the pull-to-refresh header
                // would stay in its refreshing state.
                refreshLayout.refreshComplete();
            }

            @Override
            public void handleResult(TrafficConversionResult _conversion) {
                TrafficConversionResult conversionResult = (TrafficConversionResult) _conversion;
                refreshLayout.refreshComplete();
                // A null result shows the error view with whatever fail message was set last.
                if (null == conversionResult) {
                    loadingView.showError();
                } else {
                    String returnFlag = conversionResult.getReturnFlag();
                    String errorMsg = conversionResult.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                        StringBuilder sFirst = new StringBuilder();
                        int interpretationLength = 15;
                        errorMsg = StringUtils2.appendFrom(errorMsg, interpretationLength,
                                StringUtils2.appendRange(errorMsg, 0, interpretationLength, sFirst, ""), sFirst);
                    }
                    // An empty returnFlag is treated as no data and falls back to
                    // home_error_no_data; a non-Y flag instead falls back to
                    // home_analysis_error_05.
                    if (TextUtils.isEmpty(returnFlag)) {
                        loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_error_no_data) : errorMsg);
                        loadingView.showError();
                    } else {
                        if ("Y".equalsIgnoreCase(returnFlag)) {
                            loadingView.hideAll();
                            //商品基本信息
                            goodsNameView.setText(conversionResult.getGdsNm());
                            // A missing goods code is formatted into home_goods_code as an empty
                            // string rather than as null.
                            String gs = TextUtils.isEmpty(conversionResult.getGdsCd()) ? "" : conversionResult.getGdsCd();
                            goodsCodeView.setText(String.format(getString(R.string.home_goods_code), gs));
                            visitorsNumView.setText(conversionResult.getUv());
                            RequestOptions options = new RequestOptions();
                            // The default image is shown both while loading and on failure;
                            // DiskCacheStrategy.ALL caches both the original and the transformed
                            // data.
                            options.placeholder(R.drawable.ic_image_default)
                                    .error(R.drawable.ic_image_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                            RequestBuilder<Drawable> requestBuilder = Glide.with(
                                    TrafficAnalysisConversionFragment.this).load(conversionResult.getGdsPic());
                            requestBuilder.listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    // On success the background becomes transparent (colour 0);
                                    // returning false lets Glide still place the image into
                                    // goodsPicView.
                                    goodsPicView.setBackgroundColor(0);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<Drawable> target, boolean isFirstResource) {
                                    // On failure a light grey background goes behind the error
                                    // drawable; returning false lets Glide apply that drawable.
                                    goodsPicView.setBackgroundColor(getResources()
                                            .getColor(R.color.home_color_f2f2f2));
                                    return false;
                                }
                            });
                            requestBuilder.apply(options);
                            requestBuilder.into(goodsPicView);

                            // Only non-empty fields are copied into the new TrafficGoods, so empty
                            // values leave its defaults; the object replaces goods as a whole.
                            TrafficGoods goodsTemp = new TrafficGoods();
                            if (!TextUtils.isEmpty(conversionResult.getGdsCd())) {
                                goodsTemp.setGdsCd(conversionResult.getGdsCd());
                            }
                            if (!TextUtils.isEmpty(conversionResult.getGdsNm())) {
                                goodsTemp.setGdsNm(conversionResult.getGdsNm());
                            }
                            if (!TextUtils.isEmpty(conversionResult.getGdsPic())) {
                                goodsTemp.setGdsPic(conversionResult.getGdsPic());
                            }
                            goods = goodsTemp;
                            //商品转化
                            List<TrafficConversionDirectList> _directList = conversionResult.getDirectList();
                            // The list is refilled in place rather than replaced, because the
                            // adapter was built on this same object. A null or empty incoming list
                            // shows the no-data view and empties the adapter instead.
                            if (_directList != null && _directList.size() != 0) {
                                directNoDataView.setVisibility(View.GONE);
                                if (directList != null && !directList.isEmpty()) {
                                    directList.clear();
                                }
                                directList.addAll(_directList);
                                directAdapter.setDataList(directList);
                            } else {
                                directNoDataView.setVisibility(View.VISIBLE);
                                // The no-data view's background is set to white each time the view
                                // is shown.
                                directNoDataView.setBackgroundColor(context.getResources().getColor(R.color.home_color_ffffff));
                                directList.clear();
                                directAdapter.setDataList(directList);
                            }
                            //间接转化
                            List<TrafficConversionIndirectList> _indirectList = conversionResult.getIndirectList();
                            // Indirect conversions use the same in-place refill, with
                            // indirectNoDataView for the empty case.
                            if (_indirectList != null && _indirectList.size() != 0) {
                                indirectNoDataView.setVisibility(View.GONE);
                                if (indirectList != null && !indirectList.isEmpty()) {
                                    indirectList.clear();
                                }
                                indirectList.addAll(_indirectList);
                                indirectAdapter.setDataList(indirectList);
                            } else {
                                indirectNoDataView.setVisibility(View.VISIBLE);
                                indirectNoDataView.setBackgroundColor(context.getResources().getColor(R.color.home_color_ffffff));
                                indirectList.clear();
                                indirectAdapter.setDataList(indirectList);
                            }
                            //离开去向
                            List<TrafficConversionLeaveList> _leaveList = conversionResult.getLeaveList();
                            // The leave list follows the same pattern with leaveNoDataView, so all
                            // three sections are updated on every successful response.
                            if (_leaveList != null && _leaveList.size() != 0) {
                                leaveNoDataView.setVisibility(View.GONE);
                                if (leaveList != null && !leaveList.isEmpty()) {
                                    leaveList.clear();
                                }
                                leaveList.addAll(_leaveList);
                                leaveAdapter.setDataList(leaveList);
                            } else {
                                leaveNoDataView.setVisibility(View.VISIBLE);
                                leaveNoDataView.setBackgroundColor(context.getResources().getColor(R.color.home_color_ffffff));
                                leaveList.clear();
                                leaveAdapter.setDataList(leaveList);
                            }

                        } else {
                            // A non-Y flag with no server message falls back to
                            // home_analysis_error_05.
                            loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_analysis_error_05) : errorMsg);
                            loadingView.showError();
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the calendar's reply; only events with id 30003, the value put into the calendar
     * bundle, are handled.
     */
    public void onSuningEvent(ChooseDiyDateEvent event) {
        if (event.eventId == 30003) {
            // Both dates equal to noChoose means the calendar closed without a choice; the popup
            // goes back to selectedDateIndex and no query is sent.
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                dateFilterPopWindow.selectItem(selectedDateIndex);
            } else {
                // Index 3 is selected in the popup while a custom range is applied.
                selectedDateIndex = 3;
                dateFilterPopWindow.selectItem(selectedDateIndex);
                // Dates arrive as yyyyMMdd and are shown as 'yyyy/MM/dd - yyyy/MM/dd', the form
                // the popup's custom branch splits apart again. The raw yyyyMMdd strings go into
                // beginDate and endDate.
                final String tempDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate()) + " - " + MapUtils
                        .reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
                dateFilterText.setText(tempDate);
                beginDate = event.getStartDate();
                endDate = event.getEndDate();
                // DIY marks the request as a custom range, sent along with the two stored dates.
                timeType = "DIY";
                loadingView.showLoading();
                queryConversion();
            }
        }
    }
}
