/*
 * Shows the traffic overview screen, with a date filter, a list of traffic sources and a list of
 * traffic losses, loaded after an authority check. initData attaches both RecyclerViews to the
 * shared sourceList and lossList and starts queryAuthority. A successful check applies the
 * authority and calls loadSurveyData, which reads the current filter codes from getConditionBean
 * and asks TrafficController for the survey. Pull-to-refresh, preset date choices and calendar
 * results all reload through loadSurveyData, sharing the beginDate, endDate and timeType fields.
 * Custom ranges go to HouseCalendarActivity and come back as a ChooseDiyDateEvent with eventId
 * 30002.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.fragment;

import common.util.text.helper.StringUtils2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.AbstractAnalysisFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.SurveyLossAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.SurveySourceAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.controller.TrafficController;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey.TrafficSurveyResult;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey.TrafficSurveyResultFormList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey.TrafficSurveyResultToList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.task.TrafficQueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.util.StrafficDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;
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
 * 流量概况
 */
public class TrafficAnalysisSurveyFragment extends AbstractAnalysisFragment {

    /**
     * Set from getBaseActivity in initView, then used by the layout managers and adapters in
     * initData.
     */
    private Context context;
    //数据
    private List<TrafficSurveyResultFormList> sourceList = new ArrayList<>();
    /**
     * Like sourceList, lossList is handed to its adapter once and afterwards only cleared and
     * refilled in place, so the adapter always holds the current rows.
     */
    private List<TrafficSurveyResultToList> lossList = new ArrayList<>();
    /**
     * These filter codes are copied from getConditionBean at the start of each loadSurveyData
     * call, so they hold the values of the latest request.
     */
    private String brandCd;
    private String deptCd;
    private String l2GdsGroupCd;
    private String chCd;
    private String terCd;

    //筛选
    private LinearLayout iconFilterLayout;
    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;
    private TextView dateFilterText;
    
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout saleAmountErrorTip;
    private View lossNoData;
    private ImageView openAllLossIcon;
    private TextView openAllLossText;
    private View sourceNoData;
    private ImageView openAllSourceIcon;
    private TextView openAllSourceText;
    private RecyclerView sourceRecycler;
    private SurveySourceAdapter sourceAdapter;
    private LinearLayout openAllSourceLayout;
    private RecyclerView lossRecycler;
    private SurveyLossAdapter lossAdapter;
    private LinearLayout openAllLossLayout;

    /**
     * Index of the selected option in the date popup. The value 3 marks a calendar-chosen range,
     * and the stored index is re-selected when the calendar returns without a choice.
     */
    private int dateType;
    private StrafficDateFilterPopWindow datePopWindow;
    /**
     * beginDate and endDate are empty for preset ranges; they hold yyyyMMdd dates from the
     * calendar when timeType is "DIY".
     */
    private String beginDate = "";
    private String endDate = "";
    /**
     * Holds "L1D", "L7D", "L30D" or "DIY", and starts on the one-day range.
     */
    private String timeType = "L1D";
    private OpenplatFormLoadingView loadingView;

    @Override
    protected void initData() {
        // Relies on initView having run first, since context and both RecyclerViews are assigned
        // there. Each list gets its own LinearLayoutManager because one layout manager can be
        // attached to only one RecyclerView. Nested scrolling is turned off so the lists scroll
        // with the outer page.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        sourceRecycler.setHasFixedSize(true);
        sourceRecycler.setNestedScrollingEnabled(false);
        sourceRecycler.setLayoutManager(linearLayoutManager);
        sourceAdapter = new SurveySourceAdapter(sourceList, context);
        sourceRecycler.setAdapter(sourceAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        linearLayoutManager1.setSmoothScrollbarEnabled(true);
        linearLayoutManager1.setAutoMeasureEnabled(true);
        lossRecycler.setHasFixedSize(true);
        lossRecycler.setNestedScrollingEnabled(false);
        lossRecycler.setLayoutManager(linearLayoutManager1);
        lossAdapter = new SurveyLossAdapter(lossList, context);
        lossRecycler.setAdapter(lossAdapter);

        // Loading starts with the authority check; the survey is requested only after that check
        // succeeds.
        queryAuthority();
    }

    @Override
    protected void initView() {
        // context must be set here, before initData builds the adapters.
        context = getBaseActivity();
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_sale_list);
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        // Pulling down runs loadSurveyData; tryLazyLoad reaches the same path through autoRefresh.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadSurveyData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when MapUtils.isScrolledToTop accepts the content
                // view.
                return MapUtils.isScrolledToTop(content);
            }
        });
        openAllLossIcon = (ImageView) rootView.findViewById(R.id.iv_open_all_loss);
        openAllSourceIcon = (ImageView) rootView.findViewById(R.id.iv_open_all_source);
        saleAmountErrorTip = (LinearLayout) rootView.findViewById(R.id.lin_sale_amount_error_tip);
        lossNoData = rootView.findViewById(R.id.loss_no_data);
        sourceNoData = rootView.findViewById(R.id.source_no_data);

        openAllSourceText = (TextView) rootView.findViewById(R.id.tv_open_all_source);
        openAllSourceLayout = (LinearLayout) rootView.findViewById(R.id.ll_open_all_source);
        sourceRecycler = (RecyclerView) rootView.findViewById(R.id.rlv_source);
        openAllLossText = (TextView) rootView.findViewById(R.id.tv_open_all_loss);
        openAllLossLayout = (LinearLayout) rootView.findViewById(R.id.ll_open_all_loss);
        lossRecycler = (RecyclerView) rootView.findViewById(R.id.rlv_loss);
        iconFilterLayout = (LinearLayout) rootView.findViewById(R.id.ll_icon_filter);
        dateFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = (ImageView) rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = (TextView) rootView.findViewById(R.id.tv_date_filter);

        dateFilterLayout.setOnClickListener(clickListener);
        iconFilterLayout.setOnClickListener(clickListener);
        openAllSourceLayout.setOnClickListener(clickListener);
        openAllLossLayout.setOnClickListener(clickListener);
        BasePopup basePopup = StrafficDateFilterPopWindow.create(getBaseActivity(), new StrafficDateFilterPopWindow.OnSelectDateListener() {
            @SuppressLint("")
            @Override
            public void onDateSelected(int position, String date) {
                if (!TextUtils.isEmpty(date)) {
                    // The custom-range option opens the calendar instead of reloading. The allowed
                    // range comes from the authority's begin and end dates, converted from
                    // yyyyMMdd to yyyy-MM-dd.
                    if (getString(R.string.home_compete_diy).equals(date)) { //日历选择
                        Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("startDate",
                                MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd",
                                        getAuthority(TrafficAnalysisSurveyFragment.this).getBeginDate()));
                        bundle.putString("endDate",
                                MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd",
                                        getAuthority(TrafficAnalysisSurveyFragment.this).getEndDate()));
                        // 30002 tags the calendar's result, so onSuningEvent handles only the
                        // ChooseDiyDateEvent meant for this screen.
                        bundle.putInt("eventId", 30002);
                        // After a custom range, the label reads "yyyy/MM/dd - yyyy/MM/dd".
                        // Splitting it on "-" gives the two ends, which are trimmed, converted and
                        // passed back so the calendar opens on the previous choice.
                        if (dateFilterText.getText().toString().contains("-")) { //上次选择的区间值
                            String str = dateFilterText.getText().toString();
                            String currentStartDate = str.split("-")[0].trim();
                            String currentEndDate = str.split("-")[1].trim();
                            bundle.putString("currentStartDate",
                                    MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentStartDate));
                            bundle.putString("currentEndDate",
                                    MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentEndDate));
                        }
                        bundle.putInt("spaceMonth", 13);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else { //点击其它
                        // A preset choice clears any custom dates so the request relies on
                        // timeType alone. The label text is mapped to L1D, L7D or L30D before the
                        // reload; a label matching none of these keeps the previous timeType.
                        dateType = position;
                        dateFilterText.setText(date);
                        beginDate = "";
                        endDate = "";
                        if (getString(R.string.home_compete_1day).equals(date)) {
                            timeType = "L1D";
                        } else if (getString(R.string.home_compete_7day).equals(date)) {
                            timeType = "L7D";
                        } else if (getString(R.string.home_compete_30day).equals(date)) {
                            timeType = "L30D";
                        }
                        loadSurveyData();
                    }
                }
            }
        });
        // apply is called on the popup before it is cast and kept, because showAsDropDown and
        // selectItem are called on it later.
        basePopup.apply();
        datePopWindow = (StrafficDateFilterPopWindow) basePopup;
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setNoMoreMessage(getString(R.string.home_strffic_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Tapping the error view restarts from the authority check, not only the survey request.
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

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lin_date_filter) {
                // The popup's Y offset is the sum of the status bar height, the filter bar height
                // and 92dp converted to pixels. For example, 60 + 120 + 276 gives 456 when dp2px
                // returns 276.
                int statusBar = MapUtils.statusBarHeight(getActivity());//状态栏高度
                statusBar += dateFilterLayout.getHeight();
                int bottomMargin = MapUtils.dp2px(context, 92.0F);
                statusBar += bottomMargin;
                datePopWindow.setOffsetY(statusBar);
                datePopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
                getBaseActivity();
                MapUtils.recordClick(getString(R.string.page_id_analysis_flow_preview),
                        getString(R.string.click_code_analysis_flow_preview_0UEcsSV),
                        getString(R.string.click_code_eleid_step_one));
            } else if (v.getId() == R.id.ll_icon_filter) {
                // The filter icon only posts AnalysisAuthEvent 101 on the EventBus; no request is
                // made here.
                EventBus.getDefault().post(new AnalysisAuthEvent(101));
                getBaseActivity();
                MapUtils.recordClick(getString(R.string.page_id_analysis_flow_preview),
                        getString(R.string.click_code_analysis_flow_preview_0UEcsSV),
                        getString(R.string.click_code_eleid_step_two));
            } else if (v.getId() == R.id.ll_open_all_source) {
                // The toggle state is read from the label text. If it shows home_open_all, the
                // adapter gets the full list size; otherwise the list collapses back to 1 source
                // row.
                if (getString(R.string.home_open_all).equals(openAllSourceText.getText().toString())) {
                    sourceAdapter.setData(sourceList, sourceList.size());
                    openAllSourceText.setText(R.string.home_retract);
                    openAllSourceIcon.setBackground(getResources().getDrawable(R.drawable.home_icon_retract));
                } else {
                    sourceAdapter.setData(sourceList, 1);
                    openAllSourceText.setText(R.string.home_open_all);
                    openAllSourceIcon.setBackground(getResources().getDrawable(R.drawable.home_icon_open));
                }
            } else if (v.getId() == R.id.ll_open_all_loss) {
                // Same toggle for losses, but the collapsed view keeps 6 rows.
                if (getString(R.string.home_open_all).equals(openAllLossText.getText().toString())) {
                    lossAdapter.setData(lossList, lossList.size());
                    openAllLossText.setText(R.string.home_retract);
                    openAllLossIcon.setBackground(getResources().getDrawable(R.drawable.home_icon_retract));
                } else {
                    lossAdapter.setData(lossList, 6);
                    openAllLossText.setText(R.string.home_open_all);
                    openAllLossIcon.setBackground(getResources().getDrawable(R.drawable.home_icon_open));
                }
            }
        }
    };

    @Override
    public void tryLazyLoad() {
        // Posting defers autoRefresh until refreshLayout's message queue runs. autoRefresh then
        // calls onRefreshBegin, which calls loadSurveyData.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Left empty; loading is started by initData and tryLazyLoad instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_traffic_analysis_survey, null);
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_flow_preview);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_flow_preview);
    }

    /**
     * 日历选择
     * @param event ChooseDiyDateEvent
     */
    public void onSuningEvent(ChooseDiyDateEvent event) {
        // Handles only calendar results with eventId 30002. When both dates are "noChoose", the
        // user left without picking, so the popup re-selects the previous option and no request is
        // made.
        if (event.eventId == 30002) {
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                datePopWindow.selectItem(dateType);
            } else {
                // A chosen range selects option 3 and shows the dates as yyyy/MM/dd. It keeps the
                // raw yyyyMMdd values for the request and switches timeType to "DIY".
                dateType = 3;
                datePopWindow.selectItem(dateType);
                String startDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate());
                String endDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
                String str = startDate + " - " + endDate;
                dateFilterText.setText(str);
                beginDate = event.getStartDate();
                this.endDate = event.getEndDate();
                timeType = "DIY";
                loadSurveyData();
            }
        }
    }

    /**
     * 查询权限
     */
    private void queryAuthority() {
        // Shows the loading view while the authority task runs; onErrorClick also arrives here.
        loadingView.showLoading();
        BaseNetTask task = new TrafficQueryAuthorityTask<AuthorityResult>(AnalysisPageType.LLGK);
        task.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                loadingView.showError();
            }

            @SuppressLint("")
            @Override
            public void handleResult(AuthorityResult result) {
                AuthorityResult authorityResult = (AuthorityResult) result;
                // returnFlag must equal "Y", ignoring case. With a null or empty authority list,
                // the loading view is hidden, saleAmountErrorTip is shown and no survey data is
                // loaded.
                if (authorityResult.getReturnFlag() != null
                        && authorityResult.getReturnFlag().equalsIgnoreCase("Y")) {
                    if (authorityResult.getAuthorityInfoList() == null
                            || authorityResult.getAuthorityInfoList().size() == 0) {
                        loadingView.hideAll();
                        saleAmountErrorTip.setVisibility(View.VISIBLE);
                    } else {
                        saleAmountErrorTip.setVisibility(View.GONE);
                        applyAuthority(authorityResult);
                        loadSurveyData();
                    }
                } else {
                    // Any other flag, including null, shows home_analysis_error_05.
                    loadingView.setFailMessage(getString(R.string.home_analysis_error_05));
                    loadingView.showError();
                }
            }
        });
        task.execute();
    }

    /**
     * 获取流量概况数
     */
    final void loadSurveyData() {
        // The filter codes are re-read from getConditionBean on each call, so changes made
        // elsewhere take effect on the next load.
        brandCd = getConditionBean().getBrandCd();
        deptCd = getConditionBean().getDeptCd();
        l2GdsGroupCd = getConditionBean().getL2GdsGroupCd();
        chCd = getConditionBean().getChCd();
        terCd = getConditionBean().getTerCd();
        TrafficController.getInstance(context).requestTrafficSurvey(beginDate, endDate, timeType, chCd,
                brandCd, deptCd, l2GdsGroupCd, terCd, new AjaxCallBackWrapper<TrafficSurveyResult>(getBaseActivity()) {
                    @Override
                    public void handleErrorType(int errorType) {
                        // A network error replaces any custom fail message with the generic one
                        // and ends the pull-to-refresh animation.
                        loadingView.setFailMessage(getString(R.string.home_error_msg));
                        loadingView.showError();
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void handleResult(TrafficSurveyResult result) {
                        TrafficSurveyResult trafficSurveyResult = (TrafficSurveyResult) result;
                        // refreshComplete runs before any branch, so the refresh header closes
                        // whatever the response holds.
                        refreshLayout.refreshComplete();
                        if (trafficSurveyResult == null){
                            loadingView.showError();
                            return;
                        }
                        String returnFlag = trafficSurveyResult.getReturnFlag();
                        String errorMsg = trafficSurveyResult.getErrorMsg();
                        // 错误信息过长时重新拼接
                        if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                            // Only messages longer than 16 characters are rebuilt through
                            // StringUtils2, split at index 15; shorter messages are shown as they
                            // are.
                            StringBuilder builder = new StringBuilder();
                            errorMsg = StringUtils2.appendFrom(errorMsg, 15,
                                    StringUtils2.appendRange(errorMsg, 0, 15, builder, ""), builder);
                        }
                        // An empty returnFlag counts as a failure: the server's message is shown
                        // if there is one, otherwise home_error_no_data.
                        if (TextUtils.isEmpty(returnFlag)){
                            loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ?
                                    getString(R.string.home_error_no_data) : errorMsg);
                            loadingView.showError();
                            return;
                        }
                        if ("Y".equalsIgnoreCase(returnFlag)) {
                            loadingView.hideAll();
                            // A null or empty source list clears the old rows and shows
                            // sourceNoData. Otherwise the rows are replaced, and the expand toggle
                            // appears only when there is more than 1 row.
                            List<TrafficSurveyResultFormList> fromList = trafficSurveyResult.getTargetFromList();
                            if (fromList == null || fromList.size() == 0) {
                                sourceList.clear();
                                sourceAdapter.notifyDataSetChanged();
                                sourceNoData.setVisibility(View.VISIBLE);
                                openAllSourceLayout.setVisibility(View.GONE);
                            } else {
                                sourceNoData.setVisibility(View.GONE);
                                if (sourceList != null && !sourceList.isEmpty()) {
                                    sourceList.clear();
                                }
                                sourceList.addAll(fromList);
                                sourceAdapter.notifyDataSetChanged();
                                if (sourceList.size() > 1) {
                                    openAllSourceLayout.setVisibility(View.VISIBLE);
                                } else {
                                    openAllSourceLayout.setVisibility(View.GONE);
                                }
                            }
                            // Losses follow the same pattern, but the toggle appears only when
                            // there are more than 6 rows, matching the 6 rows kept when collapsed.
                            List<TrafficSurveyResultToList> toList = trafficSurveyResult.getTargetToList();
                            if (toList == null || toList.size() == 0) {
                                lossList.clear();
                                lossAdapter.notifyDataSetChanged();
                                lossNoData.setVisibility(View.VISIBLE);
                                openAllLossLayout.setVisibility(View.GONE);
                            } else {
                                lossNoData.setVisibility(View.GONE);
                                if (lossList != null && !lossList.isEmpty()) {
                                    lossList.clear();
                                }
                                lossList.addAll(toList);
                                lossAdapter.notifyDataSetChanged();
                                if (lossList.size() > 6) {
                                    openAllLossLayout.setVisibility(View.VISIBLE);
                                } else {
                                    openAllLossLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Any flag other than "Y" shows the server's message, or
                            // home_analysis_error_05 when the server gives none.
                            loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ?
                                    getString(R.string.home_analysis_error_05) : errorMsg);
                            loadingView.showError();
                        }
                    }
                });
    }
}
