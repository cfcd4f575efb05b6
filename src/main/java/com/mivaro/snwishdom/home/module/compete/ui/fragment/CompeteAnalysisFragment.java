/*
 * Shows a competitor analysis screen as a pull-to-refresh list of three cards (brand overview,
 * core targets, rank), driven by filter state kept in the condition bean from the base fragment.
 * Setup seeds three empty cards and calls loadAuthority. Only an authority reply with a "Y" flag
 * and a non-empty brand list sets hasAuthority and starts refreshData. refreshData reads the
 * static pendingTask to issue one query or all three, and each callback swaps its result into the
 * card of the same type. The date popup, rank popup, rank tabs and bus events edit the condition
 * bean and set pendingTask, then call tryLazyLoad, whose auto-refresh reaches refreshData through
 * the pull handler.
 */
package com.mivaro.snwishdom.home.module.compete.ui.fragment;

import common.util.text.helper.StringUtils2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelInfoBean;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.compete.CompeteDrawerLayoutEvent;
import com.mivaro.snwishdom.home.module.compete.adapter.CompeteAnalysisAdapter;
import com.mivaro.snwishdom.home.module.compete.adapter.CompeteBrandCoreAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.BrandOverViewResult;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankResult;
import com.mivaro.snwishdom.home.module.compete.bean.CoreTargetBean;
import com.mivaro.snwishdom.home.module.compete.bean.CoreTargetResult;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.bean.ViewTypeBean;
import com.mivaro.snwishdom.home.module.compete.event.CompeteConfigEvent;
import com.mivaro.snwishdom.home.module.compete.event.CompeteRankOrderEvent;
import com.mivaro.snwishdom.home.module.compete.task.QueryBrandOverViewTask;
import com.mivaro.snwishdom.home.module.compete.task.QueryCompeteRankTask;
import com.mivaro.snwishdom.home.module.compete.task.QueryCoreTargetTask;
import com.mivaro.snwishdom.home.module.compete.ui.CompeteAnalysisTrendActivity;
import com.mivaro.snwishdom.home.module.compete.ui.CompeteRankDetailActivity;
import com.mivaro.snwishdom.home.module.compete.ui.ConfigManageActivity;
import com.mivaro.snwishdom.home.module.compete.util.CompeteDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.utils.ModuleStatistic;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompeteAnalysisFragment extends CompeteBaseFragment
        implements CompeteAnalysisAdapter.OnRankClickListener, View.OnClickListener, CompeteBrandCoreAdapter.OnCoreItemClickListener {
    OpenplatFormLoadingView loadingView;
    /**
     * Card list shared with the adapter. initData fills it with one placeholder per result type,
     * and updateViewItems replaces entries in this same list object so the adapter keeps seeing
     * current data.
     */
    private final List<ViewTypeBean> viewItems = new ArrayList<>();
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private CompeteAnalysisAdapter analysisAdapter;
    private RightPopWindow rightPopWindow;
    /**
     * Gate checked by refreshData. It is set only when the authority query returns a "Y" flag with
     * brands, and cleared on a request error or a non-"Y" flag.
     */
    private boolean hasAuthority;
    /**
     * beginDate and endDate are copied from the authority result and forwarded to the trend screen
     * in onItemClick.
     */
    private String beginDate;
    private String endDate;
    /**
     * Brands returned by the authority query, passed on as "brandList" when a core target item is
     * opened.
     */
    private List<AuthorityBrandBean> authorityBrands;
    /**用于记录最近一次选择的日期*/
    int selectedDatePosition = 0;

    public enum ExeTask {
        /**
         * 执行所有任务
         */
        ALL,
        /**
         * 只执行品牌概括查询任务
         */
        OVERVIEW,
        /**
         * 只执行核心诉求查询任务
         */
        CORE,

        /**
         * 只执行品牌排名查询任务
         */
        RANK
    }

    /**
     * One-shot selector for refreshData. Callers set OVERVIEW, CORE or RANK before tryLazyLoad,
     * and whichever loader runs resets it to ALL right after starting its task. Because it is
     * static, the value is shared by every instance of this fragment and outlives any single one.
     */
    public static ExeTask pendingTask = ExeTask.ALL;

    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;
    TextView dateFilterText;

    private CompeteDateFilterPopWindow dateFilterPopWindow;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_compete_analysis, null);
    }

    @Override
    protected void initView() {
        loadingView = rootView.findViewById(R.id.top_loading_view);
        refreshLayout = rootView.findViewById(R.id.ptr_compete);
        recyclerView = rootView.findViewById(R.id.rv_compete_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // The two gaps are converted to pixels once here and captured by the decoration below.
        final int smallSpacing = Utility.dip2px(getBaseActivity(), 5.0f);
        final int largeSpacing = Utility.dip2px(getBaseActivity(), 10.0f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The adapter item at position 1 (the core target card, given the order set in
                // initData) gets the smaller bottom gap, and every other item gets the larger one.
                int position = parent.getChildAdapterPosition(view);
                if (position == 1) {
                    outRect.bottom = smallSpacing;
                } else {
                    outRect.bottom = largeSpacing;
                }
            }
        });

        FrameLayout frameLayoutLoading = loadingView.findViewById(R.id.fl_loading);
        FrameLayout frameLayoutError = loadingView.findViewById(R.id.fl_error);
        FrameLayout frameLayoutNotMore = loadingView.findViewById(R.id.fl_not_more);
        // All three states of the loading view get a white background, and the empty state's first
        // child image is swapped for the no-data icon.
        frameLayoutLoading.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        frameLayoutError.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        frameLayoutNotMore.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        LinearLayout linearLayoutEmptyAuth = frameLayoutNotMore.findViewById(R.id.layout_empty_auth_data);
        ((ImageView) linearLayoutEmptyAuth.getChildAt(0)).setImageResource(R.drawable.ic_error_no_data);
        initLoadingView();

        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return MapUtils.isScrolledToTop(content);
            }
        });

        // Holds the rank ordering options. updateRankOptions fills it, and onSeeMoreClick and the
        // rank order event read or move its selected position.
        rightPopWindow = new RightPopWindow(getBaseActivity(), 0);

        //日期筛选
        dateFilterLayout = rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = rootView.findViewById(R.id.tv_date_filter);
        // A custom-range choice opens the calendar and leaves the filter unchanged until the
        // calendar answers. Any other choice switches the filter to a time type and reloads.
        dateFilterPopWindow = CompeteDateFilterPopWindow.newInstance(getBaseActivity(), new CompeteDateFilterPopWindow.OnSelectDateListener() {
            @Override
            public void onDateSelected(int position, String date) {
                if (!TextUtils.isEmpty(date)) {
                    // The calendar reports back through a ChooseDiyDateEvent carrying the eventId
                    // 10010 put in the bundle below, handled by onSuningEvent(ChooseDiyDateEvent).
                    if (getString(R.string.home_compete_diy).equals(date)) {//自定义
                        Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
                        Bundle bundle = new Bundle();
                        // The bounds come from the saved result in yyyyMMdd form and are rewritten
                        // as yyyy-MM-dd for the calendar.
                        bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", findResult(CompeteAnalysisFragment.this).getBeginDate()));
                        bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", findResult(CompeteAnalysisFragment.this).getEndDate()));
                        bundle.putInt("eventId", 10010);
                        //如果日期字符串存在，传递当前查询日期
                        if (dateFilterText.getText().toString().contains("-")) {
                            try {
                                String dateRange = dateFilterText.getText().toString();
                                String[] dates = dateRange.split("-");
                                String currentStartDate = dates[0].trim();
                                String currentEndDate = dates[1].trim();
                                bundle.putString("currentStartDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentStartDate));
                                bundle.putString("currentEndDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentEndDate));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        bundle.putInt("spaceMonth", 13);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Remembered so that cancelling the calendar later can restore this entry
                        // in the popup.
                        selectedDatePosition = position;
                        if (getString(R.string.home_real_time).equals(date)) {
                            showCurrentDate(dateFilterText);
                        } else {
                            dateFilterText.setText(date);
                        }
                        // Empty begin and end dates leave the time type as the only date filter.
                        // MapUtils.timeTypeOf maps the shown label to that type.
                        getConditionBean().setBeginDate("");
                        getConditionBean().setEndDate("");
                        getConditionBean().setTimeType(MapUtils.timeTypeOf(date));

                        // pendingTask is not set here, so the reload runs whatever it holds,
                        // normally ALL after any earlier load.
                        tryLazyLoad();
                    }
                }
            }
        });
        // Initial filter is the first label with time type "L1D" and no explicit dates. No query
        // starts here; loading begins from initData through loadAuthority.
        dateFilterPopWindow.apply();
        List<String> dates = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter_without_rt));
        dateFilterPopWindow.setDates(dates);
        dateFilterText.setText(dates.get(0));
        getConditionBean().setTimeType("L1D");
        getConditionBean().setBeginDate("");
        getConditionBean().setEndDate("");
    }

    /**
     * Default retry handlers reload data through refreshData. The failure paths of loadAuthority
     * replace them with handlers that retry the authority query, and a successful authority reply
     * restores these by calling this again.
     */
    private void initLoadingView() {
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                refreshData();
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                // An error retry forces all three queries. The no-data retry keeps whatever
                // pendingTask currently holds.
                pendingTask = ExeTask.ALL;
                refreshData();
            }
        });
    }

    @Override
    public void tryLazyLoad() {
        // Posting defers autoRefresh to a later pass of the UI thread's message queue instead of
        // running it inside the caller, such as during view setup or a click handler.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }

    public void refreshData() {
        // Without authority no query is issued, so nothing here ends the refresh header.
        if (!hasAuthority) {
            return;
        }
        // Rank options are rebuilt for the current channel before querying, so orderBy is reset to
        // the first option whenever the channel's option list changes size.
        updateRankOptions(getConditionBean().getChCd());
        if (pendingTask == ExeTask.OVERVIEW) {
            loadBrandOverview();
        } else if (pendingTask == ExeTask.CORE) {
            loadCoreTarget();
        } else if (pendingTask == ExeTask.RANK) {
            loadCompeteRank();
        } else {
            loadBrandOverview();
            loadCoreTarget();
            loadCompeteRank();
        }
    }

    final void loadAuthority() {
        // Each authority load points the remembered date entry back at the first entry.
        selectedDatePosition = 0;
        final QueryAuthorityTask task = new QueryAuthorityTask(AnalysisPageType.HYJZ_VS);
        task.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {

            @Override
            public void handleErrorType(int errorType) {
                hasAuthority = false;
                loadingView.setFailMessage(getString(R.string.home_error_msg));
                loadingView.showError();
                loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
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
            }

            @Override
            public void handleResult(AuthorityResult object) {
                AuthorityResult result = (AuthorityResult) object;

                if ("Y".equalsIgnoreCase(result.getReturnFlag())) {
                    // A "Y" flag with a null or empty authority list binds nothing, and the
                    // loading view shows an error with a retry.
                    if (result.getAuthorityInfoList() != null && !result.getAuthorityInfoList().isEmpty()) {
                        // Brands and the gate are set before refreshData, because refreshData
                        // returns at once while hasAuthority is false.
                        authorityBrands = result.getAuthorityInfoList();
                        hasAuthority = true;
                        applyAuthorityResult(result);
                        // Rank options follow the first channel of the returned channel list, and
                        // ranking starts by brand.
                        updateRankOptions(((ChannelInfoBean) result.getChList().get(0)).getChCd());
                        getConditionBean().setRankType("BRAND");
                        // Restores the data-retry handlers that earlier authority failures may
                        // have replaced.
                        initLoadingView();
                        pendingTask = ExeTask.ALL;
                        refreshData();
                        beginDate = result.getBeginDate();
                        endDate = result.getEndDate();
                    } else {
                        loadingView.setFailMessage(TextUtils.isEmpty(result.getErrorMsg()) ? getString(R.string.home_analysis_error_05) : result.getErrorMsg());
                        loadingView.showError();
                        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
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
                    }
                } else {
                    // A non-"Y" flag clears the saved result and posts a drawer event tagged with
                    // this class's simple name. It then shows the server message, or an empty
                    // message, with retries that go back to the authority query.
                    hasAuthority = false;
                    getConditionBean().setRankType("BRAND");
                    saveResult(null);
                    EventBus.getDefault().post(new CompeteDrawerLayoutEvent(getClass().getSimpleName()));
                    loadingView.setFailMessage(TextUtils.isEmpty(result.getErrorMsg()) ? "" : result.getErrorMsg());
                    loadingView.showError();
                    loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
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
                }
            }
        });
        task.execute();
    }


    private void loadBrandOverview() {
        // The task is built from the condition bean as it stands now, so filter changes must be
        // made before this runs.
        final QueryBrandOverViewTask task = new QueryBrandOverViewTask(getConditionBean());
        task.setCallBack(new AjaxCallBackWrapper<BrandOverViewResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                // On a request error the card is replaced by an empty result, so stale data from
                // an earlier filter is not left on screen.
                loadingView.hideAll();
                refreshLayout.refreshComplete();
                updateViewItems(new BrandOverViewResult());
            }

            @Override
            public void handleResult(BrandOverViewResult object) {
                BrandOverViewResult result = (BrandOverViewResult) object;
                // Module timing is recorded around the card update. It closes the module started
                // in initData with the overview URL.
                ModuleStatistic.getInstance().recordModuleTime(getString(R.string.home_page_compete_analysis), task.getVolleyManager());
                ModuleStatistic.getInstance().recordViewStart(getString(R.string.home_page_compete_analysis));
                loadingView.hideAll();
                refreshLayout.refreshComplete();
                updateViewItems(result);
                ModuleStatistic.getInstance().recordViewEnd(getString(R.string.home_page_compete_analysis));
                ModuleStatistic.getInstance().endModule(getString(R.string.home_page_compete_analysis));
            }
        });
        task.execute();
        // pendingTask is reset as soon as the task starts, before its reply, so the next refresh
        // defaults to all three queries unless a caller sets it again.
        pendingTask = ExeTask.ALL;
    }

    private void loadCoreTarget() {
        final QueryCoreTargetTask task = new QueryCoreTargetTask(getConditionBean());
        task.setCallBack(new AjaxCallBackWrapper<CoreTargetResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                loadingView.hideAll();
                refreshLayout.refreshComplete();
                updateViewItems(new CoreTargetResult());
            }

            @Override
            public void handleResult(CoreTargetResult object) {
                CoreTargetResult result = (CoreTargetResult) object;
                loadingView.hideAll();
                refreshLayout.refreshComplete();
                // A null reply becomes an empty bean so the slot keeps its type and
                // updateViewItems can still match it by class.
                if (result == null) {
                    result = new CoreTargetResult();
                }
                updateViewItems(result);
            }
        });
        task.execute();
        pendingTask = ExeTask.ALL;
    }

    private void loadCompeteRank() {
        final QueryCompeteRankTask task = new QueryCompeteRankTask("1", getConditionBean());
        task.setCallBack(new AjaxCallBackWrapper<CompeteRankResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                loadingView.hideAll();
                refreshLayout.refreshComplete();
                updateViewItems(new CompeteRankResult());
            }

            @Override
            public void handleResult(CompeteRankResult object) {
                CompeteRankResult result = (CompeteRankResult) object;
                loadingView.hideAll();
                refreshLayout.refreshComplete();
                if (result == null) {
                    result = new CompeteRankResult();
                }
                updateViewItems(result);
            }
        });
        task.execute();
        pendingTask = ExeTask.ALL;
    }

    /**
     * Results are matched to cards by runtime class. The first entry of the same class is replaced
     * at the same index, and a result with no match is appended. For example, with [Overview,
     * Core, Rank], an arriving CoreTargetResult replaces index 1 and keeps the order.
     */
    private void updateViewItems(ViewTypeBean result) {
        // With no cards yet, the result becomes the only card.
        if (viewItems.isEmpty()) {
            viewItems.add(result);
            analysisAdapter.notifyDataSetChanged();
            return;
        }
        int position = 0;
        boolean updated = false;
        for (ViewTypeBean bean : viewItems) {
            boolean replaced = false;
            if (result instanceof BrandOverViewResult && bean instanceof BrandOverViewResult) {
                replaced = true;
            } else if (result instanceof CoreTargetResult && bean instanceof CoreTargetResult) {
                replaced = true;
            } else if (result instanceof CompeteRankResult && bean instanceof CompeteRankResult) {
                replaced = true;
            }
            if (replaced) {
                // Removing and re-adding at the same index keeps card order. The break right after
                // changing the list ends the for-each before it advances again.
                viewItems.remove(position);
                viewItems.add(position, result);
                updated = true;
                break;
            }
            position++;
        }

        if (!updated) {
            viewItems.add(result);
        }
        analysisAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // Starts the timing that the overview success callback ends.
        ModuleStatistic.getInstance().startModule(getString(R.string.home_page_compete_analysis), NetConstant.brandOverViewUrl);
        // Placeholders in the fixed order overview, core, rank. The adapter shows empty cards
        // until replies arrive, and the item decoration relies on the core card sitting at
        // position 1.
        viewItems.add(new BrandOverViewResult());
        viewItems.add(new CoreTargetResult());
        viewItems.add(new CompeteRankResult());
        analysisAdapter = new CompeteAnalysisAdapter(getBaseActivity(), viewItems);
        analysisAdapter.setRankClickListener(this);
        analysisAdapter.setCoreItemClickListener(this);
        recyclerView.setAdapter(analysisAdapter);

        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);

        //每次进入页面，重新调用权限接口，加载数据
        loadAuthority();
    }

    /**
     * 当排行类型Tab切换时回调
     */
    @Override
    public void onRankTabChecked(RadioGroup group, int selectedId) {
        // The header is reset first so that tryLazyLoad can start a fresh refresh for the new tab.
        refreshLayout.refreshComplete();
        if (selectedId == R.id.rb_brand) {
            getConditionBean().setRankType("BRAND");
            //Analytics
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_compete_analysis), getString(R.string.click_code_compete_analysis_2csUTcA), getString(R.string.click_code_eleid_step_one));
        } else if (selectedId == R.id.rb_commodity) {
            getConditionBean().setRankType("GDS");
            //Analytics
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_compete_analysis), getString(R.string.click_code_compete_analysis_2csUTcA), getString(R.string.click_code_eleid_step_three));
        }
        // A tab change only affects ranking, so only the rank query is run.
        pendingTask = ExeTask.RANK;
        tryLazyLoad();
    }

    /**
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_date) {
            int[] location = new int[2];
            dateFilterLayout.getLocationOnScreen(location);
            // The popup's y offset is the bar's top on screen plus its height, placing it just
            // under the bar. For example, a bar at y=200 px with height 48 px gives 248.
            int y = location[1] + dateFilterLayout.getHeight();
            dateFilterPopWindow.setOffsetY(y);
            dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_compete_analysis), getString(R.string.click_code_compete_analysis_08LpFpW), getString(R.string.click_code_eleid_step_one));
        } else if (view.getId() == R.id.tv_screen) {
            // The screen button opens the filter drawer through a bus event rather than directly.
            EventBus.getDefault().post(new CompeteDrawerLayoutEvent(101));
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_compete_analysis), getString(R.string.click_code_compete_analysis_08LpFpW), getString(R.string.click_code_eleid_step_two));
        }
    }

    public void onSuningEvent(CompeteRankOrderEvent event) {
        int position = event.getRankOrder();
        // Applies a rank order chosen on another screen. A negative position or the current one is
        // ignored. An index past the options throws inside the try before any state changes, so
        // the filter stays as it was.
        if (position >= 0 && position != rightPopWindow.getSelectedPosition()) {
            try {
                TargetTrendBean data = rightPopWindow.getItems().get(position);

                rightPopWindow.setSelectedPosition(position);
                analysisAdapter.setTypeName(data.getTargetNm());
                getConditionBean().setOrderBy(data.getTargetType());
                // A new ordering only changes the rank card, so only that query reloads.
                pendingTask = ExeTask.RANK;
                tryLazyLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSeeMoreClick() {
        // Passes the current filter and rank selection so the detail screen opens in the same
        // state.
        Bundle bundle = new Bundle();
        bundle.putSerializable("condition", getConditionBean());
        bundle.putInt("position", rightPopWindow.getSelectedPosition());
        openActivity(CompeteRankDetailActivity.class, bundle);
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_compete_analysis);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_compete_analysis);
    }

    @Override
    public void onRankTypeClick(ViewGroup parent, TextView anchor, ImageView arrow, int radius) {
        // Choosing an option updates the card's label and orderBy, then reloads only the rank
        // query.
        rightPopWindow.show(parent, arrow, new RightPopWindow.OnSelectItemListener() {
            @Override
            public void onItemSelected(TargetTrendBean data) {
                analysisAdapter.setTypeName(data.getTargetNm());
                getConditionBean().setOrderBy(data.getTargetType());
                pendingTask = ExeTask.RANK;
                tryLazyLoad();
            }
        });
    }

    /**
     * Builds the rank ordering options for a channel from paired string arrays. Name i is paired
     * with type value i, so the type array must be at least as long as the name array. A channel
     * matching neither group yields an empty list.
     */
    private void updateRankOptions(String channel) {
        List<String> ranks = new ArrayList<>();
        List<String> rankTypeValue = new ArrayList<>();
        boolean isOnline = false;
        if ("UNLINE".equals(channel) || "ONMAONING".equals(channel)) {
            ranks = Arrays.asList(getResources().getStringArray(R.array.home_compete_rank_name_unline));
            rankTypeValue = Arrays.asList(getResources().getStringArray(R.array.home_compete_rank_type_unline));
        } else if ("ALL".equals(channel) || "ONLINE".equals(channel) || "ONYIGOU".equals(channel)) {
            // Only the online-style channels set isOnline, which the popup receives with the
            // items.
            isOnline = true;
            ranks = Arrays.asList(getResources().getStringArray(R.array.home_compete_rank_name_online));
            rankTypeValue = Arrays.asList(getResources().getStringArray(R.array.home_compete_rank_type_online));
        }

        ArrayList<TargetTrendBean> items = new ArrayList<>();
        TargetTrendBean bean;
        // the helper fills in the type, collects the item and returns the next index
        for (int i = 0; i < ranks.size(); i = StringUtils2.appendItem(bean, rankTypeValue.get(i), items, bean, i, 1)) {
            bean = new TargetTrendBean();
            bean.setTargetNm(ranks.get(i));
        }

        List<TargetTrendBean> oldItems = rightPopWindow.getItems();
        // A non-empty old list of the same size is kept as is, together with the current orderBy
        // and label. Only a change in size replaces the options and resets the selection.
        if (oldItems != null && oldItems.size() != 0 && oldItems.size() == items.size()) {
            return;
        }
        rightPopWindow.updateItems(isOnline, items);
        // With no options, the popup is emptied and orderBy and the label keep their previous
        // values.
        if (items.isEmpty()) {
            return;
        }
        // A rebuilt list defaults the ordering and label to its first option.
        getConditionBean().setOrderBy(items.get(0).getTargetType());
        analysisAdapter.setTypeName(items.get(0).getTargetNm());
    }

    @SuppressLint("SetTextI18n")
    public void onSuningEvent(ChooseDiyDateEvent event) {
        // Only replies tagged with the eventId sent from the date listener are handled.
        if (event.eventId == 10010) {
            //取消
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                dateFilterPopWindow.selectDateAt(selectedDatePosition);
            }
            else{
                // A chosen range marks the popup's last entry as selected and remembers it as the
                // current choice.
                selectedDatePosition = dateFilterPopWindow.getDateCount() - 1;
                dateFilterPopWindow.selectDateAt(selectedDatePosition);

                // The label is written as "yyyy/MM/dd - yyyy/MM/dd", the form the custom branch of
                // the date listener parses back when reopening the calendar.
                String dateRange = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate()) + " - " + MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
                dateFilterText.setText(dateRange);
                getConditionBean().setBeginDate(event.getStartDate());
                getConditionBean().setEndDate(event.getEndDate());
                // Explicit begin and end dates with type "DIY" replace the preset time type for
                // the next queries.
                getConditionBean().setTimeType("DIY");

                tryLazyLoad();
            }
        }
    }

    @Override
    public void onItemClick(List<CoreTargetBean> itemList, int itemPosition) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("condition", getConditionBean());
        bundle.putSerializable("beginDate", beginDate);
        bundle.putSerializable("endDate", endDate);
        bundle.putSerializable("itemList", (Serializable) itemList);
        bundle.putInt("itemPosition", itemPosition);
        bundle.putSerializable("brandList", (Serializable) authorityBrands);
        bundle.putInt("firstPosition", getConditionBean().getFirstCodePos());
        bundle.putInt("secondPosition", getConditionBean().getSecondCodePos());
        openActivity(CompeteAnalysisTrendActivity.class, bundle);

        getBaseActivity();
        MapUtils.recordClick(getString(R.string.page_id_compete_analysis), getString(R.string.click_code_compete_analysis_1hjP3Dy), getString(R.string.click_code_eleid_step_one));
    }

    public void onSuningEvent(CompeteConfigEvent event) {
        // A configuration change can affect every card, so all three queries reload.
        pendingTask = ExeTask.ALL;
        tryLazyLoad();
    }

    @Override
    public void onConfigClick(boolean isLocal) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("conditionBean", getConditionBean());
        // The config screen receives "1" for local and "2" otherwise, along with the current
        // filter.
        bundle.putString("pos", isLocal ? "1" : "2");
        openActivity(ConfigManageActivity.class, bundle);
    }
}
