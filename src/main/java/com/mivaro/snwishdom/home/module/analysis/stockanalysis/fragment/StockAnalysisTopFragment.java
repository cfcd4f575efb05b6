/*
 * Shows a paged ranking of stock items for one brand, department and group, filtered by a time
 * type and a target type. Startup first asks StockController for the authority summary, handled by
 * StockAuthorityCallback. That callback sets the default brand filter and the current date, then
 * calls loadData. The date, brand and target pickers each change the shared filter fields and call
 * loadData(false) again. StockTopCallback receives each page, replaces or appends to dataList, and
 * switches between the list, the loading view and the error states; pageNo and isRefresh are
 * fields shared by loadData, the load-more listener and that callback.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.fragment;

import common.util.text.helper.StringUtils2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseFragment;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter.TopStockAdapter;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.controller.StockController;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop.StockTopResult;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop.StockTopResultList;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui.StockAnalysisForecastActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui.StockAnalysisIndexActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.widget.StockDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.widget.StockFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TargetTrendBean;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.util.RightPopWindow;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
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
 * 库存分析 Top 页面
 */
public class StockAnalysisTopFragment extends HomeBaseFragment {
    /**
     * Set from getActivity in initView; used for StockController lookups, the layout manager and
     * the adapter.
     */
    private Context context;

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerViewMore recyclerView;
    private TopStockAdapter adapter;
    /**
     * The same list instance is handed to TopStockAdapter in initData; StockTopCallback clears and
     * fills it, and item clicks index into it by adapter position.
     */
    private List<StockTopResultList> dataList = new ArrayList<>();

    private LinearLayout dateFilterLayout;   //时间筛选视图
    private ImageView dateFilterIcon;
    TextView dateFilterText;
    private StockDateFilterPopWindow dateFilterPopWindow;

    LinearLayout brandFilterLayout;  //品牌筛选视图
    TextView brandFilterText;
    private ImageView brandFilterIcon;
    private StockFilterPopWindow brandFilterPopWindow;

    private LinearLayout buBrFilterLayout;    //bu br tab 视图
    private ImageView buBrFilterIcon;
    private TextView buBrFilterText;

    private RightPopWindow rightPopWindow;

    /**
     * Brand, department and group codes sent with every page query and passed on to the detail
     * screens; package-private so StockAuthorityCallback can set the defaults, and null until it
     * or the brand picker does.
     */
    String brandCd;
    String deptCd;
    String groupCd;

    /**
     * Set by StockAuthorityCallback in yyyy/MM/dd form and shown in parentheses after the
     * real-time date label.
     */
    String currentDate; //当前日期
    /**
     * timeType and targetType change together in the date picker: "RT" pairs with "actInvQty" and
     * "L1D" with "stockTurnover"; the target picker may later replace targetType alone.
     */
    String timeType = "RT";  //时间类型
    private String targetType = "actInvQty";
    /**
     * 1-based page number sent to the server; advanced by load more, reset by loadData(false), and
     * rolled back by finishLoading when an appended page fails.
     */
    private int pageNo = 1;
    /**
     * True while the last request was a load-more append, false for a fresh first page;
     * StockTopCallback reads it to choose between appending and replacing and to pick which error
     * view to show.
     */
    private boolean isRefresh;
    /**
     * Parsed from each successful response; if parsing fails it keeps its previous value, starting
     * at 0.
     */
    private int totalCount;
    /**
     * Package-private because StockAuthorityCallback drives its error states directly.
     */
    OpenplatFormLoadingView loadingView;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_stock_analysis_top, null);
    }

    @Override
    protected void initView() {
        context = getActivity();
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_more_data);
        dateFilterLayout = rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = rootView.findViewById(R.id.tv_date_filter);
        recyclerView = (RecyclerViewMore) rootView.findViewById(R.id.rv_top_stock);
        rightPopWindow = new RightPopWindow(getBaseActivity(), 0);
        buBrFilterLayout = rootView.findViewById(R.id.lin_top_block_filter_bu_br);
        buBrFilterIcon = rootView.findViewById(R.id.img_top_block_bu_br);
        buBrFilterText = rootView.findViewById(R.id.tv_top_block_choose_bu_br);
        brandFilterLayout = rootView.findViewById(R.id.lin_brand_filter);
        brandFilterText = rootView.findViewById(R.id.tv_brand_filter);
        brandFilterIcon = rootView.findViewById(R.id.ic_brand_filter);

        dateFilterLayout.setOnClickListener(clickListener);
        brandFilterLayout.setOnClickListener(clickListener);
        buBrFilterLayout.setOnClickListener(clickListener);


        // The date popup is built once here; its listener uses loadingView, which is only assigned
        // further down, and this works because the listener runs only after a user selection.
        BasePopup popup = StockDateFilterPopWindow.create(getBaseActivity(), "", new StockDateFilterPopWindow.OnSelectDateListener() {
            @Override
            public void onDateSelected(int position, String dateType) {
                // An empty selection changes nothing and triggers no reload.
                if (!TextUtils.isEmpty(dateType)) {
                    // The real-time choice shows the label followed by currentDate in parentheses;
                    // any other choice shows the label alone.
                    if (getString(R.string.home_real_time).equals(dateType)) {
                        dateFilterText.setText(StringUtils2.concatBuilder(dateType, "(")
                                .append(currentDate).append(")").toString());
                    } else {
                        dateFilterText.setText(dateType);
                    }


                    // A non-empty choice other than these two updates the label and reloads, but
                    // keeps the previous timeType and targetType.
                    if (getString(R.string.home_real_time).equals(dateType)) { //实时
                        buBrFilterText.setText(R.string.home_actinvqty);
                        timeType = "RT";
                        targetType = "actInvQty";
                    } else if (getString(R.string.home_compete_1day).equals(dateType)) { //竞品1日
                        buBrFilterText.setText(R.string.home_stockturnover);
                        timeType = "L1D";
                        targetType = "stockTurnover";
                    }
                    loadingView.showLoading();
                    loadData(false);
                }
            }
        });
        popup.apply();
        dateFilterPopWindow = (StockDateFilterPopWindow) popup;

        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.loading_view);
        // An empty first page shows the no-data text; the fail text is the generic default until a
        // callback replaces it with a server message.
        loadingView.setNoMoreMessage(getString(R.string.home_stock_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onErrorClick() {
                // Retry restarts from the authority query rather than the page query, so the
                // default filters and the first page are set up again.
                loadingView.showLoading();
                StockController.getInstance(context).queryStockSummary("",
                        new StockAuthorityCallback(StockAnalysisTopFragment.this, getBaseActivity()));
            }

            @Override
            public void onNotMoreClick() {

            }
        });


        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(context, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(context, refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Pull-to-refresh starts only when MapUtils.isScrolledToTop reports true for the
                // content view.
                return MapUtils.isScrolledToTop(view);
            }
        });
        recyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNo is advanced before the request; finishLoading undoes this if that page
                // fails, so the next load more retries the same page.
                pageNo += 1;
                loadData(true);
            }
        });
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_stock);
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_stock);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // Load more starts enabled; StockTopCallback turns it on or off after each page from the
        // total count.
        recyclerView.setCanLoadMore(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TopStockAdapter(dataList, context);
        adapter.setOnItemClickListener(new TopStockAdapter.OnItemClickListener() {
            @Override
            public void onForecastClick(View view, int index) {  //item点击  货值联动点击
                // Guards against clicks arriving while the list is empty.
                if (dataList == null || dataList.size() == 0) {
                    return;
                }

                // The forecast screen receives the item's code, name and picture plus the current
                // brand, department and group filters, under the keys shown.
                Bundle bundle = new Bundle();
                bundle.putString("gdsCd", dataList.get(index).getGdsCd());
                bundle.putString("gdsNm", dataList.get(index).getGdsNm());
                bundle.putString("gdsPic", dataList.get(index).getGdsPic());
                bundle.putString("brandCd", brandCd);
                bundle.putString("deptCd", deptCd);
                bundle.putString("l2GdsGroupCd", groupCd);

                openActivity(StockAnalysisForecastActivity.class, bundle);
                getBaseActivity();
                // Records the click under the stock page id, with a separate element id for the
                // forecast and the index click.
                MapUtils.recordClick(getString(R.string.page_id_analysis_stock),
                        getString(R.string.click_code_analysis_stock_10cAhbW), getString(R.string.click_code_eleid_step_two));
            }

            @Override
            public void onIndexClick(View view, int index) {  //itemTitle点击
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("gdsCd", dataList.get(index).getGdsCd());
                bundle.putString("gdsNm", dataList.get(index).getGdsNm());
                bundle.putString("gdsPic", dataList.get(index).getGdsPic());
                // Unlike the forecast screen, the index screen also receives currentDate and
                // timeType.
                bundle.putString("currentDate", currentDate);
                bundle.putString("timeType", timeType);
                bundle.putString("brandCd", brandCd);
                bundle.putString("deptCd", deptCd);
                bundle.putString("l2GdsGroupCd", groupCd);
                openActivity(StockAnalysisIndexActivity.class, bundle);
                getBaseActivity();
                MapUtils.recordClick(getString(R.string.page_id_analysis_stock),
                        getString(R.string.click_code_analysis_stock_10cAhbW), getString(R.string.click_code_eleid_step_one));
            }

        });
        // No page query is made here: the authority query below goes first, and its callback sets
        // the default filters before calling loadData(false).
        recyclerView.setAdapter(adapter);

        //查询库存权限
        StockController.getInstance(context).queryStockSummary("",
                new StockAuthorityCallback(this, getBaseActivity()));

    }

    /**
     * A failed append decrements pageNo and shows the error at the list footer, keeping the rows
     * already loaded; a failed first page shows the full-screen error of the loading view instead.
     */
    private void finishLoading(Boolean isRefresh) {
        if (isRefresh) {
            pageNo--;
            recyclerView.showError();
        } else {
            loadingView.showError();
        }
    }


    /**
     * Shared click handler for the three header filters: date, brand and target.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lin_date_filter) {   //时间筛选
                int statusBarHeight = MapUtils.statusBarHeight(getActivity());
                // Vertical offset = status bar height + filter bar height + 92dp converted to
                // pixels; the brand popup uses the same formula.
                int topBarHeight = statusBarHeight + dateFilterLayout.getHeight();
                int anchorY = topBarHeight + MapUtils.dp2px(context, 92.0F);
                dateFilterPopWindow.setOffsetY(anchorY);
                dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
                getBaseActivity();
                MapUtils.recordClick(getString(R.string.page_id_analysis_stock),
                        getString(R.string.click_code_analysis_stock_04ymlwA), getString(R.string.click_code_eleid_step_one));

            } else if (v.getId() == R.id.lin_brand_filter && brandFilterPopWindow != null) {  //品牌筛选
                // This branch runs only after showBrandFilter has created the brand popup, that
                // is, after an authority response with a usable brand; before that a click does
                // nothing.
                int statusBarHeight = MapUtils.statusBarHeight(getActivity());
                int topBarHeight = statusBarHeight + brandFilterLayout.getHeight();
                int anchorY = topBarHeight + MapUtils.dp2px(context, 92.0F);
                brandFilterPopWindow.setOffsetY(anchorY);
                brandFilterPopWindow.showAsDropDown(brandFilterLayout, brandFilterIcon);
                getBaseActivity();
                MapUtils.recordClick(getString(R.string.page_id_analysis_stock),
                        getString(R.string.click_code_analysis_stock_04ymlwA), getString(R.string.click_code_eleid_step_two));
            } else if (v.getId() == R.id.lin_top_block_filter_bu_br) {   //指标选择
                List<String> targetNames;
                List<String> targetTypes;
                // The options come from two parallel string arrays chosen by timeType; names and
                // types are paired by index, so each pair of arrays needs matching length and
                // order.
                if ("RT".equals(timeType)) {    //实时
                    targetNames = Arrays.asList(getResources().getStringArray(R.array.home_rt_stock_top_item_name));
                    targetTypes = Arrays.asList(getResources().getStringArray(R.array.home_rt_stock_top_item_type));
                } else {    //非实时
                    targetNames = Arrays.asList(getResources().getStringArray(R.array.home_ld_stock_top_item_name));
                    targetTypes = Arrays.asList(getResources().getStringArray(R.array.home_ld_stock_top_item_type));
                }
                List<TargetTrendBean> targetOptions = new ArrayList<>();  //指标选项集合
                for (int i = 0; i < targetNames.size(); i++) {
                    TargetTrendBean targetBean = new TargetTrendBean();
                    targetBean.setTargetNm(targetNames.get(i));
                    targetBean.setTargetType(targetTypes.get(i));
                    targetOptions.add(targetBean);
                }
                rightPopWindow.setItems(false, targetOptions);
                // The preselected row is found by matching the current label against known target
                // names: indices 0 to 1 in RT mode and 0 to 3 otherwise, with 0 for unmatched
                // text. These indices follow the order of the arrays above.
                String currentText = buBrFilterText.getText().toString();
                int defIndex;
                if ("RT".equals(timeType)) {    //实时
                    if (currentText.equals(getString(R.string.home_actinvqty))) {
                        defIndex = 0;
                    } else if (currentText.equals(getString(R.string.home_actinvqtyyigou))) {
                        defIndex = 1;
                    } else {
                        defIndex = 0;
                    }
                    rightPopWindow.setSelectedPosition(defIndex);
                } else {    //非实时
                    if (currentText.equals(getString(R.string.home_stockturnover))) {
                        defIndex = 0;
                    } else if (currentText.equals(getString(R.string.home_actinvqty))) {
                        defIndex = 1;
                    } else if (currentText.equals(getString(R.string.home_actinvqtyyigou))) {
                        defIndex = 2;
                    } else if (currentText.equals(getString(R.string.home_threenosalerate))) {
                        defIndex = 3;
                    } else {
                        defIndex = 0;
                    }
                    rightPopWindow.setSelectedPosition(defIndex);
                }

                // A selection sets the label and targetType, keeps timeType, and reloads from page
                // 1.
                rightPopWindow.toggle(buBrFilterLayout
                        , buBrFilterIcon, new RightPopWindow.OnSelectItemListener() {
                            @Override
                            public void onItemSelected(TargetTrendBean targetBean) {
                                buBrFilterText.setText(targetBean.getTargetNm());
                                targetType = targetBean.getTargetType();
                                loadingView.showLoading();
                                loadData(false);
                            }

                        });
            }
        }
    };

    /**
     * Called by StockAuthorityCallback on success to build the brand popup from the authority
     * list, replacing any earlier popup. The label is built from brands[position] and its
     * deptCates[subIndex], giving brand name - department name - group name.
     */
    @SuppressWarnings("ConstantConditions")
    public void showBrandFilter(final List<AuthorityBrandBean> brands) {
        BasePopup popup = StockFilterPopWindow.create(getActivity(), brands, new StockFilterPopWindow.OnSelectBrandListener() {
            @Override
            public void onBrandSelected(int position, int subIndex, String name, String code, String secondCode) {

                if (brands == null || brands.size() == 0) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                builder.append(brands.get(position).getBrandNm()).append("-")
                        .append(brands.get(position).getDeptCates().get(subIndex).getDeptNm()).append("-")
                        .append(brands.get(position).getDeptCates().get(subIndex).getL2GdsGroupNm());

                brandFilterText.setText(builder.toString());
                // The listener's name, code and secondCode arguments are stored as brandCd, deptCd
                // and groupCd for the next query.
                brandCd = name;
                deptCd = code;
                groupCd = secondCode;
                loadingView.showLoading();
                loadData(false);
            }
        });
        popup.apply();
        brandFilterPopWindow = (StockFilterPopWindow) popup;
    }

    /**
     * Passing false starts over at page 1 and the response replaces dataList; passing true keeps
     * the pageNo already advanced by load more, and the response is appended. The page number goes
     * to the controller as a string.
     */
    void loadData(Boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (!isRefresh) {
            pageNo = 1;
        }
        StockController.getInstance(context).queryStockForecastPage(timeType, brandCd, deptCd, groupCd, targetType,
                StringUtils2.appendToString(new StringBuilder(), pageNo, ""), new StockTopCallback());
    }


    /**
     * 分页查询Top货值联动返回结果回调
     */
    private class StockTopCallback extends AjaxCallBackWrapper<StockTopResult> {
        StockTopCallback() {
            super(getBaseActivity());
        }

        @Override
        public void handleErrorType(int errorType) {
            // Request failures also end the pull-refresh spinner, which would otherwise stay
            // visible.
            finishLoading(isRefresh);
            refreshLayout.refreshComplete();
        }

        @Override
        public void handleResult(StockTopResult stockTopResult) {
            // Both the pull-refresh and the load-more spinners are reset before any branch, so
            // every outcome of a response leaves them idle.
            refreshLayout.refreshComplete();
            recyclerView.resetLoadState();
            if (stockTopResult == null) {
                finishLoading(isRefresh);
                return;
            }
            String returnFlag = stockTopResult.getReturnFlag();
            // An empty flag counts as failure, "Y" in any letter case as success, and any other
            // value as a server error with a message.
            if (TextUtils.isEmpty(returnFlag)) {
                finishLoading(isRefresh);
            } else if ("Y".equalsIgnoreCase(returnFlag)) {
                List<StockTopResultList> list = stockTopResult.getDataList();
                // An empty page list shows the no-more state on the loading view and leaves
                // dataList unchanged.
                if (list == null || list.size() == 0) {
                    loadingView.showNotMore();
                    return;
                }
                loadingView.hideAll();

                try {
                    String totalCountStr = stockTopResult.getTotalCount();
                    totalCount = Integer.parseInt(totalCountStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ten items per page. Example: totalCount 25 gives 25 % 10 = 5, so 25 / 10 + 1 = 3
                // pages, and once pageNo reaches 3 load more is switched off. totalCount 0 gives 0
                // pages, so load more is off after the first page.
                int pageCount = totalCount % 10 == 0
                        ? totalCount / 10
                        : totalCount / 10 + 1;
                if (pageNo >= pageCount) {
                    recyclerView.setHasLoadMore(false);
                } else {
                    recyclerView.setHasLoadMore(true);
                }
                // A first-page response replaces the rows; a load-more response is appended after
                // them.
                if (!isRefresh && dataList != null && !dataList.isEmpty()) {
                    dataList.clear();
                }
                dataList.addAll(list);
                // timeType goes along with the rows, so the adapter receives the time type of the
                // current query.
                adapter.updateData(dataList, timeType);
            } else {  //接口错误
                String errorMsg = stockTopResult.getErrorMsg();
                // Only messages longer than 16 characters are reworked through the StringUtils2
                // helpers, split at offset 15; shorter ones are shown as they are.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                    StringBuilder builder = new StringBuilder();
                    errorMsg = StringUtils2.appendRemainder(errorMsg, 15,
                            StringUtils2.appendSubstring(errorMsg, 0, 15, builder, ""), builder);
                }
                // An empty message falls back to the no-data text.
                loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_error_no_data) : errorMsg);
                finishLoading(isRefresh);
            }
        }
    }
}
