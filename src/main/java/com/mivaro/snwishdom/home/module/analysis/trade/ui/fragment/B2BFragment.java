/*
 * Shows a paged, ranked list of B2B cloud entries, filtered by a date range and a sale type. On
 * data init it fills the sale-type choices and queries authority. Only a "Y" flag with a non-empty
 * authority list marks the fragment authorized, applies the authority and loads page 1. Date and
 * sale-type picks write into the shared condition bean from getConditionBean() and then call
 * tryLazyLoad, which triggers the pull-to-refresh whose callback reloads page 1. Load-more
 * advances pageIndex and appends to dataList, which the adapter reads directly, and a failed
 * request rolls the page back.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snaroundseller.imageloader.ImageLoadUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.B2BCloudBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.B2BCloudResult;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryB2BCloudListTask;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.util.CompeteDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * b2b
 */
public class B2BFragment extends AbstractAnalysisFragment implements View.OnClickListener {

    /**
     * Bottom gap under each row, in pixels, set in initData from 1dp and read by the item
     * decoration; being static, every instance of this fragment shares the last value written.
     */
    static int itemSpacing;

    /**
     * Covers the list with loading, error and no-more states; its retry clicks are wired in
     * initView.
     */
    OpenplatFormLoadingView loadingView;

    PtrClassicFrameLayout refreshLayout;

    RecyclerViewMore recyclerView;

    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;
    TextView dateFilterText;
    private CompeteDateFilterPopWindow dateFilterPopWindow;

    private LinearLayout saleTypeLayout;
    private TextView saleTypeText;
    private ImageView arrowIcon;
    private RightPopWindow rightPopWindow;

    /**
     * The adapter keeps a reference to dataList itself, so clearing or appending to dataList
     * followed by notifyDataSetChanged is how rows change.
     */
    MyAdapter adapter;
    final List<B2BCloudBean> dataList = new ArrayList<>();

    /**
     * One-based index of the page last requested: reset to 1 on refresh, incremented on load-more
     * and decremented again when that request fails.
     */
    int pageIndex = 1;
    /**
     * 当前选中的日期筛选项
     */
    int selectedIndex = 0;
    /**
     * Total row count reported by the server, used to decide whether another page exists.
     */
    int totalCount = 0;
    /**
     * True only after the authority query returned "Y" with a non-empty list; it decides whether
     * an error retry reloads the list or repeats the authority query.
     */
    boolean authorized;

    /**
     * Binds every view and listener; initData runs afterwards and relies on recyclerView and
     * rightPopWindow created here.
     */
    @Override
    protected void initView() {
        // 初始化加载布局，错误布局
        loadingView = rootView.findViewById(R.id.loading_view);
        // The loading, error and no-more frames all get the same white background.
        FrameLayout fl_loading = loadingView.findViewById(R.id.fl_loading);
        FrameLayout fl_error = loadingView.findViewById(R.id.fl_error);
        FrameLayout fl_not_more = loadingView.findViewById(R.id.fl_not_more);
        fl_loading.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        fl_error.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        fl_not_more.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                // Tapping the no-more state shows loading and requests page 1 again.
                loadingView.showLoading();
                loadCloudList(false);
            }

            @Override
            public void onErrorClick() {
                if (authorized) {
                    // The error view covers the list, so the retry loads it again from page 1.
                    loadCloudList(false);
                } else {
                    // Without authority the list request would have nothing to apply, so the retry
                    // restarts from the authority query.
                    queryAuthority();
                }
            }
        });

        // 下拉刷新，加载更多
        refreshLayout = rootView.findViewById(R.id.ptr_sale_list);
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(),
                refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when MapUtils.isScrolledToTop reports the content at its
                // top, so pulling down mid-list scrolls instead of refreshing.
                return MapUtils.isScrolledToTop(content);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every manual pull and every autoRefresh posted by tryLazyLoad ends here and
                // reloads page 1.
                loadCloudList(false);
            }
        });

        recyclerView = rootView.findViewById(R.id.rv_sale_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setHasFixedSize(true);
        // Load-more stays enabled here; each response later turns it on or off through
        // setHasLoadMore.
        recyclerView.setCanLoadMore(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = itemSpacing;
            }
        });
        recyclerView.setOnLoadListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Reaching the end requests the next page and appends it.
                loadCloudList(true);
            }
        });

        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        dateFilterLayout = rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = rootView.findViewById(R.id.tv_date_filter);

        saleTypeLayout = rootView.findViewById(R.id.lin_sale_type);
        saleTypeText = rootView.findViewById(R.id.tv_sale_type_name);
        arrowIcon = rootView.findViewById(R.id.iv_arrow);

        saleTypeLayout.setOnClickListener(this);

        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);

        dateFilterPopWindow = CompeteDateFilterPopWindow.newInstance(getBaseActivity(), new CompeteDateFilterPopWindow
                .OnSelectDateListener() {
            @Override
            public void onDateSelected(int selectedIndex, String selectedDate) {
                if (!TextUtils.isEmpty(selectedDate)) {
                    // The custom entry does not filter directly: it opens the calendar, bounded by
                    // the authority's begin and end dates converted from yyyyMMdd to yyyy-MM-dd.
                    if (getString(R.string.home_compete_diy).equals(selectedDate)) {
                        Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd",
                                "yyyy-MM-dd", getAuthority(B2BFragment.this).getBeginDate()));
                        bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd",
                                "yyyy-MM-dd", getAuthority(B2BFragment.this).getEndDate()));
                        // This id is the one onSuningEvent checks, so only calendar results
                        // started here are handled there.
                        bundle.putInt("eventId", 200033);
                        // A custom range is shown as "yyyy/MM/dd - yyyy/MM/dd"; splitting on "-"
                        // gives both ends, passed as the current selection. A text that does not
                        // parse is caught, and the calendar then opens without it.
                        if (dateFilterText.getText().toString().contains("-")) {
                            try {
                                String date = dateFilterText.getText().toString();
                                String startDate = date.split("-")[0].trim();
                                String endDate = date.split("-")[1].trim();
                                bundle.putString("currentStartDate", MapUtils.reformatDate("yyyy/MM/dd",
                                        "yyyy-MM-dd", startDate));
                                bundle.putString("currentEndDate", MapUtils.reformatDate("yyyy/MM/dd",
                                        "yyyy-MM-dd", endDate));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        bundle.putInt("spaceMonth", 13);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // selectedIndex is stored only for non-custom picks, so a cancelled
                        // calendar can restore the last real choice.
                        B2BFragment.this.selectedIndex = selectedIndex;
                        if (getString(R.string.home_real_time).equals(selectedDate)) {
                            showCurrentDate(dateFilterText);
                        } else {
                            dateFilterText.setText(selectedDate);
                        }
                        // onTimeTypeChanged compares against the time type still stored in the
                        // condition bean, so it must run before setTimeType overwrites it; in the
                        // other order both values would always match.
                        String timeType = MapUtils.timeTypeOf(selectedDate);
                        onTimeTypeChanged(timeType);
                        getConditionBean().setTimeType(timeType);
                        tryLazyLoad();
                    }
                }
            }
        });
        dateFilterPopWindow.apply();

        // The list starts with the date options that exclude real time, and the first one is
        // shown, matching selectedIndex 0.
        List<String> dateRange = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter_without_rt));
        dateFilterPopWindow.setDates(dateRange);
        dateFilterText.setText(dateRange.get(0));

        rightPopWindow = new RightPopWindow(getBaseActivity(), 0);
    }

    @Override
    protected void initData() {
        // Converts 1dp to pixels for the row gap used by the decoration.
        itemSpacing = Utility.dip2px(getBaseActivity(), 1F);
        adapter = new MyAdapter(dataList);
        recyclerView.setAdapter(adapter);

        // Sale types are set before the authority query, so orderBy is already in the condition
        // bean when the first list request is built.
        initSaleTypes();

        queryAuthority();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_analysis_b2b_list, null);
    }

    /**
     * 根据资源中的B2B枚举值填充销售类型
     */
    private void initSaleTypes() {
        // Each array entry must have the form "name_type": items[0] becomes the label and items[1]
        // the order value. The array must hold at least one entry, because the first one is read
        // as the default.
        List<String> saleTypes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.B2B_RetailCloud_order_type)));
        ArrayList<TargetTrendBean> sortItems = new ArrayList<>();
        TargetTrendBean trend;
        String[] items;
        for (int i = 0; i < saleTypes.size(); i++) {
            items = saleTypes.get(i).split("_");
            trend = new TargetTrendBean();
            trend.setTargetNm(items[0]);
            trend.setTargetType(items[1]);
            sortItems.add(trend);
        }
        // The first entry becomes the default order and label. Each call, including the one from
        // onTimeTypeChanged, resets the sale type to this first entry.
        rightPopWindow.updateItems(false, sortItems);
        getConditionBean().setOrderBy(sortItems.get(0).getTargetType());
        saleTypeText.setText(sortItems.get(0).getTargetNm());
    }

    /**
     * Left empty: loading starts from queryAuthority and from tryLazyLoad instead.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public void tryLazyLoad() {
        // Posting defers autoRefresh until the layout's message queue runs it, and the refresh
        // callback then loads page 1.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_date) {
            // The popup's vertical offset is the screen bottom of the filter bar: a bar at y=200
            // with height 48 gives 248.
            int[] position = new int[2];
            dateFilterLayout.getLocationOnScreen(position);
            int y = position[1] + dateFilterLayout.getHeight();
            dateFilterPopWindow.setOffsetY(y);
            dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_b2b), getString(R
                    .string.click_code_analysis_b2b), getString(R.string.click_code_eleid_step_one));
        } else if (v.getId() == R.id.lin_sale_type) {
            // Picking a sale type stores its type as orderBy, updates the label and reloads page
            // 1.
            rightPopWindow.show(saleTypeLayout, arrowIcon, new RightPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(TargetTrendBean bean) {
                    saleTypeText.setText(bean.getTargetNm());
                    getConditionBean().setOrderBy(bean.getTargetType());
                    tryLazyLoad();
                }
            });
        } else if (v.getId() == R.id.tv_screen) {
            // Posts an AnalysisAuthEvent carrying 101 and records the click with the step-two
            // element code.
            EventBus.getDefault().post(new AnalysisAuthEvent(101));
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_b2b), getString(R
                    .string.click_code_analysis_b2b), getString(R.string.click_code_eleid_step_two));
        }
    }

    /**
     * Receives the calendar result. When both dates are "noChoose", the selection was cancelled
     * and the previous popup index is re-selected.
     */
    public void onSuningEvent(ChooseDiyDateEvent event) {
        if (event.eventId == 200033) {
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                dateFilterPopWindow.selectDateAt(selectedIndex);
            } else {
                // A chosen range marks popup index 4. As in the date callback, onTimeTypeChanged
                // runs before setTimeType("DIY") so it still sees the old type.
                selectedIndex = 4;
                dateFilterPopWindow.selectDateAt(selectedIndex);
                onTimeTypeChanged("DIY");
                // Both dates are turned from yyyyMMdd into yyyy/MM/dd and joined with " - ", the
                // form the date callback later splits when reopening the calendar.
                String startDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate()) + " - " + MapUtils
                        .reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
                dateFilterText.setText(startDate);
                getConditionBean().setTimeType("DIY");
                getConditionBean().setBeginDate(event.getStartDate());
                getConditionBean().setEndDate(event.getEndDate());
                tryLazyLoad();
            }
        }
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_b2b);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_b2b);
    }

    /**
     * 查询权限，有权限时加载列表
     */
    final void queryAuthority() {
        // Ends any running pull, shows loading, and resets selectedIndex and authorized until the
        // new result arrives.
        refreshLayout.refreshComplete();
        loadingView.showLoading();
        selectedIndex = 0;
        authorized = false;
        BaseNetTask task = new QueryAuthorityTask<>(AnalysisPageType.JYFXB2BORLSY);
        task.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleResult(AuthorityResult result) {
                AuthorityResult authorityResult = (AuthorityResult) result;
                // The flag is compared ignoring case; updateEmptyView gets code 2 for an empty
                // authority list, 3 for a non-"Y" flag and 1 for a request error.
                if ("Y".equalsIgnoreCase(authorityResult.getReturnFlag())) {
                    if (authorityResult.getAuthorityInfoList() != null && !authorityResult.getAuthorityInfoList()
                            .isEmpty()) {
                        authorized = true;
                        applyAuthority(authorityResult);
                        // 实时切换为L1D
                        if ("RT".equals(getConditionBean().getTimeType())) {
                            getConditionBean().setTimeType("L1D");
                        }
                        loadCloudList(false);
                    } else {
                        updateEmptyView(refreshLayout, loadingView, 2, authorityResult
                                .getErrorMsg());
                    }
                } else {
                    updateEmptyView(refreshLayout, loadingView, 3, authorityResult
                            .getErrorMsg());
                }
            }

            @Override
            public void handleErrorType(int errorType) {
                updateEmptyView(refreshLayout, loadingView, 1, "");
            }
        });
        task.execute();
    }

    private void loadCloudList(boolean loadMore) {
        // Refresh always asks for page 1, and load-more asks for the page after the last one
        // requested.
        pageIndex = loadMore ? pageIndex + 1 : 1;
        BaseNetTask task = new QueryB2BCloudListTask<>(String.valueOf(pageIndex),
                "1", getConditionBean());
        task.setCallBack(new AjaxCallBackWrapper<B2BCloudResult>(getBaseActivity()) {

            @Override
            public void handleResult(B2BCloudResult result) {
                B2BCloudResult cloudResult = (B2BCloudResult) result;
                // Every successful response ends the pull, resets the load-more footer and hides
                // the loading views before the result is checked.
                refreshLayout.refreshComplete();
                recyclerView.resetLoadState();
                loadingView.hideAll();
                if ("Y".equalsIgnoreCase(cloudResult.returnFlag)) {
                    // A refresh replaces the rows and a load-more appends to them. An empty first
                    // page shows the no-data state (0); an empty later page keeps the rows.
                    if (!loadMore) {
                        dataList.clear();
                    }
                    if (cloudResult.dataList != null && !cloudResult.dataList.isEmpty()) {
                        dataList.addAll(cloudResult.dataList);
                        boolean hasMore;
                        try {
                            // With totalCount 25, pages of 10 give 10 and 20 rows, both below 25,
                            // so more pages exist; after 25 rows loading stops. A non-numeric
                            // count falls back to guessing: a page of at least 10 rows suggests
                            // more.
                            totalCount = Integer.parseInt(cloudResult.totalCount);
                            hasMore = dataList.size() < totalCount;
                        } catch (NumberFormatException e) {
                            hasMore = cloudResult.dataList.size() >= 10;
                        }
                        if (hasMore) {
                            recyclerView.setHasLoadMore(true);
                        } else {
                            recyclerView.setHasLoadMore(false);
                        }
                    } else {
                        recyclerView.setHasLoadMore(false);
                        if (!loadMore) {
                            updateEmptyView(refreshLayout, loadingView, 0,
                                    cloudResult.errorMsg);
                        }
                    }
                    // Runs after both a refresh and an append, since dataList may have been
                    // cleared or grown.
                    adapter.notifyDataSetChanged();
                } else {
                    // When the flag is not "Y", the rows already loaded are kept and not cleared,
                    // and the advanced page is rolled back.
                    pageIndex = pageIndex == 1 ? 1 : pageIndex - 1;
                    updateEmptyView(refreshLayout, loadingView, 3, cloudResult.errorMsg);
                }
            }

            @Override
            public void handleErrorType(int errorType) {
                // A failed load-more from page 2 to 3 drops pageIndex back to 2, so the next
                // load-more asks for 3 again; a failed refresh stays at 1.
                pageIndex = pageIndex == 1 ? 1 : pageIndex - 1;
                refreshLayout.refreshComplete();
                recyclerView.resetLoadState();
                updateEmptyView(refreshLayout, loadingView, 1, "");
            }
        });
        task.execute();
    }

    /**
     * Sale types are rebuilt only when the time type changes into or out of "RT": going from "RT"
     * to "L1D" rebuilds them, while changing between two non-"RT" types does not.
     */
    private void onTimeTypeChanged(String timeType) {
        String lastDateType = getConditionBean().getTimeType();
        boolean needRefresh = "RT".equals(lastDateType) || "RT".equals(timeType);
        if (!timeType.equals(lastDateType) && needRefresh) {
            initSaleTypes();
        }
    }

    /**
     * Binds dataList rows into the item_sale_list layout; it holds the same list object the
     * fragment changes.
     */
    class MyAdapter extends RecyclerView.Adapter {

        private final List<B2BCloudBean> items;

        MyAdapter(List<B2BCloudBean> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null or empty list both count as zero rows.
            return items == null || items.isEmpty() ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VH) holder).bindData(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_list, parent, false);
            return new VH(view);
        }

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final TextView tvRank;
            private final ImageView ivBrandLogo;
            private final TextView tvBrandName;
            private final TextView tvValue;
            private final ImageView ivTargetIndex;

            VH(View itemView) {
                super(itemView);
                tvRank = itemView.findViewById(R.id.tv_rank);
                tvBrandName = itemView.findViewById(R.id.tv_brand_name);
                tvValue = itemView.findViewById(R.id.tv_value);
                ivBrandLogo = itemView.findViewById(R.id.iv_brand_logo);
                ivTargetIndex = itemView.findViewById(R.id.iv_target_index);

                itemView.setOnClickListener(this);
            }

            /**
             * A null row is skipped. Because views are recycled, every branch sets both the medal
             * image and the rank text visibility.
             */
            void bindData(B2BCloudBean data) {
                if (data == null) {
                    return;
                }
                // Ranks "1", "2" and "3" show a medal image in place of the number, and any other
                // rank shows its text.
                if ("1".equals(data.rank)) {
                    ivTargetIndex.setVisibility(View.VISIBLE);
                    tvRank.setVisibility(View.GONE);
                    ivTargetIndex.setImageResource(R.drawable.ic_rank_one);
                } else if ("2".equals(data.rank)) {
                    ivTargetIndex.setVisibility(View.VISIBLE);
                    tvRank.setVisibility(View.GONE);
                    ivTargetIndex.setImageResource(R.drawable.ic_rank_two);
                } else if ("3".equals(data.rank)) {
                    ivTargetIndex.setVisibility(View.VISIBLE);
                    tvRank.setVisibility(View.GONE);
                    ivTargetIndex.setImageResource(R.drawable.ic_rank_three);
                } else {
                    ivTargetIndex.setVisibility(View.GONE);
                    tvRank.setVisibility(View.VISIBLE);
                    tvRank.setText(data.rank);
                }
                tvBrandName.setText(data.targetName);
                tvValue.setText(data.targetValue);
                // Loads the brand logo, with ic_image_default as the fallback image.
                ImageLoadUtils.loadImage(getBaseActivity(), ivBrandLogo, data.imgPic, R.drawable.ic_image_default);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }
}
