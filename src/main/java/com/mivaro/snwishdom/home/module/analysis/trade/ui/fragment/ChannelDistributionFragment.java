/*
 * Shows sales split by channel as two bar charts (all channels and online) and a pie chart with a
 * list for offline, driven by one shared condition bean from getConditionBean(). initData fills
 * the sale-type options and calls requestAuthority. On success, that sets up the brand filter and
 * calls requestChannelData, whose result renderResult spreads over the three sections. The date,
 * brand and sale-type filters each write into the condition bean and then fetch again, so a
 * request always carries every filter applied so far. hasAuthority and dateIndex hold the state
 * shared by the retry and calendar paths, and initView must run before initData because initData
 * uses views and pop-ups created there.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLine;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLineArray;
import com.mivaro.openplatform.charts.model.piemodel.PieDataModel;
import com.mivaro.openplatform.charts.view.BarChartView;
import com.mivaro.openplatform.charts.view.PieChart;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.widget.StockFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.trade.adapter.ChannelPieAdapter;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.BarLineBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelInfoBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelTargetBean;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryChannelDistributionTask;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.LandChannelDistributionActivity;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.util.CompeteDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：渠道分布
 */
public class ChannelDistributionFragment extends AbstractAnalysisFragment implements View.OnClickListener {
    /**
     * 全渠道
     */
    private LinearLayout emptyAllView;
    /**
     * 线上
     */
    private LinearLayout emptyOnlineView;
    /**
     * 线下
     */
    private LinearLayout emptyOfflineView;
    /**
     * Overlay with loading, error and no-data states whose retry clicks are wired in initView;
     * both request callbacks hide it or switch its state.
     */
    private OpenplatFormLoadingView loadingView;
    private TabLayout tabLayout;
    private TextView totalText;
    private TextView totalOnlineText;
    private TextView tipText;
    private TextView tipOnlineText;
    private BarChartView barChart;
    private BarChartView barChartOnline;
    private PieChart pieChart;
    private TextView typeNameText;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Created once in initView; its selection callback either changes the time type or opens the
     * calendar for a custom range.
     */
    private CompeteDateFilterPopWindow datePopWindow;
    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;
    TextView dateFilterText;
    /**
     * Built by showBrandPopWindow, either right after authority succeeds or lazily on the first
     * brand-filter click.
     */
    private StockFilterPopWindow brandPopWindow;
    private LinearLayout brandFilterLayout;
    private TextView brandFilterText;
    private ImageView brandFilterIcon;
    /**
     * Created in initView but only given its items in initData; its selected position is also
     * passed to the landscape screen.
     */
    private RightPopWindow saleTypePopWindow;
    private LinearLayout saleTypeLayout;
    private TextView saleTypeText;
    private ImageView saleTypeIcon;
    /**
     * Authority list from the last successful requestAuthority; null until then, and passed to
     * showBrandPopWindow when the pop-up is built lazily.
     */
    private List<AuthorityBrandBean> brands;
    private TextView amountPieText;
    /**
     * Position of the selected date option. requestAuthority resets it to 0 and a custom calendar
     * range sets it to 4; onSuningEvent uses it to restore the highlight when the calendar is
     * cancelled.
     */
    int dateIndex = 0;
    /**
     * True only after an authority response with a non-empty list; the error-retry click uses it
     * to choose between refetching authority or only channel data.
     */
    boolean hasAuthority;
    /**
     * A single shared instance, so showChannelTargets can remove it before adding it and each
     * render leaves exactly one one-pixel gap per row.
     */
    private final RecyclerView.ItemDecoration rectDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 1;
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View rooView = inflater.inflate(R.layout.fragment_analysis_channel_distribution, null);
        return rooView;
    }

    @Override
    public void tryLazyLoad() {
        // Skips the fetch while the base class reports load state 2; every filter change goes
        // through this check.
        if (getLoadState() == 2) {
            return;
        }
        // Clears any loading shown by the base class before the new request starts.
        dismissLoading();
        requestChannelData();
    }

    /**
     * 请求渠道分布数据
     */
    final void requestChannelData() {
        // The task is built from the current condition bean, so filters written into the bean
        // before this call are what the server receives. Each call starts a new task.
        BaseNetTask<ChannelResult> queryPriceBandTask = new QueryChannelDistributionTask<>(getConditionBean());
        queryPriceBandTask.setCallBack(new AjaxCallBackWrapper<ChannelResult>(getBaseActivity()) {
            @Override
            public void handleResult(ChannelResult result) {
                // Runs for both success and server-side failure, so the overlay is hidden and the
                // pull-to-refresh header is closed before the flag is checked.
                loadingView.hideAll();
                finishActivity();
                refreshLayout.refreshComplete();
                // A returnFlag of "Y" in any letter case counts as success; any other value shows
                // empty-view state 3 with the server's errorMsg.
                if ("Y".equalsIgnoreCase(result.returnFlag)) {
                    renderResult(result);
                } else {
                    updateEmptyView(refreshLayout, loadingView, 3, result.errorMsg);
                }
            }

            @Override
            public void handleErrorType(int type) {
                // Transport or parse failure: shows the error overlay and empty-view state 1 with
                // no message, and leaves hasAuthority as it was, so retry fetches channel data
                // again.
                finishActivity();
                loadingView.showError();
                refreshLayout.refreshComplete();
                updateEmptyView(refreshLayout, loadingView, 1, "");
            }
        });
        queryPriceBandTask.execute();
    }

    /**
     * 创建品牌筛选弹窗
     */
    public void showBrandPopWindow(final List<AuthorityBrandBean> brandList) {
        // Builds the brand / department / group pop-up over brandList. A pick writes the three
        // codes into the condition bean and sets the label to "brand-dept-group" from
        // brandList[brandPos].deptCates[categoryPos]. For example, brandPos 1 and categoryPos 0
        // take the brand name of entry 1 and the department and group names of its first category.
        // It then records the click, shows loading and fetches channel data.
        BasePopup brandPopup = StockFilterPopWindow.create(getActivity(), brandList, new StockFilterPopWindow.OnSelectBrandListener() {
            @Override
            public void onBrandSelected(int brandPos, int categoryPos, String brandCd, String deptCd, String l2GroupCd) {
                // The pop-up can be built lazily from onClick before authority has arrived, so a
                // null or empty list makes any pick a no-op.
                if (brandList == null || brandList.size() == 0) return;
                String content = brandList.get(brandPos).getBrandNm() + "-" + brandList.get(brandPos).getDeptCates().get(categoryPos).getDeptNm() + "-" +
                        brandList.get(brandPos).getDeptCates().get(categoryPos).getL2GdsGroupNm();
                brandFilterText.setText(content);
                AnalysisConditionBean bean = getConditionBean();
                bean.setBrandCd(brandCd);
                bean.setDeptCd(deptCd);
                bean.setL2GdsGroupCd(l2GroupCd);
                getBaseActivity();
                int step_two = R.string.click_code_eleid_step_two;
                // Click record carries the page id, the filter click code, the step element id and
                // the three selected codes.
                MapUtils.recordClick(getString(R.string.page_id_analysis_trade_channel), getString(R.string.click_code_analysis_trade_channel_0aKMerF), getString(step_two), brandCd, deptCd, l2GroupCd);
                loadingView.showLoading();
                // 请求数据
                requestChannelData();
            }
        });
        brandPopup.apply();
        // Kept in the field so later clicks reuse it; the cast relies on create returning a
        // StockFilterPopWindow.
        brandPopWindow = (StockFilterPopWindow) brandPopup;
        brandPopWindow.setBackgroundDimEnable(false);
    }

    /**
     * //请求获取权限（品牌、部门、组）
     */
    final void requestAuthority() {
        // Shows loading and resets dateIndex and hasAuthority first, so until this request
        // succeeds an error retry comes back here rather than to requestChannelData.
        loadingView.showLoading();
        dateIndex = 0;
        hasAuthority = false;
        BaseNetTask<AuthorityResult> queryPriceBandBean = new QueryAuthorityTask<>(AnalysisPageType.XSFB);
        queryPriceBandBean.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleResult(AuthorityResult result) {
                if ("Y".equalsIgnoreCase(result.getReturnFlag())) {
                    // With "Y" but no authority entries, empty-view state 2 is shown and channel
                    // data is never requested.
                    if (result.getAuthorityInfoList() == null || result.getAuthorityInfoList().isEmpty()) {
                        updateEmptyView(refreshLayout, loadingView, 2, result.getErrorMsg());
                        return;
                    }
                    hasAuthority = true;
                    // Territory lists are cleared on every channel entry before the result is
                    // handed to applyAuthority.
                    applyAuthority(stripChannelTerritories(result));
                    // The current date is written to the label only when the first date option is
                    // selected, so another label set earlier is left as it is.
                    if (dateIndex == 0) {
                        showCurrentDate(dateFilterText);
                    }
                    // The default label is taken from the first brand's first department category,
                    // matching what the pop-up starts on; the channel request below runs only on
                    // this success path.
                    brands = result.getAuthorityInfoList();
                    if (brands != null && brands.size() != 0) {
                        brandFilterLayout.setClickable(true);
                        // 品牌部门筛选弹窗
                        showBrandPopWindow(brands);
                        // 设置品牌部门内容
                        String info = brands.get(0).getBrandNm() + "-" +
                                brands.get(0).getDeptCates().get(0).getDeptNm()
                                + "-" + brands.get(0).getDeptCates().get(0).getL2GdsGroupNm();
                        brandFilterText.setText(info);
                        // 获取渠道数据
                        requestChannelData();
                    } else {
                        brandFilterLayout.setClickable(false);
                        updateEmptyView(refreshLayout, loadingView, 2, result.getErrorMsg());
                    }
                } else {
                    updateEmptyView(refreshLayout, loadingView, 3, result.getErrorMsg());
                }
            }

            @Override
            public void handleErrorType(int type) {
                // Network failure shows empty-view state 1; hasAuthority stays false, so the
                // error-retry click calls requestAuthority again.
                updateEmptyView(refreshLayout, loadingView, 1, "");
            }
        });
        queryPriceBandBean.execute();
    }

    @Override
    protected void initView() {
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.loading_view);
        emptyAllView = (LinearLayout) rootView.findViewById(R.id.empty_all_channel_view);
        emptyOnlineView = (LinearLayout) rootView.findViewById(R.id.empty_online_channel_view);
        emptyOfflineView = (LinearLayout) rootView.findViewById(R.id.empty_unline_channel_view);
        amountPieText = (TextView) rootView.findViewById(R.id.amount_pie_tv);
        emptyAllView.setVisibility(View.GONE);
        emptyOnlineView.setVisibility(View.GONE);
        emptyOfflineView.setVisibility(View.GONE);
        FrameLayout loading = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout error = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout noMore = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
        // The loading, error and no-data frames all get the same white background colour resource.
        loading.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        error.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        noMore.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        // Swaps the image of the empty-state layout for the no-data icon; this relies on that
        // layout's first child being an ImageView.
        LinearLayout emptyView = (LinearLayout) noMore.findViewById(R.id.layout_empty_auth_data);
        ImageView img = (ImageView) emptyView.getChildAt(0);
        img.setImageResource(R.drawable.ic_error_no_data);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Error retry picks the request by hasAuthority. A no-data click always refetches only
        // channel data with the current conditions.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onErrorClick() {
                if (hasAuthority) {
                    requestChannelData();
                } else {
                    requestAuthority();
                }
            }

            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                requestChannelData();
            }
        });
        // 刷新
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr);// 上下拉刷新
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout layout, View contentView, View headerView) {
                // A pull starts a refresh only when the content is scrolled to its top; otherwise
                // the gesture scrolls the content.
                return MapUtils.isScrolledToTop(contentView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout layout) {
                // Refetches with the current conditions; both request callbacks call
                // refreshComplete, so the header closes on success, failure and error.
                requestChannelData();
            }
        });

        tabLayout = (TabLayout) rootView.findViewById(R.id.channel_tab_layout);
        // The whole date row is the click target; onClick positions the pop-up against
        // dateFilterLayout.
        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        dateFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = (ImageView) rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = (TextView) rootView.findViewById(R.id.tv_date_filter);
        barChart = (BarChartView) rootView.findViewById(R.id.bar_chart);
        barChartOnline = (BarChartView) rootView.findViewById(R.id.bar_chart_online);
        totalText = (TextView) rootView.findViewById(R.id.tv_total);
        totalOnlineText = (TextView) rootView.findViewById(R.id.tv_total_online);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        tipOnlineText = (TextView) rootView.findViewById(R.id.tv_tip_online);

        pieChart = (PieChart) rootView.findViewById(R.id.pie);
        typeNameText = (TextView) rootView.findViewById(R.id.tv_type_name);
        //时间筛选
        CompeteDateFilterPopWindow popWindow = CompeteDateFilterPopWindow.newInstance(getBaseActivity(), new CompeteDateFilterPopWindow.OnSelectDateListener() {
            @Override
            public void onDateSelected(final int index, String dateStr) {
                // Empty option text is ignored, so neither the label nor the condition bean
                // changes.
                if (TextUtils.isEmpty(dateStr)) return;
                // The custom option opens the calendar instead of fetching. The chosen range comes
                // back through onSuningEvent with the eventId 20002 placed in this bundle.
                if (getString(R.string.home_compete_diy).equals(dateStr)) {
                    Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
                    Bundle bundle = new Bundle();
                    // The authority's begin and end dates come as yyyyMMdd and are reformatted to
                    // yyyy-MM-dd to bound the calendar.
                    String startDate = MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", getAuthority(ChannelDistributionFragment.this).getBeginDate());
                    String endDate = MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", getAuthority(ChannelDistributionFragment.this).getEndDate());
                    bundle.putString("startDate", startDate);
                    bundle.putString("endDate", endDate);
                    bundle.putInt("eventId", 20002);
                    // A label that holds a range, written by onSuningEvent as "yyyy/MM/dd -
                    // yyyy/MM/dd", is split at "-" and trimmed, and each part is reformatted to
                    // yyyy-MM-dd to preselect the current range. If splitting or parsing throws,
                    // the calendar opens without a current range.
                    if (dateFilterText.getText().toString().contains("-")) {
                        try {
                            String currentDateStr = dateFilterText.getText().toString();
                            String currentStartDateStr = currentDateStr.split("-")[0].trim();
                            String currentEndDateStr = currentDateStr.split("-")[1].trim();
                            bundle.putString("currentStartDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentStartDateStr));//yyyy/MM/dd
                            bundle.putString("currentEndDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentEndDateStr));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Passed to the calendar unchanged along with the date bounds.
                    bundle.putInt("spaceMonth", 13);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // A preset option stores its index and shows either the current date
                    // (real-time) or the option text. It then derives the time type from the same
                    // text and fetches through tryLazyLoad.
                    dateIndex = index;
                    if (getString(R.string.home_real_time).equals(dateStr)) {
                        showCurrentDate(dateFilterText);
                    } else {
                        dateFilterText.setText(dateStr);
                    }
                    getConditionBean().setTimeType(MapUtils.timeTypeOf(dateStr));
                    tryLazyLoad();
                }
            }
        });
        popWindow.apply();
        datePopWindow = popWindow;
        // 日期Popup
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter));
        // Options come from a string array resource; its first entry is the initial label.
        datePopWindow.setDates(list);
        dateFilterText.setText(list.get(0));
        // 销售方式
        saleTypePopWindow = new RightPopWindow(getBaseActivity(), 0);
        // 品牌筛选
        brandFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_brand_filter);
        brandFilterText = (TextView) rootView.findViewById(R.id.tv_brand_filter);
        brandFilterIcon = (ImageView) rootView.findViewById(R.id.ic_brand_filter);
        // Brand, sale-type and date rows all route to this fragment's onClick, which tells them
        // apart by view id.
        brandFilterLayout.setOnClickListener(this);
        // 销售排序方式
        saleTypeLayout = (LinearLayout) rootView.findViewById(R.id.lin_sale_type);
        saleTypeText = (TextView) rootView.findViewById(R.id.tv_sale_type_name);
        saleTypeIcon = (ImageView) rootView.findViewById(R.id.iv_arrow);
        saleTypeLayout.setOnClickListener(this);
    }

    /**
     * Left empty; loading starts from initData and later fetches go through tryLazyLoad and
     * requestChannelData.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData() {
        // 销售方式Popup
        List<String> items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.home_order_type)));
        // Drops the entries at positions 2 and 3 of the order-type array. For example, five
        // entries [a, b, c, d, e] become [a, b, e]; the array needs at least four entries or
        // subList throws.
        items.subList(2, 4).clear();
        List<TargetTrendBean> types = new ArrayList<>();
        TargetTrendBean targetItem;
        for (int i = 0; i < items.size(); i++) {
            // Each entry is "name_type": temp[0] is the shown name and temp[1] the order-by code;
            // an entry without "_" would throw here.
            String[] temp = items.get(i).split("_");
            targetItem = new TargetTrendBean();
            targetItem.setTargetNm(temp[0]);
            targetItem.setTargetType(temp[1]);
            types.add(targetItem);
        }
        saleTypePopWindow.updateItems(false, types);
        // The first remaining type becomes the default order-by before the first request, so the
        // label and the condition bean agree.
        getConditionBean().setOrderBy(types.get(0).getTargetType());
        saleTypeText.setText(types.get(0).getTargetNm());
        // Starts the load chain: authority first, then channel data from its success callback.
        requestAuthority();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_date) {// 日期筛选
            int[] locations = new int[2];
            dateFilterLayout.getLocationOnScreen(locations);
            // The pop-up is offset to the bottom edge of the date row on screen. For example, a
            // row whose top is at 300 px with a height of 120 px gives an offset of 420.
            int y = locations[1] + dateFilterLayout.getHeight();
            datePopWindow.setOffsetY(y);
            datePopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
            getBaseActivity();
            int row_screen = R.string.click_code_eleid_step_one;
            MapUtils.recordClick(getString(R.string.page_id_analysis_trade_channel), getString(R.string.click_code_analysis_trade_channel_0aKMerF), getString(row_screen));
        } else if (v.getId() == R.id.lin_brand_filter) {// 品牌筛选
            // The brand pop-up offset is the status-bar height plus the row height plus 92 dp
            // converted to pixels.
            int acY = MapUtils.statusBarHeight(getActivity());
            int y = acY + brandFilterLayout.getHeight() + MapUtils.dp2px(getBaseActivity(), 92.0F);
            // Builds the pop-up lazily when authority has not built it yet; brands may still be
            // null then.
            if (brandPopWindow == null) {
                showBrandPopWindow(brands);
            }
            brandPopWindow.setOffsetY(y);
            brandPopWindow.showAsDropDown(brandFilterLayout, brandFilterIcon);
        } else if (v.getId() == R.id.lin_sale_type) {
            // A pick updates the label and the order-by code, then fetches through tryLazyLoad.
            saleTypePopWindow.show(saleTypeLayout, saleTypeIcon, new RightPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(TargetTrendBean pItem) {
                    saleTypeText.setText(pItem.getTargetNm());
                    getConditionBean().setOrderBy(pItem.getTargetType());
                    tryLazyLoad();
                }
            });
        }
    }

    /**
     * Receives the calendar result; only eventId 20002, the id put in the calendar bundle, is
     * handled. Start and end both "noChoose" means no range was picked, so the pop-up highlight
     * returns to dateIndex. Otherwise position 4 is highlighted and the label is set to
     * "yyyy/MM/dd - yyyy/MM/dd", the form the calendar branch parses back. The raw yyyyMMdd dates
     * go into the condition bean with time type "DIY" before fetching.
     */
    @SuppressLint("SetTextI18n")
    public void onSuningEvent(ChooseDiyDateEvent mEvent) {
        if (mEvent.eventId == 20002) {
            if ("noChoose".equals(mEvent.getStartDate())
                    && "noChoose".equals(mEvent.getEndDate())) {
                datePopWindow.selectDateAt(dateIndex);
            } else {
                dateIndex = 4;
                datePopWindow.selectDateAt(dateIndex);
                String startDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", mEvent.getStartDate());
                String endDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", mEvent.getEndDate());
                String diyDateStr = startDate + " - " + endDate;
                dateFilterText.setText(diyDateStr);
                getConditionBean().setBeginDate(mEvent.getStartDate());
                getConditionBean().setEndDate(mEvent.getEndDate());
                getConditionBean().setTimeType("DIY");
                tryLazyLoad();
            }
        }
    }


    /**
     * Fills the offline pie and its list. The list shows only entries whose target value is not
     * "0", while the pie takes every entry with a non-empty percent. renderResult calls this only
     * with a non-null list.
     */
    private void showChannelTargets(List<ChannelTargetBean> list) {
        List<ChannelTargetBean> targetItems = null;
        if (list != null && list.size() > 0) {
            targetItems = new ArrayList<>();
            for (ChannelTargetBean channel : list) {
                if (!"0".equals(channel.getTargetValue())) {
                    targetItems.add(channel);
                }
            }
        }
        // Colour entries are "chCd_colour" pairs split at "_", mapping each channel code to a
        // colour string.
        List<String> colors = Arrays.asList(getResources().getStringArray(R.array.home_channel_type_color));
        Map<String, String> map = new HashMap<>(colors.size());
        String[] split;
        for (String color : colors) {
            split = color.split("_");
            map.put(split[0], split[1]);
        }
        // The full-screen icon opens the landscape screen with the selected sale-type position and
        // the current condition bean.
        rootView.findViewById(R.id.iv_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", saleTypePopWindow.getSelectedPosition());
                bundle.putSerializable("condition", getConditionBean());
                openActivity(LandChannelDistributionActivity.class, bundle);
            }
        });
        pieChart.setHollow(true);
        pieChart.setHollowColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        List<PieDataModel> values = new ArrayList<>();
        for (ChannelTargetBean bean : list) {
            if (TextUtils.isEmpty(bean.getTargetPer())) continue;
            try {
                // A channel code with no colour entry keeps -1, which as an ARGB int is opaque
                // white.
                int color = -1;
                if (!TextUtils.isEmpty(map.get(bean.getChCd()))) {
                    color = Color.parseColor(map.get(bean.getChCd()));
                }
                // The percent text loses its "%" before parsing, so "12.5%" becomes 12.5f; an
                // entry that fails to parse is printed and skipped, and the rest still go into the
                // pie.
                float percent = Float.parseFloat(bean.getTargetPer().replace("%", ""));
                PieDataModel dataModel = new PieDataModel(bean.getChNM(), percent, color);
                values.add(dataModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pieChart.setDataList(values);
        // The list is rebuilt only when some value is not "0"; otherwise the RecyclerView keeps
        // whatever adapter it had.
        if (targetItems != null && targetItems.size() > 0) {
            RecyclerView rv_channel = (RecyclerView) rootView.findViewById(R.id.rv_channel);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            rv_channel.setHasFixedSize(true);
            rv_channel.setNestedScrollingEnabled(false);
            rv_channel.setLayoutManager(layoutManager);
            // Removing before adding keeps repeated renders from stacking decorations.
            rv_channel.removeItemDecoration(rectDecoration);
            rv_channel.addItemDecoration(rectDecoration);
            ChannelPieAdapter adapter = new ChannelPieAdapter(getBaseActivity(), targetItems);
            rv_channel.setAdapter(adapter);
        }
    }

    /**
     * 清空各渠道的区域列表
     */
    private AuthorityResult stripChannelTerritories(AuthorityResult authorityResult) {
        // Sets every non-null channel's territory list to null in place and returns the same
        // result object; a null or empty channel list is passed through as is.
        List<ChannelInfoBean> channelList = authorityResult.getChList();
        if (channelList != null && !channelList.isEmpty()) {
            for (ChannelInfoBean bean : channelList) {
                if (bean != null) {
                    bean.setTerList(null);
                }
            }
        }
        return authorityResult;
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_trade_channel);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_trade_channel);
    }

    /**
     * 渲染页面
     */
    private void renderResult(ChannelResult channelResult) {
        // 全渠道
        ChannelBean all_channel = channelResult.all;
        // The all-channel section needs targetList, x_coordinate and y_coordinate all non-null.
        // Otherwise only its empty view is shown and the previous chart is left untouched.
        List<ChannelTargetBean> targetList;
        String[] xCoordinate;
        String[] yCoordinate;
        if (all_channel != null && (targetList = all_channel.targetList) != null &&
                (xCoordinate = all_channel.x_coordinate) != null && (yCoordinate = all_channel.y_coordinate) != null) {
            drawBarChart(targetList, xCoordinate, yCoordinate, all_channel.unit, barChart, "all");
            SpannableString content = new SpannableString(String.format(getString(R.string.home_analysis_total_format1), Utility.formatAmount(channelResult.all.targetSum)));
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ff4a37));
            // Characters from index 3 to the end of the formatted total get the home_color_ff4a37
            // colour, so the first three characters keep the default text colour.
            content.setSpan(span, 3, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            totalText.setText(content);
            emptyAllView.setVisibility(View.GONE);
        } else {
            emptyAllView.setVisibility(View.VISIBLE);
        }
        // 线上
        ChannelBean online_channel = channelResult.online;
        List<ChannelTargetBean> targetList3;
        String[] xCoordinate3;
        String[] yCoordinate3;
        // The online section uses the same rule and the same three-character colour offset, but
        // draws into the online chart and total.
        if (online_channel != null && (targetList3 = online_channel.targetList) != null &&
                (xCoordinate3 = online_channel.x_coordinate) != null && (yCoordinate3 = online_channel.y_coordinate) != null) {
            drawBarChart(targetList3, xCoordinate3, yCoordinate3, online_channel.unit, barChartOnline, "online");
            SpannableString content = new SpannableString(String.format(getString(R.string.home_analysis_total_format1), Utility.formatAmount(channelResult.online.targetSum)));
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ff4a37));
            content.setSpan(span, 3, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            totalOnlineText.setText(content);
            emptyOnlineView.setVisibility(View.GONE);
        } else {
            emptyOnlineView.setVisibility(View.VISIBLE);
        }
        // 线下
        ChannelBean offline_channel = channelResult.unline;
        // The offline section only needs targetList; targetSum is shown as received, without the
        // amount formatting the other two totals use.
        if (offline_channel != null && offline_channel.targetList != null) {
            showChannelTargets(offline_channel.targetList);
            amountPieText.setText(channelResult.unline.targetSum);
            emptyOfflineView.setVisibility(View.GONE);
        } else {
            emptyOfflineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the bar chart for one section, with tag "all" or "online". On each call both tip
     * texts are hidden, along with this chart's two legend labels. Beans are sorted into two bar
     * series (PC or channel-level, and mobile). Fixed-size slot lists in map keep the tip order:
     * "sn" and "tmall" hold ALL, PC and MOBILE; "online" holds ONLINE, MOBILE-ALL and PC-ALL;
     * "offline" holds OFFLINE. A code missing from the list leaves an empty placeholder bean in
     * its slot.
     */
    private void drawBarChart(List<ChannelTargetBean> list, String[] xCoordinate, String[] yCoordinate, String unit,
                              BarChartView barChart, String tag) {
        tipText.setVisibility(View.GONE);
        tipOnlineText.setVisibility(View.GONE);
        if ("all".equals(tag)) {
            rootView.findViewById(R.id.tv_pc).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_mobile).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.tv_pc_online).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_mobile_online).setVisibility(View.GONE);
        }
        BarLineBean barFirstBean = new BarLineBean();
        BarLineBean barSecondBean = new BarLineBean();
        List<ChannelTargetBean> barBeen = new ArrayList<>();
        List<ChannelTargetBean> snChannels;
        List<ChannelTargetBean> tmChannels;
        List<ChannelTargetBean> onlineChannel;
        List<ChannelTargetBean> offlineChannel;
        Map<String, List<ChannelTargetBean>> map = new HashMap<>();
        snChannels = new ArrayList<>();
        snChannels.add(new ChannelTargetBean());
        snChannels.add(new ChannelTargetBean());
        snChannels.add(new ChannelTargetBean());

        tmChannels = new ArrayList<>();
        tmChannels.add(new ChannelTargetBean());
        tmChannels.add(new ChannelTargetBean());
        tmChannels.add(new ChannelTargetBean());

        onlineChannel = new ArrayList<>();
        onlineChannel.add(new ChannelTargetBean());
        onlineChannel.add(new ChannelTargetBean());
        onlineChannel.add(new ChannelTargetBean());

        offlineChannel = new ArrayList<>();
        offlineChannel.add(new ChannelTargetBean());

        map.put("sn", snChannels);
        map.put("tmall", tmChannels);
        map.put("online", onlineChannel);
        map.put("offline", offlineChannel);
        String chCd = getConditionBean().getChCd();
        try {
            if (list != null) {
                ChannelTargetBean bean;
                // Codes not matched for the current tag are skipped, and a later duplicate code
                // overwrites the earlier slot but still adds another bar.
                for (int i = 0; i < list.size(); i++) {// SN-ALL、SN-PC、SN-MOBILE、TMALL-ALL、TMALL-PC、TMALL-MOBILE、ONLINE、MOBILE-ALL、PC-ALL
                    // 、OFFLINE
                    bean = list.get(i);
                    if (bean == null) continue;
                    // Online tag: PC codes go to the first series and MOBILE codes to the second,
                    // each under a fixed x label per platform, so bar position 0 stands for the SN
                    // group and position 1 for the TMALL group.
                    if ("online".equals(tag)) {
                        if ("SN-ALL".equals(bean.getChCd())) {
                            snChannels = map.get("sn");
                            snChannels.remove(0);
                            snChannels.add(0, bean);
                            map.put("sn", snChannels);
                        } else if ("SN-PC".equals(bean.getChCd())) {
                            barFirstBean.addY(bean.getUnitVal());
                            barFirstBean.addX("示例商城");
                            barFirstBean.addBean(bean);
                            snChannels = map.get("sn");
                            snChannels.remove(1);
                            snChannels.add(1, bean);
                            map.put("sn", snChannels);
                        } else if ("SN-MOBILE".equals(bean.getChCd())) {
                            barSecondBean.addY(bean.getUnitVal());
                            barSecondBean.addX("示例商城");
                            barSecondBean.addBean(bean);
                            snChannels = map.get("sn");
                            snChannels.remove(2);
                            snChannels.add(2, bean);
                            map.put("sn", snChannels);
                        } else if ("TMALL-ALL".equals(bean.getChCd())) {
                            tmChannels = map.get("tmall");
                            tmChannels.remove(0);
                            tmChannels.add(0, bean);
                            map.put("tmall", tmChannels);
                        } else if ("TMALL-PC".equals(bean.getChCd())) {
                            barFirstBean.addY(bean.getUnitVal());
                            barFirstBean.addX("示例店铺");
                            barFirstBean.addBean(bean);
                            tmChannels = map.get("tmall");
                            tmChannels.remove(1);
                            tmChannels.add(1, bean);
                            map.put("tmall", tmChannels);
                        } else if ("TMALL-MOBILE".equals(bean.getChCd())) {
                            barSecondBean.addY(bean.getUnitVal());
                            barSecondBean.addX("示例店铺");
                            barSecondBean.addBean(bean);
                            tmChannels = map.get("tmall");
                            tmChannels.remove(2);
                            tmChannels.add(2, bean);
                            map.put("tmall", tmChannels);
                        }
                    } else if ("all".equals(tag)) {
                        // All tag: ONLINE and OFFLINE both go to the first series. MOBILE-ALL and
                        // PC-ALL only fill tip slots. For example, [ONLINE, MOBILE-ALL, PC-ALL,
                        // OFFLINE] gives two bars; tapping bar 0 shows three tip lines and bar 1
                        // shows one.
                        onlineChannel = map.get("online");
                        if ("ONLINE".equals(bean.getChCd())) {
                            onlineChannel.remove(0);
                            onlineChannel.add(0, bean);
                            map.put("online", onlineChannel);
                            barFirstBean.addY(bean.getUnitVal());
                            barFirstBean.addX(bean.getChNM());
                            barFirstBean.addBean(bean);
                        } else if ("MOBILE-ALL".equals(bean.getChCd())) {
                            onlineChannel.remove(1);
                            onlineChannel.add(1, bean);
                        } else if ("PC-ALL".equals(bean.getChCd())) {
                            onlineChannel.remove(2);
                            onlineChannel.add(2, bean);
                        } else if ("OFFLINE".equals(bean.getChCd())) {
                            offlineChannel = map.get("offline");
                            offlineChannel.remove(0);
                            offlineChannel.add(0, bean);
                            map.put("offline", offlineChannel);
                            barFirstBean.addY(bean.getUnitVal());
                            barFirstBean.addX(bean.getChNM());
                            barFirstBean.addBean(bean);
                        }
                    }
                }
            }
            int len = 0;
            BarLineArray array = new BarLineArray();
            // Null axes become empty arrays; renderResult already passes non-null ones.
            xCoordinate = xCoordinate == null ? new String[len] : xCoordinate;
            yCoordinate = yCoordinate == null ? new String[len] : yCoordinate;
            array.setxAxisData(xCoordinate);
            array.setYAxisData(yCoordinate);
            // A series is added and its legend label shown only when it received at least one
            // bean, so the all-channel chart never shows the mobile label.
            if (!barFirstBean.getTargetList().isEmpty()) {
                BarLine barLine = new BarLine(barFirstBean.getxList(), barFirstBean.getyList(), R.color.home_color_ffc9cb, R.color.home_color_ff4147);
                array.addLines(barLine);
                if ("online".equals(tag)) {
                    rootView.findViewById(R.id.tv_pc_online).setVisibility(barFirstBean.getTargetList().isEmpty() ? View.GONE : View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.tv_pc).setVisibility(barFirstBean.getTargetList().isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
            if (!barSecondBean.getTargetList().isEmpty()) {
                BarLine barLine = new BarLine(barSecondBean.getxList(), barSecondBean.getyList(), R.color.home_color_ff9a9d, R.color.home_color_ff4147);
                array.addLines(barLine);
                if ("online".equals(tag)) {
                    rootView.findViewById(R.id.tv_mobile_online).setVisibility(barSecondBean.getTargetList().isEmpty() ? View.GONE : View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.tv_mobile).setVisibility(barSecondBean.getTargetList().isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
            // The unit from the response is appended to the y-axis labels.
            barChart.setTextYSuffix(unit);
            barChart.setLine(array);
            barChart.setTouchEventLister(new BarChartView.TouchEventLister() {
                @Override
                public void onSelected(int pos) {
                    // The tapped bar position picks the slot group that showTipText prints below
                    // this chart.
                    showTipText(map, "all".equals(tag), pos);
                }
            });
        } catch (Exception e) {
            // Any failure while building is printed, and the chart keeps whatever it last
            // displayed.
            e.printStackTrace();
        }
    }

    /**
     * 制订对应概览
     */
    private void showTipText(Map<String, List<ChannelTargetBean>> map, boolean isAll, int pos) {
        // Builds one line per slot from the tip format (name, value, percent) for the tapped
        // group. For the all chart, position 0 means "online" and anything else "offline"; for the
        // online chart, position 0 means "sn" and anything else "tmall". If an exception stops the
        // loop, the lines built so far are still shown.
        StringBuilder tipBuilder = new StringBuilder();
        List<ChannelTargetBean> mapList;
        try {
            if (isAll) {
                mapList = map.get(pos == 0 ? "online" : "offline");
                ChannelTargetBean bean;
                String append;
                for (int i = 0; i < mapList.size(); i++) { //全渠道概览
                    bean = mapList.get(i);
                    append = String.format(getString(R.string.home_analysis_tip_format), bean.getChNM(), bean.getTargetValue(), bean.getTargetPer());
                    tipBuilder.append(append);
                    tipBuilder.append("\n");
                }
            } else {
                mapList = map.get(pos == 0 ? "sn" : "tmall");
                ChannelTargetBean bean;
                String format;
                for (int i = 0; i < mapList.size(); i++) { //线上概览
                    bean = mapList.get(i);
                    format = String.format(getString(R.string.home_analysis_tip_format), bean.getChNM(), bean.getTargetValue(), bean.getTargetPer());
                    tipBuilder.append(format);
                    tipBuilder.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(tipBuilder.toString())) {
            // Removes only the trailing newline, so three slots give three lines with no blank
            // line after them.
            if (tipBuilder.toString().endsWith("\n")) {
                tipBuilder.deleteCharAt(tipBuilder.length() - 1);
            }
            // Only the tapped chart's tip is made visible; the next drawBarChart hides both tips
            // again.
            if (isAll) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(tipBuilder.toString());
            } else {
                tipOnlineText.setVisibility(View.VISIBLE);
                tipOnlineText.setText(tipBuilder.toString());
            }
        }
    }

}
