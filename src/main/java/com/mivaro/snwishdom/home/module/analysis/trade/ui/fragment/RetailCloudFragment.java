/*
 * Shows a paged ranking list (rank, name, value, logo), filtered by a date range and a sort type,
 * once an authority check has passed. initView wires the views and this package's helper classes;
 * initData then builds the adapter, fills the sort choices and starts loadAuthority, whose success
 * fetches page 1. Changes from the date popup, the sort popup and the calendar event all write
 * into getConditionBean() and call tryLazyLoad, which ends in RetailCloudRefreshHandler calling
 * loadListData(false). The helpers share this fragment's package-private fields, chiefly dataList,
 * page, totalCount and selectedDateIndex.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.content.Context;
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
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryB2BCloudListTask;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.util.CompeteDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: B2B零售云业务 Fragment
 */
public class RetailCloudFragment extends AbstractAnalysisFragment implements View.OnClickListener {
    /**
     * Row gap in pixels, read by RetailCloudItemDecoration; it is static, so the last initData to
     * run sets it for every instance, and it is 0 before that.
     */
    static int itemDecorationHeight;
    OpenplatFormLoadingView loadingView;
    PtrClassicFrameLayout refreshLayout;
    RecyclerViewMore recyclerView;
    /**
     * The adapter holds this same instance, and RetailCloudListCallBack clears or appends to it in
     * place, so it must not be reassigned.
     */
    final List<B2BCloudBean> dataList = new ArrayList<>();
    MyAdapter adapter;
    /**
     * Total row count from the last successful parse in RetailCloudListCallBack; it keeps its old
     * value when parsing fails.
     */
    int totalCount;
    /**
     * 1-based page of the last request, advanced in loadListData before the call goes out and
     * stepped back by the callback on failure.
     */
    int page = 1;
    private LinearLayout dateFilterLayout; // 日期筛选布局
    private ImageView dateFilterIcon; // 日期筛选图标
    TextView dateFilterText; // 日期筛选文字
    private CompeteDateFilterPopWindow datePopWindow;
    private RightPopWindow saleTypePopWindow; //销售类型弹窗
    private LinearLayout saleTypeLayout; //销售类型布局
    private TextView saleTypeNameText; //销售类型文字
    private ImageView arrowImage; // 箭头图标
    /**
     * Popup position restored when the calendar comes back with no choice; loadAuthority resets it
     * to 0.
     */
    int selectedDateIndex = 0; // 日期筛选选中项

    /**
     * Read by RetailCloudLoadingListener to retry either the list alone or the authority check
     * first.
     */
    boolean hasAuthority; //是否有权限

    /**
     * Description: 权限请求
     */
    final void loadAuthority() {
        // Ends any running pull-refresh so only the loading view shows while authority is checked.
        refreshLayout.refreshComplete();
        loadingView.showLoading();
        // State is reset up front, so hasAuthority stays false on every failure path below.
        selectedDateIndex = 0;
        hasAuthority = false;
        BaseNetTask task = new QueryAuthorityTask<>(AnalysisPageType.JYFXB2BORLSY);
        task.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleResult(AuthorityResult o) {
                AuthorityResult result = (AuthorityResult) o;
                // Authority counts only with a Y flag and a non-empty info list; status code 2
                // marks the empty list, 3 a non-Y flag and 1 a failed request.
                if ("Y".equalsIgnoreCase(result.getReturnFlag())) {
                    if (result.getAuthorityInfoList() == null || result.getAuthorityInfoList().isEmpty()) {
                        updateEmptyView(refreshLayout, loadingView, 2, result.getErrorMsg());
                        return;
                    }
                    hasAuthority = true;
                    applyAuthority(result);
                    // The list is never requested with time type RT from here; it is swapped for
                    // L1D first.
                    if ("RT".equals(getConditionBean().getTimeType())) {
                        getConditionBean().setTimeType("L1D");
                    }
                    loadListData(false);
                } else {
                    updateEmptyView(refreshLayout, loadingView, 3, result.getErrorMsg());
                }
            }

            @Override
            public void handleErrorType(int errorType) {
                updateEmptyView(refreshLayout, loadingView, 1, "");
            }
        });
        task.execute();
    }

    /**
     * Description: 初始化销售类型popWindow
     */
    private void initSaleTypes() {
        // Each array entry must hold a display name and an order type joined by an underscore:
        // Name_CODE gives name Name and type CODE. An entry with no underscore throws at split[1],
        // and an empty array throws at beans.get(0).
        String[] orderTypes = getResources().getStringArray(R.array.B2B_RetailCloud_order_type); // B2B零售云业务 - 排序方式
        List<String> sortList = new ArrayList<>(Arrays.asList(orderTypes));
        ArrayList<TargetTrendBean> beans = new ArrayList<>();
        for (int i = 0; i < sortList.size(); i++) {
            TargetTrendBean bean = new TargetTrendBean();
            String[] split = sortList.get(i).split("_");
            bean.setTargetNm(split[0]);
            bean.setTargetType(split[1]);
            beans.add(bean);
        }
        // Every call resets the sort to the first entry, in both the condition bean and the label.
        // saleTypePopWindow is created in initView, so this must run after it.
        saleTypePopWindow.updateItems(false, beans);
        // 默认选中第一项
        getConditionBean().setOrderBy(beans.get(0).getTargetType());
        saleTypeNameText.setText(beans.get(0).getTargetNm());
    }

    @Override
    public void tryLazyLoad() {
        // autoRefresh is posted so it runs after layout; it fires
        // RetailCloudRefreshHandler.onRefreshBegin, which reloads page 1, so every filter change
        // goes through here.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_date) {
            // 日期筛选
            int[] lacations = new int[2];
            // The popup's Y offset is the on-screen bottom edge of the date filter row: a row
            // whose top is at 300 px, with a height of 120 px, gives 420.
            dateFilterLayout.getLocationOnScreen(lacations);
            int y = lacations[1];
            y = y + dateFilterLayout.getHeight();
            datePopWindow.setOffsetY(y);
            datePopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);

            // 统计 点击日期筛选
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_retail_cloud), getString(R.string.click_code_analysis_retail_cloud), getString(R.string.click_code_eleid_step_one));
        } else if (view.getId() == R.id.lin_sale_type) {
            // 销售类型筛选
            saleTypePopWindow.show(saleTypeLayout, arrowImage, new RightPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(TargetTrendBean bean) {
                    // The pick is written to the condition bean before the refresh so the new
                    // request sorts by it.
                    saleTypeNameText.setText(bean.getTargetNm());
                    getConditionBean().setOrderBy(bean.getTargetType());
                    tryLazyLoad();
                }
            });
        } else if (view.getId() == R.id.tv_screen) {
            // 筛选按钮
            EventBus.getDefault().post(new AnalysisAuthEvent(101));
            // 统计 点击权限筛选
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_retail_cloud), getString(R.string.click_code_analysis_retail_cloud), getString(R.string.click_code_eleid_step_two));
        }
    }

    //日期重选
    public void onSuningEvent(ChooseDiyDateEvent event) {
        // Only events carrying 200034, the id RetailCloudDateSelectListener puts in the calendar
        // intent, are handled here.
        if (event.eventId == 200034) {
            // Both dates equal to noChoose means the calendar closed without a range, so the popup
            // highlight goes back to the last real pick and nothing reloads.
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                datePopWindow.selectDateAt(selectedDateIndex);
            } else {
                selectedDateIndex = 4;
                datePopWindow.selectDateAt(selectedDateIndex);
                // Called before setTimeType("DIY") so it still compares against the old time type.
                resetSaleTypeOnTimeChange("DIY");
                // This yyyy/MM/dd - yyyy/MM/dd label is what RetailCloudDateSelectListener later
                // splits on the dash to prefill the calendar.
                dateFilterText.setText(MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate()) + " - " + MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate()));
                getConditionBean().setTimeType("DIY");
                // Begin and end dates go into the request as received, the same values parsed as
                // yyyyMMdd for the label above.
                getConditionBean().setBeginDate(event.getStartDate());
                getConditionBean().setEndDate(event.getEndDate());
                tryLazyLoad();
            }
        }
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_retail_cloud);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_retail_cloud);
    }

    @Override
    protected void initData() {
        // 1 dp converted to pixels for the row gap.
        itemDecorationHeight = Utility.dip2px(getBaseActivity(), 1.0F);

        adapter = new MyAdapter(dataList);
        recyclerView.setAdapter(adapter);

        // initSaleTypes sets orderBy before loadAuthority can start the first list request that
        // uses it.
        initSaleTypes();
        loadAuthority();
    }

    @Override
    protected void initView() {
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.loading_view);
        FrameLayout loading = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout error = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout notmore = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
        loading.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        error.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        notmore.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        // Retry taps on the status view go to RetailCloudLoadingListener.
        loadingView.setLoadingListener(new RetailCloudLoadingListener(this));

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_sale_list);
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        // 增加下拉刷新的监听方法
        refreshLayout.setPtrHandler(new RetailCloudRefreshHandler(this));

        recyclerView = (RecyclerViewMore) rootView.findViewById(R.id.rv_sale_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setHasFixedSize(true);
        // Load-more is on by default; RetailCloudListCallBack switches it off when no more rows
        // are expected.
        recyclerView.setCanLoadMore(true);
        recyclerView.addItemDecoration(new RetailCloudItemDecoration(this));
        // Reaching the end calls RetailCloudLoadMoreListener, which asks for the next page.
        recyclerView.setOnLoadListener(new RetailCloudLoadMoreListener(this));

        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        dateFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = (ImageView) rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = (TextView) rootView.findViewById(R.id.tv_date_filter);

        saleTypeLayout = (LinearLayout) rootView.findViewById(R.id.lin_sale_type);
        saleTypeNameText = (TextView) rootView.findViewById(R.id.tv_sale_type_name);
        arrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow);
        // 注册销售类型点击事件
        saleTypeLayout.setOnClickListener(this);
        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);

        datePopWindow = CompeteDateFilterPopWindow.newInstance(getBaseActivity(), new RetailCloudDateSelectListener(this));
        datePopWindow.apply();

        // The date list comes from a resource array, and its first entry is the label shown until
        // the user picks.
        List<String> dateList = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter_without_rt));
        datePopWindow.setDates(dateList);
        dateFilterText.setText(dateList.get(0));
        // Created here because initSaleTypes, run later from initData, fills it.
        saleTypePopWindow = new RightPopWindow(getBaseActivity(), 0);
    }

    /**
     * Description: 加载列表数据, 加载更多时页码加一, 否则从第一页开始
     */
    void loadListData(boolean loadMore) {
        // Example: page 3 with loadMore true asks for page 4; any refresh asks for page 1.
        page = loadMore ? page + 1 : 1;
        BaseNetTask task = new QueryB2BCloudListTask<>(String.valueOf(page), "2", getConditionBean());
        // The callback gets loadMore so it knows whether to replace or append rows in dataList.
        task.setCallBack(new RetailCloudListCallBack(this, getBaseActivity(), loadMore));
        task.execute();
    }

    /**
     * Description: 切换日期时, 处理销售类型
     */
    void resetSaleTypeOnTimeChange(String timeTypeCurrent) {
        // Callers must pass the new type before it is written to the condition bean, because the
        // old type is read back here; the argument must not be null.
        String timeTypeOld = getConditionBean().getTimeType();
        // Example: L1D to RT or RT to DIY reinitialises the sort list, L1D to DIY leaves it, and
        // RT to RT leaves it because the types are equal.
        boolean rtChanged = "RT".equals(timeTypeCurrent) || "RT".equals(timeTypeOld);
        // 切换到或离开实时时重新初始化销售类型
        if (!timeTypeCurrent.equals(timeTypeOld) && rtChanged) {
            initSaleTypes();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_analysis_retail_cloud_list, null);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Binds dataList rows to item_sale_list views; it holds the fragment's list, so row changes
     * show only after notifyDataSetChanged.
     */
    class MyAdapter extends RecyclerView.Adapter {
        private final List<B2BCloudBean> items;

        MyAdapter(List<B2BCloudBean> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero rows.
            return items == null || items.isEmpty() ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            vh.bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.item_sale_list, parent, false);
            return new VH(view);
        }

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView rankText;
            private final TextView brandNameText;
            private final TextView valueText;
            private final ImageView brandLogo;
            private final ImageView targetIndexIcon;

            VH(View itemView) {
                super(itemView);
                rankText = (TextView) itemView.findViewById(R.id.tv_rank);
                brandNameText = (TextView) itemView.findViewById(R.id.tv_brand_name);
                valueText = (TextView) itemView.findViewById(R.id.tv_value);
                brandLogo = (ImageView) itemView.findViewById(R.id.iv_brand_logo);
                targetIndexIcon = (ImageView) itemView.findViewById(R.id.iv_target_index);
                itemView.setOnClickListener(this);
            }

            void bind(B2BCloudBean bean) {
                // A null row leaves the holder showing whatever it was last bound to.
                if (bean == null) {
                    return;
                }
                // 前三名显示名次图标, 其余显示名次文字
                if ("1".equals(bean.rank)) {
                    targetIndexIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    targetIndexIcon.setImageResource(R.drawable.ic_rank_one);
                } else if ("2".equals(bean.rank)) {
                    targetIndexIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    targetIndexIcon.setImageResource(R.drawable.ic_rank_two);
                } else if ("3".equals(bean.rank)) {
                    targetIndexIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    targetIndexIcon.setImageResource(R.drawable.ic_rank_three);
                } else {
                    targetIndexIcon.setVisibility(View.GONE);
                    rankText.setVisibility(View.VISIBLE);
                    // Any rank other than the strings 1, 2 and 3, including a padded one such as
                    // 01, is shown as text.
                    rankText.setText(bean.rank);
                }
                brandNameText.setText(bean.targetName);
                valueText.setText(bean.targetValue);
                // The logo is loaded from imgPic, with ic_image_default passed as the default
                // image.
                ImageLoadUtils.loadImage(getBaseActivity(), brandLogo, bean.imgPic, R.drawable.ic_image_default);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }
}
