/*
 * Shows a price-segment breakdown of sales as a chart and a list, filtered by a time period and by
 * a query type of either sales amount or sales count. initView wires up the loading view, the
 * pull-to-refresh layout, both filter popups and the list. initData then sets the default query
 * type, attaches the adapter and calls queryAuthority, which checks access before the first price
 * query. Later loads come from tryLazyLoad, which triggers the refresh handler, or from the
 * loading view's retry callbacks. Each price query is built from the base class condition bean,
 * and on a "Y" flag each result handler refills the shared priceSegmentList that MyAdapter reads.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.PriceSegmentBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.PriceSegmentResult;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryPriceDistributionTask;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.analysis.widget.PriceProgressChartView;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.util.CompeteDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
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
import java.util.List;

/**
 * 商品销售分析-商品价格
 *
 */

public class PriceDistributionFragment extends AbstractAnalysisFragment
        implements View.OnClickListener{

    private RecyclerView recyclerView;

    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;
    TextView dateFilterText;
    private TextView typeSelectText;
    private TextView queryTypeText;
    OpenplatFormLoadingView loadingView;
    PtrClassicFrameLayout refreshLayout;
    PriceProgressChartView chartView;

    private CompeteDateFilterPopWindow dateFilterPopWindow;
    private RightPopWindow typePopWindow;

    /**
     * Backing list for the adapter. MyAdapter holds this same instance, so the callbacks must
     * change it in place with clear and addAll and then call notifyDataSetChanged; replacing the
     * field would detach the list shown on screen.
     */
    final List<PriceSegmentBean> priceSegmentList = new ArrayList<>();

    /**
     * 日期选择下标
     */
    int selectedDateIndex = 0;

    /**
     * Created in initData, so the price callbacks depend on initData having run before any result
     * arrives.
     */
    MyAdapter adapter;

    /**
     * 请求权限
     */
    final void queryAuthority() {
        // Resetting the index to 0 here means the filter text is set to the current date below,
        // unless a date is picked while the authority request is still pending.
        loadingView.showLoading();
        selectedDateIndex = 0;
        BaseNetTask authorityTask = new QueryAuthorityTask<>(AnalysisPageType.XSBD);
        authorityTask.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errType) {
                updateEmptyView(refreshLayout, loadingView, 1, "");
            }

            @Override
            public void handleResult(AuthorityResult result) {
                // The price query only starts after an authority reply with a "Y" flag and a
                // non-empty authority list. An error reply, a non-Y flag and an empty list each
                // pass a different code (1, 3 and 2) to updateEmptyView.
                if ("Y".equalsIgnoreCase(result.getReturnFlag())) {

                    if (result.getAuthorityInfoList() != null
                            && !result.getAuthorityInfoList().isEmpty()) {
                        // Authority is applied before getConditionBean is read on the next lines,
                        // so the query is built after applyAuthority has run.
                        applyAuthority(result);
                        if (selectedDateIndex == 0) {
                            showCurrentDate(dateFilterText);
                        }

                        BaseNetTask mTask = new QueryPriceDistributionTask<>(getConditionBean());
                        mTask.setCallBack(new AjaxCallBackWrapper<PriceSegmentResult>(getBaseActivity()) {

                            @Override
                            public void handleErrorType(int errType) {
                                refreshLayout.refreshComplete();
                                updateEmptyView(refreshLayout, loadingView, 1, "");
                            }

                            @Override
                            public void handleResult(PriceSegmentResult result) {
                                // Both the loading overlay and any running refresh animation are
                                // ended before the result is checked, so neither stays visible on
                                // a failed or empty reply.
                                loadingView.hideAll();
                                refreshLayout.refreshComplete();
                                if ("Y".equalsIgnoreCase(result.returnFlag)) {

                                    // The list is cleared before the emptiness check, so an empty
                                    // reply leaves the list empty instead of showing rows from an
                                    // earlier query. The chart is only given data when rows exist.
                                    priceSegmentList.clear();

                                    if (result.dataList == null || result.dataList.isEmpty()) {
                                        updateEmptyView(refreshLayout, loadingView, 0, result.errorMsg);
                                    } else {
                                        chartView.setData(result.dataList, result.x_coordinate);
                                        priceSegmentList.addAll(result.dataList);
                                    }

                                    // Runs on both branches, so the list also redraws after it has
                                    // been emptied.
                                    adapter.notifyDataSetChanged();

                                } else {
                                    updateEmptyView(refreshLayout, loadingView, 3, result.errorMsg);
                                }
                            }

                        });
                        mTask.execute();
                    } else {
                        updateEmptyView(refreshLayout, loadingView, 2, result.getErrorMsg());
                    }

                } else {
                    updateEmptyView(refreshLayout, loadingView, 3, result
                            .getErrorMsg());
                }
            }
        });
        authorityTask.execute();
    }

    @Override
    public void tryLazyLoad() {
        // Posting delays autoRefresh until the view's message queue runs. autoRefresh leads to
        // onRefreshBegin, which sends the actual price query with the current condition bean.
        refreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }
        );
    }

    /**
     * Left empty; loading is driven by tryLazyLoad and queryAuthority instead.
     */
    @Override
    public void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_date) {
            // The popup's vertical offset is the screen bottom edge of the filter bar. For
            // example, a bar whose top is at y=300 and whose height is 120 gives an offset of 420.
            int[] location = new int[2];
            dateFilterLayout.getLocationOnScreen(location);
            int top = location[1];
            int bottom = top + dateFilterLayout.getHeight();
            dateFilterPopWindow.setOffsetY(bottom);
            dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_trade_price),
                    getString(R.string.click_code_analysis_trade_price_03ndbzb),
                    getString(R.string.click_code_eleid_step_one));
        } else if (v.getId() == R.id.tv_type_select) {
            // The chosen item's name goes to both type labels, and its type code goes into the
            // condition bean before tryLazyLoad reloads the data with it.
            typePopWindow.show(v, null, new RightPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(TargetTrendBean itemData) {
                    typeSelectText.setText(itemData.getTargetNm());
                    queryTypeText.setText(itemData.getTargetNm());
                    getConditionBean().setQueryType(itemData.getTargetType());
                    tryLazyLoad();
                }
            });
        } else if (v.getId() == R.id.tv_screen) {
            // Posts an AnalysisAuthEvent carrying 101 on the shared EventBus, then reports the
            // click with the step-two element id.
            EventBus.getDefault().post(new AnalysisAuthEvent(101));
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_trade_price),
                    getString(R.string.click_code_analysis_trade_price_03ndbzb),
                    getString(R.string.click_code_eleid_step_two));
        }
    }

    /**
     * 获取上报容器页id
     */
    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_trade_price);
    }

    /**
     * 获取容器页名称
     */
    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_trade_price);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with no parent, so the base class decides how the view is attached.
        View view = inflater.inflate(R.layout.fragment_analysis_price_distribution, null);
        return view;
    }

    @Override
    protected void initData() {
        // Two query types are offered, and the first, sales amount with code "PAYAMNT", is the
        // default. Its order in this list is what makes it the initial selection below.
        List<TargetTrendBean> typeList = new ArrayList<>();
        TargetTrendBean beanOne = new TargetTrendBean();
        beanOne.setTargetNm("销售金额");
        beanOne.setTargetType("PAYAMNT");
        typeList.add(beanOne);

        TargetTrendBean beanTwo = new TargetTrendBean();
        beanTwo.setTargetNm("销售数量");
        beanTwo.setTargetType("PAYNUM");
        typeList.add(beanTwo);

        // Uses typePopWindow, typeSelectText, queryTypeText and recyclerView, all created in
        // initView, so initView must already have run.
        typePopWindow.updateItems(false, typeList);

        //初始化条件
        getConditionBean().setQueryType(typeList.get(0).getTargetType());
        typeSelectText.setText(typeList.get(0).getTargetNm());
        queryTypeText.setText(typeList.get(0).getTargetNm());

        adapter = new MyAdapter(priceSegmentList);
        recyclerView.setAdapter(adapter);

        //请求权限
        queryAuthority();
    }

    @Override
    protected void initView() {
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.loading_view);
        FrameLayout frameLayoutLoading = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout flError = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout flNotMore = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);

        // The loading, error and no-data frames inside the loading view all get the same white
        // color resource as their background.
        frameLayoutLoading.setBackgroundColor(ContextCompat
                .getColor(getBaseActivity(), R.color.home_color_ffffff));
        flError.setBackgroundColor(
                ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        flNotMore.setBackgroundColor(
                ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));

        //空数据的Layout
        LinearLayout layoutEmpty = (LinearLayout) flNotMore.findViewById(R.id.layout_empty_auth_data);
        // Assumes the empty-data layout's first child is an ImageView; a different layout order
        // would make this cast fail.
        ImageView emptyImage = (ImageView) layoutEmpty.getChildAt(0);
        emptyImage.setImageResource(R.drawable.ic_error_no_data);

        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                // Retrying from the no-data state skips the authority check and repeats only the
                // price query, handling the result exactly as queryAuthority does.
                loadingView.showLoading();
                BaseNetTask mTask = new QueryPriceDistributionTask<>(getConditionBean());
                mTask.setCallBack(new AjaxCallBackWrapper<PriceSegmentResult>(getBaseActivity()) {

                    @Override
                    public void handleErrorType(int errType) {
                        refreshLayout.refreshComplete();
                        updateEmptyView(refreshLayout, loadingView, 1, "");
                    }

                    @Override
                    public void handleResult(PriceSegmentResult result) {
                        loadingView.hideAll();
                        refreshLayout.refreshComplete();

                        if ("Y".equalsIgnoreCase(result.returnFlag)) {

                            priceSegmentList.clear();

                            if (result.dataList == null || result.dataList.isEmpty()) {
                                updateEmptyView(refreshLayout, loadingView, 0, result.errorMsg);
                            } else {
                                chartView.setData(result.dataList, result.x_coordinate);
                                priceSegmentList.addAll(result.dataList);
                            }

                            adapter.notifyDataSetChanged();

                        } else {
                            updateEmptyView(refreshLayout, loadingView, 3, result.errorMsg);
                        }
                    }

                });
                mTask.execute();
            }

            @Override
            public void onErrorClick() {
                // Retrying from the error state reruns the whole sequence, authority check first.
                queryAuthority();
            }
        });

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr);
        // header
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(),refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(),refreshLayout));

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Each refresh builds a new task from the current condition bean, so type and date
                // changes made before tryLazyLoad are picked up here.
                BaseNetTask mTask = new QueryPriceDistributionTask<>(getConditionBean());
                mTask.setCallBack(new AjaxCallBackWrapper<PriceSegmentResult>(getBaseActivity()) {

                    @Override
                    public void handleErrorType(int errType) {
                        refreshLayout.refreshComplete();
                        updateEmptyView(refreshLayout, loadingView, 1, "");
                    }

                    @Override
                    public void handleResult(PriceSegmentResult result) {
                        loadingView.hideAll();
                        refreshLayout.refreshComplete();
                        if ("Y".equalsIgnoreCase(result.returnFlag)) {

                            priceSegmentList.clear();

                            if (result.dataList == null || result.dataList.isEmpty()) {
                                updateEmptyView(refreshLayout, loadingView, 0, result.errorMsg);
                            } else {
                                chartView.setData(result.dataList, result.x_coordinate);
                                priceSegmentList.addAll(result.dataList);
                            }

                            adapter.notifyDataSetChanged();

                        } else {
                            updateEmptyView(refreshLayout, loadingView, 3, result.errorMsg);
                        }
                    }

                });
                mTask.execute();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh once the content is scrolled to its top.
                return MapUtils.isScrolledToTop(content);
            }

        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_price_distribution);

        dateFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = (ImageView) rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = (TextView) rootView.findViewById(R.id.tv_date_filter);
        typeSelectText = (TextView) rootView.findViewById(R.id.tv_type_select);

        chartView = (PriceProgressChartView) rootView.findViewById(R.id.ppc);

        queryTypeText = (TextView) rootView.findViewById(R.id.tv_query_type);

        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);
        typeSelectText.setOnClickListener(this);

        //初始化日期筛选popwindow
        CompeteDateFilterPopWindow dateFilterPopWindow = CompeteDateFilterPopWindow
                .newInstance(getBaseActivity(), new CompeteDateFilterPopWindow.OnSelectDateListener() {
                    @Override
                    public void onDateSelected(int index, String date) {
                        selectedDateIndex = index;

                        // An empty date string changes the index but neither the label nor the
                        // query. The real-time entry shows the current date instead of its own
                        // text; any other entry is shown as is. In both cases MapUtils.timeTypeOf
                        // maps the entry to the condition bean's time type before reloading.
                        if (!TextUtils.isEmpty(date)) {
                            if (getString(R.string.home_real_time).equals(date)) {
                                showCurrentDate(dateFilterText);
                            } else {
                                dateFilterText.setText(date);
                            }
                            getConditionBean().setTimeType(MapUtils.timeTypeOf(date));
                            tryLazyLoad();
                        }
                    }
                });
        dateFilterPopWindow.apply();
        this.dateFilterPopWindow = dateFilterPopWindow;
        // The popup gets every entry except the last one. For example, a five-entry array yields
        // four choices, while the label starts with entry 0.
        List<String> dateList = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter));


        //去掉最后一个日期周期
        dateFilterPopWindow.setDates(dateList.subList(0, dateList.size() - 1));

        dateFilterText.setText(dateList.get(0));

        typePopWindow = new RightPopWindow(getBaseActivity(), 0);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        //setSmoothScrollbarEnabled 是否支持平滑滚动
        layoutManager.setSmoothScrollbarEnabled(true);
        //setAutoMeasureEnabled层叠情况下是否主动去测量View尺寸
        layoutManager.setAutoMeasureEnabled(true);

        // The list's own size is treated as fixed and nested scrolling is off, so scrolling is
        // left to the enclosing layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // A 1dp gap is converted to pixels once; on a screen with density 3 this gives a 3px space
        // below every row.
        final int offset = Utility.dip2px(getBaseActivity(), 1f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = offset;
            }
        });
    }

    /**
     * Reads rows straight from the fragment's priceSegmentList through the reference passed in,
     * and inflates one item_home_trade_price row per segment.
     */
    class MyAdapter extends RecyclerView.Adapter {

        private List<PriceSegmentBean> items;

        MyAdapter(List<PriceSegmentBean> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter can be attached before any data
            // arrives.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VH) holder).bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the row takes the
            // RecyclerView's layout params.
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_trade_price, parent, false));

        }

        /**
         * Looks up the segment, amount and ratio text views once per row view and reuses them
         * whenever the row is rebound.
         */
        class VH extends RecyclerView.ViewHolder {

            private final TextView segmentText;
            private final TextView amountText;
            private final TextView ratioText;

            VH(View itemView) {
                super(itemView);
                segmentText = (TextView) itemView.findViewById(R.id.tv_price_segment);
                amountText = (TextView) itemView.findViewById(R.id.tv_price_amount);
                ratioText = (TextView) itemView.findViewById(R.id.tv_price_ratio);

            }

            void bind(PriceSegmentBean bean) {
                // A null entry is skipped, so a recycled row keeps whatever text it showed before.
                if (bean == null) {
                    return;
                }

                // Each bean field is passed straight to setText, so the texts show exactly what
                // the server sent, with no formatting.
                segmentText.setText(bean.priceSection);
                amountText.setText(bean.saleAmnt);
                ratioText.setText(bean.saleAmntRate);
            }
        }
    }
}
