/*
 * Shows a paged, ranked sales list whose date range and sort order the user picks from two popups.
 * Loading first checks authority through QueryAuthorityTask, then fetches pages through
 * QuerySaleListTask into saleList, which MyAdapter renders. Filter changes write to the shared
 * condition bean and call tryLazyLoad, which triggers a pull-to-refresh and so a reload of page
 * one. Custom ranges go out to HouseCalendarActivity and come back as a ChooseDiyDateEvent.
 * initView must run before initData, because initData uses the list view and popups that initView
 * creates.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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
import com.mivaro.snaroundseller.imageloader.ImageLoadUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.SaleListBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.SaleListResult;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QuerySaleListTask;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaleListFragment extends AbstractAnalysisFragment implements View.OnClickListener {

    /**
     * Row gap in pixels added below every list item; it is static and set in initData, so it stays
     * 0 until initData has run.
     */
    static int dividerHeight;
    OpenplatFormLoadingView loadingView;
    PtrClassicFrameLayout refreshLayout;
    RecyclerViewMore recyclerView;

    /**
     * Owned by the fragment and handed by reference to MyAdapter, so clearing or appending here
     * shows up on the next notifyDataSetChanged.
     */
    final List<SaleListBean> saleList = new ArrayList<>();

    MyAdapter adapter;
    /**
     * Page number of the last page requested, counted from 1; loadSaleList moves it forward before
     * a request and moves it back if the request fails.
     */
    int pageNo = 1;
    /**
     * Position of the chosen entry in the date filter popup; 0 is the first entry, and a custom
     * calendar range sets it to 4.
     */
    int timeTypeIndex = 0;

    /**
     * Stops any running refresh, shows the loading view, resets the date index to 0 and asks for
     * authority before any list data. Only a "Y" flag with a non-empty authority list goes on to
     * loadSaleList(false). Every other outcome passes a different code (1, 2 or 3) to
     * updateEmptyView.
     */
    final void loadSaleData() {
        refreshLayout.refreshComplete();
        loadingView.showLoading();
        timeTypeIndex = 0;
        BaseNetTask task = new QueryAuthorityTask<>(AnalysisPageType.XSBD);
        task.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {

            @Override
            public void handleErrorType(int errorType) {
                updateEmptyView(refreshLayout, loadingView, 1, "");
            }

            @Override
            public void handleResult(AuthorityResult result) {
                AuthorityResult authorityResult = (AuthorityResult) result;
                if ("Y".equalsIgnoreCase(authorityResult.getReturnFlag())) {
                    if (authorityResult.getAuthorityInfoList() == null
                            || authorityResult.getAuthorityInfoList().isEmpty()) {
                        updateEmptyView(refreshLayout, loadingView, 2, authorityResult.getErrorMsg());
                    } else {
                        applyAuthority(authorityResult);
                        // The index is read when the response arrives, so a date picked while the
                        // request was running is not overwritten by the current-date label.
                        if (timeTypeIndex == 0) {
                            showCurrentDate(dateFilterText);
                        }
                        loadSaleList(false);
                    }
                } else {
                    updateEmptyView(refreshLayout, loadingView, 3, authorityResult.getErrorMsg());
                }
            }
        });
        task.execute();
    }

    private LinearLayout dateFilterLayout;
    private CompeteDateFilterPopWindow dateFilterPopWindow;
    private ImageView dateFilterIcon;
    TextView dateFilterText;

    private LinearLayout saleTypeLayout;
    private TextView saleTypeText;
    private ImageView saleTypeArrow;
    private RightPopWindow saleTypePopWindow;

    /**
     * Rebuilds the sort options from a string array whose entries have the form name_type; each
     * entry needs an underscore, or item[1] throws. With the first date entry selected, the third
     * and fourth entries are removed, so the array needs at least four entries. The first
     * remaining option becomes both the displayed label and the condition bean's orderBy, so any
     * earlier sort choice is reset.
     */
    private void initSaleTypes() {
        List<String> items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.home_order_type)));
        if (timeTypeIndex == 0) {
            items.subList(2, 4).clear();
        }
        List<TargetTrendBean> trendBeans = new ArrayList<>();
        for (int i = 0; i < items.size(); i = i + 1) {
            String[] item = items.get(i).split("_");
            TargetTrendBean bean = new TargetTrendBean();
            bean.setTargetNm(item[0]);
            bean.setTargetType(item[1]);
            trendBeans.add(bean);
        }
        saleTypePopWindow.updateItems(false, trendBeans);
        getConditionBean().setOrderBy(trendBeans.get(0).getTargetType());
        saleTypeText.setText(trendBeans.get(0).getTargetNm());
    }

    /**
     * Posting defers autoRefresh until the refresh layout has been laid out; the refresh handler
     * set in initView then calls loadSaleList(false).
     */
    @Override
    public void tryLazyLoad() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The popup's Y offset is the bottom edge of the filter bar on screen: the bar's top Y
        // plus its height. For example, top 200 plus height 48 gives 248.
        if (v.getId() == R.id.lin_date) {
            int[] location = new int[2];
            dateFilterLayout.getLocationOnScreen(location);
            int pointY = location[1];
            int pointX = pointY + dateFilterLayout.getHeight();
            dateFilterPopWindow.setOffsetY(pointX);
            dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
            getBaseActivity();
            MapUtils.recordClick(
                    getString(R.string.page_id_analysis_trade_sale),
                    getString(R.string.click_code_analysis_trade_sale_04Gz6Ps),
                    getString(R.string.click_code_eleid_step_one)
            );
        } else if (v.getId() == R.id.lin_sale_type) {
            // Choosing a sort option updates the label and orderBy, then refreshes from page one.
            saleTypePopWindow.show(saleTypeLayout, saleTypeArrow, new RightPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(TargetTrendBean targetTrendBean) {
                    saleTypeText.setText(targetTrendBean.getTargetNm());
                    getConditionBean().setOrderBy(targetTrendBean.getTargetType());
                    tryLazyLoad();
                }
            });
        } else if (v.getId() == R.id.tv_screen) {
            EventBus.getDefault().post(new AnalysisAuthEvent(101));
            getBaseActivity();
            MapUtils.recordClick(
                    getString(R.string.page_id_analysis_trade_sale),
                    getString(R.string.click_code_analysis_trade_sale_04Gz6Ps),
                    getString(R.string.click_code_eleid_step_two)
            );
        }
    }

    /**
     * Handles results from the calendar opened by the date popup; only eventId 20001, the id
     * placed in that activity's bundle, is handled here.
     */
    public void onSuningEvent(ChooseDiyDateEvent event) {
        if (event.eventId == 20001) {
            // If both dates are "noChoose", the popup highlight is set back to the previous date
            // index and nothing reloads.
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                dateFilterPopWindow.selectDateAt(timeTypeIndex);
            } else {
                // applyTimeType is called before setTimeType("DIY") because it compares the new
                // type with the value still stored in the bean; setting the bean first would hide
                // a switch away from "RT".
                timeTypeIndex = 4;
                dateFilterPopWindow.selectDateAt(timeTypeIndex);
                applyTimeType("DIY");
                // Incoming dates are yyyyMMdd. The label is shown as "yyyy/MM/dd - yyyy/MM/dd",
                // which is the form onDateSelected later splits back apart.
                String beginDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate());
                String endDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
                String showText = beginDate + " - " + endDate;
                dateFilterText.setText(showText);
                getConditionBean().setTimeType("DIY");
                getConditionBean().setBeginDate(event.getStartDate());
                getConditionBean().setEndDate(event.getEndDate());
                tryLazyLoad();
            }
        }
    }

    /**
     * Sort options change only when the time type moves into or out of "RT". For example, an old
     * value of "RT" and a new value of "DIY" rebuild the options, and "DIY" to another non-RT type
     * does not. Callers set timeTypeIndex first, because initSaleTypes uses that index to decide
     * which options to drop.
     */
    private void applyTimeType(String timeType) {
        boolean needFetchTypes = false;
        String old = getConditionBean().getTimeType();
        if ("RT".equals(timeType) || "RT".equals(old)) {
            needFetchTypes = true;
        }
        if (!timeType.equals(old) && needFetchTypes) {
            initSaleTypes();
        }
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_trade_sale);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_trade_sale);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData() {
        // Must be set before the first rows are laid out, since the item decoration reads this
        // static value.
        dividerHeight = Utility.dip2px(getBaseActivity(), 1.0F);
        adapter = new MyAdapter(saleList);
        recyclerView.setAdapter(adapter);
        // initSaleTypes needs saleTypePopWindow, which is created at the end of initView.
        initSaleTypes();
        loadSaleData();
    }

    @Override
    protected void initView() {
        loadingView = rootView.findViewById(R.id.loading_view);
        FrameLayout loadingParent = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout errorParent = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout notMoreParent = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
        loadingParent.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        errorParent.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        notMoreParent.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_ffffff));
        // "Not more" retries only the first list page. An error restarts the whole authority check
        // through loadSaleData.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadSaleList(false);
            }

            @Override
            public void onErrorClick() {
                loadSaleData();
            }
        });
        refreshLayout = rootView.findViewById(R.id.ptr_sale_list);
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        // Pull-to-refresh is allowed only while the list is scrolled to the top. Each refresh
        // loads page one and replaces the current rows.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadSaleList(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return MapUtils.isScrolledToTop(content);
            }
        });
        recyclerView = rootView.findViewById(R.id.rv_sale_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setCanLoadMore(true);
        // Adds dividerHeight below every row, including the last one.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = dividerHeight;
            }
        });
        // Scrolling to the end asks for the next page, and the result is appended to the existing
        // rows.
        recyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadSaleList(true);
            }
        });

        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        dateFilterLayout = rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = rootView.findViewById(R.id.tv_date_filter);

        saleTypeLayout = rootView.findViewById(R.id.lin_sale_type);
        saleTypeText = rootView.findViewById(R.id.tv_sale_type_name);
        saleTypeArrow = rootView.findViewById(R.id.iv_arrow);
        saleTypeLayout.setOnClickListener(this);

        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);

        // Picking a date either opens the calendar for a custom range or applies a preset range
        // directly; an empty selection is ignored.
        dateFilterPopWindow = CompeteDateFilterPopWindow.newInstance(getBaseActivity(), new CompeteDateFilterPopWindow.OnSelectDateListener() {
            @Override
            public void onDateSelected(int pos, String date) {
                if (TextUtils.isEmpty(date)) {
                    return;
                }
                if (getString(R.string.home_compete_diy).equals(date)) {
                    // 自定义日期选择
                    Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
                    Bundle bundle = new Bundle();

                    // The calendar receives the authority's allowed range, converted from yyyyMMdd
                    // to yyyy-MM-dd.
                    bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", getAuthority(SaleListFragment.this).getBeginDate()));
                    bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", getAuthority(SaleListFragment.this).getEndDate()));
                    bundle.putInt("eventId", 20001);
                    // If the label already shows a custom range ("start - end"), that range is
                    // passed as the calendar's current selection. A parse failure is only printed,
                    // and the calendar then opens without a current range.
                    if (dateFilterText.getText().toString().contains("-")) {
                        try {
                            String dateFilterString = dateFilterText.getText().toString();
                            String startDateString = dateFilterString.split("-")[0].trim();
                            String endDateString = dateFilterString.split("-")[1].trim();
                            bundle.putString("currentStartDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", startDateString));
                            bundle.putString("currentEndDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", endDateString));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bundle.putInt("spaceMonth", 13);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // The index is stored before applyTimeType, which reads it through
                    // initSaleTypes, and applyTimeType runs before setTimeType so it can still see
                    // the old type.
                    timeTypeIndex = pos;
                    if (getString(R.string.home_real_time).equals(date)) {
                        showCurrentDate(dateFilterText);
                    } else {
                        dateFilterText.setText(date);
                    }
                    String timeType = MapUtils.timeTypeOf(date);
                    applyTimeType(timeType);
                    getConditionBean().setTimeType(timeType);
                    tryLazyLoad();
                }
            }
        });
        // The popup is built and filled here, and the first filter entry is shown as the starting
        // label.
        dateFilterPopWindow.apply();
        List<String> dateFilters = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter));
        dateFilterPopWindow.setDates(dateFilters);
        dateFilterText.setText(dateFilters.get(0));

        saleTypePopWindow = new RightPopWindow(getBaseActivity(), 0);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_analysis_sale_list, null);
    }

    /**
     * A load-more request increments pageNo; a refresh resets it to 1. Both kinds of request send
     * the current condition bean.
     */
    void loadSaleList(final boolean loadMore) {
        pageNo = loadMore ? pageNo + 1 : 1;
        BaseNetTask task = new QuerySaleListTask<>(String.valueOf(pageNo), getConditionBean());
        task.setCallBack(new AjaxCallBackWrapper<SaleListResult>(getBaseActivity()) {

            @Override
            public void handleErrorType(int errorType) {
                // A failed request takes back the increment. For example, page 3 falls back to 2,
                // while page 1 stays at 1, so the next load-more asks for the same page again.
                pageNo = pageNo == 1 ? 1 : pageNo - 1;
                refreshLayout.refreshComplete();
                recyclerView.resetLoadState();
                updateEmptyView(refreshLayout, loadingView, 1, "");
            }

            @Override
            public void handleResult(SaleListResult result) {
                SaleListResult listResult = (SaleListResult) result;
                refreshLayout.refreshComplete();
                recyclerView.resetLoadState();
                loadingView.hideAll();
                if ("Y".equalsIgnoreCase(listResult.getReturnFlag())) {

                    // Load-more stays on while fewer rows have been covered than the server total,
                    // counting pageNo times 10. For example, page 3 with a total of 25 gives 30 >=
                    // 25, so load-more turns off; page 2 gives 20 < 25, so it stays on.
                    if (pageNo * 10 >= listResult.getTotalCount()) {
                        recyclerView.setHasLoadMore(false);
                    } else {
                        recyclerView.setHasLoadMore(true);
                    }

                    // A refresh clears the old rows before new ones are added. A load-more keeps
                    // them and appends.
                    if (!loadMore) {
                        saleList.clear();
                    }
                    // An empty page still calls updateEmptyView with code 0 even on a load-more,
                    // while the rows already in saleList stay.
                    if (listResult.getDataList() == null || listResult.getDataList().isEmpty()) {
                        updateEmptyView(refreshLayout, loadingView, 0, listResult.getErrorMsg());
                    } else {
                        saleList.addAll(listResult.getDataList());
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // A non-"Y" flag rolls pageNo back the same way a network error does.
                    pageNo = pageNo == 1 ? 1 : pageNo - 1;
                    updateEmptyView(refreshLayout, loadingView, 3, listResult.getErrorMsg());
                }
            }
        });
        task.execute();
    }

    /**
     * Renders saleList through one view type; each row gets its views from item_sale_list.
     */
    class MyAdapter extends RecyclerView.Adapter {

        private final List<SaleListBean> items;

        MyAdapter(List<SaleListBean> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, so no row is bound until data arrives.
            return items == null || items.isEmpty() ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SaleViewHolder viewHolder = (SaleViewHolder) holder;
            viewHolder.bindData(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SaleViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_list, parent, false)
            );
        }

        class SaleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final TextView rankText;
            private final TextView brandNameText;
            private final TextView valueText;
            private final ImageView brandLogo;
            private final ImageView targetIndexIcon;

            /**
             * A null bean returns early, so a recycled row keeps whatever it showed last.
             */
            void bindData(SaleListBean bean) {
                if (bean == null) {
                    return;
                }
                // Ranks "1", "2" and "3" show a medal icon and hide the rank text; any other
                // value, including null, hides the icon and shows the raw rank text.
                if ("1".equals(bean.getTargetIndex())) {
                    targetIndexIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    targetIndexIcon.setImageResource(R.drawable.ic_rank_one);
                } else if ("2".equals(bean.getTargetIndex())) {
                    targetIndexIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    targetIndexIcon.setImageResource(R.drawable.ic_rank_two);
                } else if ("3".equals(bean.getTargetIndex())) {
                    targetIndexIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    targetIndexIcon.setImageResource(R.drawable.ic_rank_three);
                } else {
                    targetIndexIcon.setVisibility(View.GONE);
                    rankText.setVisibility(View.VISIBLE);
                    rankText.setText(bean.getTargetIndex());
                }

                brandNameText.setText(bean.getGdsNm());
                valueText.setText(bean.getTargetValue());
                // The default image is passed as the placeholder for when the logo URL cannot be
                // shown.
                ImageLoadUtils.loadImage(getBaseActivity(), brandLogo, bean.getGdsPic(), R.drawable.ic_image_default);
            }

            /**
             * Looks up all row views once per holder so that bindData only sets values.
             */
            SaleViewHolder(View itemView) {
                super(itemView);
                rankText = itemView.findViewById(R.id.tv_rank);
                brandNameText = itemView.findViewById(R.id.tv_brand_name);
                valueText = itemView.findViewById(R.id.tv_value);
                brandLogo = itemView.findViewById(R.id.iv_brand_logo);
                targetIndexIcon = itemView.findViewById(R.id.iv_target_index);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }
}
