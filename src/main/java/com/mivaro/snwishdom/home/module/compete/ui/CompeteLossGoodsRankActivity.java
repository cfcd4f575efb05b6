/*
 * Shows a paged, pull-to-refresh ranking of lost goods, filtered by a CommonConditionBean passed
 * in the launching intent under "ConditionBean". initData binds the header, list, loading view and
 * both popup windows, and initView then reads the bean, fills the popups from string arrays and
 * makes the first request, so initData must run first. loadData sends the page number and the bean
 * to QueryLossGoodRankTask, then replaces or appends rows in the list the adapter shares. Picking
 * a sort metric rewrites the bean and refreshes the list. Leaving returns the chosen metric with
 * result code 2, and a row's menu opens a detail or trend screen.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import common.util.text.helper.StringUtils2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.compete.adapter.CompeteLossGoodsAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankBean;
import com.mivaro.snwishdom.home.module.compete.bean.LossGoodsBean;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.task.QueryLossGoodRankTask;
import com.mivaro.snwishdom.home.module.compete.util.RightItemPopWindow;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 流失商品排行
 */
public class CompeteLossGoodsRankActivity extends HomeBaseActivity implements View.OnClickListener, CompeteLossGoodsAdapter.OnMoreIvClickListener {


    private HeaderBuilder headerBuilder;
    /**
     * Shows the display name of the current sort metric, not a customer type.
     */
    private TextView customersTypeNameText;//客户类型名称
    private ImageView arrowImage;
    private LinearLayout customersTypeLayout;
    private RecyclerViewMore loadMoreRecyclerView;
    PtrClassicFrameLayout refreshLayout;
    private CompeteLossGoodsAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so loadData clears and appends to it in
     * place and then only calls notifyDataSetChanged.
     */
    private List<CompeteRankBean> dataList = new ArrayList<>();
    /**
     * One-based page sent to the task; load-more raises it before the request and each failed
     * load-more lowers it again, so it stays on the last page that loaded.
     */
    private int page = 1;
    private OpenplatFormLoadingView loadingView;

    private RightPopWindow rightPopWindow;
    private RightItemPopWindow rightItemPopWindow;
    private String orderByGoods;
    /**
     * Only assigned when the incoming bean has no sort key; the name actually in use is kept in
     * conditionBean.
     */
    private String orderByGoodsName;
    CommonConditionBean conditionBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compete_loss_goods_rank;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void initView() {
        // A missing extra gives null here and the next line then throws, so callers must always
        // pass the bean.
        conditionBean = (CommonConditionBean) getIntent().getSerializableExtra("ConditionBean");
        orderByGoods = conditionBean.getOrderByGoods();
        // A null name becomes an empty string, so it falls through to the default branch and
        // selects position 0.
        String orderByGoodsName = conditionBean.getOrderByGoodsName() == null ? "" : conditionBean.getOrderByGoodsName();


        // These six labels must match the order of the rank name array loaded below, since the
        // position marks which popup entry is highlighted.
        if (orderByGoodsName.equals("流失金额")) {
            rightPopWindow.setSelectedPosition(0);
        } else if (orderByGoodsName.equals("商详页访客数")) {
            rightPopWindow.setSelectedPosition(1);
        } else if (orderByGoodsName.equals("流向竞品客户数")) {
            rightPopWindow.setSelectedPosition(2);
        } else if (orderByGoodsName.equals("流向竞品率")) {
            rightPopWindow.setSelectedPosition(3);
        } else if (orderByGoodsName.equals("收藏后流失人数")) {
            rightPopWindow.setSelectedPosition(4);
        } else if (orderByGoodsName.equals("加购后流失人数")) {
            rightPopWindow.setSelectedPosition(5);
        } else {
            rightPopWindow.setSelectedPosition(0);
        }

        // The name and type arrays are read in parallel by index, so the type array must be at
        // least as long as the name array or get(i) throws.
        List<String> lossRankList = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_good_rank_name));
        List<String> lossRankTypeList = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_good_rank_type_name));
        ArrayList<TargetTrendBean> targetTrendBeanArrayList = new ArrayList<>();
        TargetTrendBean targetTrendBean;
        // Each pass builds a bean with the name at index i, and the loop update hands it, the type
        // at the same index and the target list to the helper, whose return value becomes the next
        // index.
        for (int i = 0; i < lossRankList.size(); i = StringUtils2.addAndAdvance(targetTrendBean, lossRankTypeList.get(i), targetTrendBeanArrayList, targetTrendBean, i, 1)) {
            targetTrendBean = new TargetTrendBean();
            targetTrendBean.setTargetNm(lossRankList.get(i));
        }
        this.rightPopWindow.updateItems(true, targetTrendBeanArrayList);
        // With a sort key already in the bean, the passed name is shown as is. Otherwise the first
        // array entry becomes the default and is written back into the bean, so both the request
        // and the result sent back on exit carry it. An empty name array makes get(0) throw here.
        if (!TextUtils.isEmpty(orderByGoods)) {
            customersTypeNameText.setText(conditionBean.getOrderByGoodsName());
        } else {
            customersTypeNameText.setText(targetTrendBeanArrayList.get(0).getTargetNm());
            this.orderByGoodsName = targetTrendBeanArrayList.get(0).getTargetNm();
            orderByGoods = targetTrendBeanArrayList.get(0).getTargetType();
            conditionBean.setOrderByGoodsName(this.orderByGoodsName);
            conditionBean.setOrderByGoods(orderByGoods);

        }

        // Builds the per-row menu from a second pair of parallel name and type arrays, with the
        // same length rule as above.
        List<String> popList = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_good_item_name));
        List<String> popTypeList = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_good_item_type_name));
        ArrayList<TargetTrendBean> popWindowList = new ArrayList<>();
        TargetTrendBean targetTrendBean2;
        for (int i = 0; i < popList.size(); i = StringUtils2.addAndAdvance(targetTrendBean2, popTypeList.get(i), popWindowList, targetTrendBean2, i, 1)) {
            targetTrendBean2 = new TargetTrendBean();
            targetTrendBean2.setTargetNm(popList.get(i));
        }

        rightItemPopWindow.updateItems(false, popWindowList);
        // 初始化适配器
        adapter = new CompeteLossGoodsAdapter(this, dataList,this,"detail");
        adapter.setMoreIvClickListener(this);
        loadMoreRecyclerView.setAdapter(adapter);
        // A first load, which resets page to 1 and replaces any rows.
        loadData(false);
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        headerBuilder = new HeaderBuilder(this);
        ((ImageView) headerBuilder.headView.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);
        ((TextView) headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title)).setText("流失商品排行");
        // The header back arrow returns the same result as onBackPressed, so the caller gets the
        // current sort choice whichever way the screen is left.
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderByGoodsName = conditionBean.getOrderByGoodsName();
                String orderByGoods = conditionBean.getOrderByGoods();
                Intent intent = new Intent();
                intent.putExtra("orderByGoodsName", orderByGoodsName);
                intent.putExtra("orderByGoods", orderByGoods);
                setResult(2, intent);
                finish();
            }
        });
        customersTypeNameText = (TextView) findViewById(R.id.tv_customers_type_name);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        customersTypeLayout = (LinearLayout) findViewById(R.id.lin_customers_type);
        customersTypeLayout.setOnClickListener(this);

        loadMoreRecyclerView = (RecyclerViewMore) findViewById(R.id.rv_more);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both retry taps reload from page 1, because only a full load drives this view.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadData(false);
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadData(false);
            }
        });
        // 加载更多
        loadMoreRecyclerView.setCanLoadMore(true);
        loadMoreRecyclerView.setHasFixedSize(true);
        loadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) loadMoreRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Raises page before the request. loadData's failure paths lower it again, so a retry asks
        // for the same page.
        loadMoreRecyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadData(true);
            }
        });

        // 刷新
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        // Pulling down reloads from page 1, and the pull is only allowed once the list content is
        // scrolled to the top.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return MapUtils.isScrolledToTop(content);
            }
        });

        // Created here rather than in initView because initView calls setSelectedPosition and
        // updateItems on these windows.
        rightPopWindow = new RightPopWindow(this, 0);
        rightItemPopWindow = new RightItemPopWindow(this);
    }


    /**
     * 加载数据
     */
    private void loadData(final boolean isLoadMore) {
        // Captured as a final local so the callback can tell a load-more apart from a full reload
        // when it finishes.
        final boolean loadingMore = isLoadMore;
        if (!loadingMore) {
            page = 1;
        }
        // The page goes out as a string, and the shared conditionBean carries the current sort key
        // and any goods code.
        QueryLossGoodRankTask<LossGoodsBean> rankTask = new QueryLossGoodRankTask<>(page + "", conditionBean);
        rankTask.setCallBack(new AjaxCallBackWrapper<LossGoodsBean>(CompeteLossGoodsRankActivity.this) {

            @Override
            public void handleErrorType(int errorType) {
                // A load-more failure rolls page back and shows the footer error plus a toast so
                // the loaded rows stay visible, while a full load swaps to the error view. The
                // pull header is closed in both cases.
                loadingView.setFailMessage(getString(R.string.network_error_openplatform));
                String errorMessage = getMappedText(getString(R.string.network_error_openplatform));
                if (loadingMore) {
                    page--;
                    loadMoreRecyclerView.showError();
                    showYunTaiToast(errorMessage);
                } else {
                    loadingView.showError();
                }
                refreshLayout.refreshComplete();
            }

            @Override
            public void handleResult(LossGoodsBean result) {
                LossGoodsBean lossGoodsBean = (LossGoodsBean) result;
                // Both the pull header and the load-more footer are reset first, so every branch
                // below ends with neither spinner running.
                refreshLayout.refreshComplete();
                loadMoreRecyclerView.resetLoadState();
                // A null result is treated like a network error.
                if (lossGoodsBean == null) {
                    String errorMessage = getString(R.string.network_error_openplatform);
                    if (loadingMore) {
                        page--;
                        loadMoreRecyclerView.showError();
                        showYunTaiToast(errorMessage);
                    } else {
                        loadingView.showError();
                    }
                } else {
                    String returnFlag = lossGoodsBean.getReturnFlag();
                    String errorMsg = lossGoodsBean.getErrorMsg();
                    // An empty flag counts as a failure, and only a case-insensitive "Y" counts as
                    // success.
                    if (TextUtils.isEmpty(returnFlag)) {
                        if (loadingMore) {
                            page--;
                            loadMoreRecyclerView.showError();
                            errorMsg = getMappedText(errorMsg);
                            showYunTaiToast(errorMsg);
                        } else {
                            loadingView.showError();
                        }
                    } else {
                        if ("Y".equalsIgnoreCase(returnFlag)) {
                            List<CompeteRankBean> rankBeanList = lossGoodsBean.getDataList();
                            // A null list on a full load shows the no-data view rather than the
                            // error view, but on a load-more it is a failure.
                            if (rankBeanList == null) {
                                if (loadingMore) {
                                    page--;
                                    errorMsg = getMappedText(errorMsg);
                                    loadMoreRecyclerView.showError();
                                    showYunTaiToast(errorMsg);
                                } else {
                                    loadingView.showNotMore();
                                }
                            } else if (rankBeanList.size() > 0) {
                                loadingView.hideAll();
                                // Throws NumberFormatException if totalCount is null or not a
                                // whole number.
                                int togo = Integer.parseInt(lossGoodsBean.getTotalCount());
                                // Rounds up at ten rows per page, e.g. a total of 25 gives 25 % 10
                                // = 5, so 25 / 10 + 1 = 3 pages, and loading page 3 switches
                                // load-more off, while a total of 20 gives exactly 2 pages.
                                int pageCount = togo % 10 != 0 ? togo / 10 + 1 : togo / 10;
                                if (page >= pageCount) {
                                    // 不再加载更多
                                    loadMoreRecyclerView.setHasLoadMore(false);
                                } else {
                                    loadMoreRecyclerView.setHasLoadMore(true);
                                }
                                // A full load clears old rows before adding, while a load-more
                                // appends after them.
                                if (!loadingMore) {
                                    if (dataList != null && !dataList.isEmpty()) {
                                        dataList.clear();
                                    }
                                }
                                if (dataList != null) {
                                    dataList.addAll(rankBeanList);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page is handled like a null list.
                                if (loadingMore) {
                                    page--;
                                    loadMoreRecyclerView.showError();
                                    errorMsg = getMappedText(errorMsg);
                                    showYunTaiToast(errorMsg);
                                } else {
                                    loadingView.showNotMore();
                                }
                            }
                        } else {
                            // Any flag other than "Y" is a server-side failure and is handled like
                            // a network error.
                            if (loadingMore) {
                                page--;
                                loadMoreRecyclerView.showError();
                                errorMsg = getMappedText(errorMsg);
                                showYunTaiToast(errorMsg);
                            } else {
                                loadingView.showError();
                            }
                        }
                    }
                }

            }
        });
        // Results arrive in the callback, and nothing in this method waits for them.
        rankTask.execute();
    }


    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Only the sort selector is routed through this listener, and other ids are ignored.
        if (i == R.id.lin_customers_type) {
            rightPopWindow.show(customersTypeLayout, arrowImage, new RightPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(TargetTrendBean itemModule) {
                    // 点击筛选项时，刷新表格数据
                    conditionBean.setOrderByGoods(itemModule.getTargetType());
                    conditionBean.setOrderByGoodsName(itemModule.getTargetNm());
                    customersTypeNameText.setText(itemModule.getTargetNm());
                    // autoRefresh starts the pull-to-refresh, which calls onRefreshBegin and so
                    // loadData(false). Posting it queues the call to run after the current
                    // selection callback returns.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefresh();
                        }
                    });
                }
            });

        }

    }

    @Override
    public void onBackPressed() {
        // Returns the bean's current sort key and name with result code 2 and finishes without
        // calling the superclass method.
        String orderByGoodsName = conditionBean.getOrderByGoodsName();
        String orderByGoods = conditionBean.getOrderByGoods();
        Intent intent = new Intent();
        intent.putExtra("orderByGoodsName", orderByGoodsName);
        intent.putExtra("orderByGoods", orderByGoods);
        setResult(2, intent);
        finish();
    }

    @Override
    public void onMoreIvClick(ImageView view, final List<CompeteRankBean> rankList, final int position) {

        rightItemPopWindow.show(view, null, new RightItemPopWindow.OnSelectItemListener() {
            @Override
            public void onItemSelected(TargetTrendBean itemModule) {
                // Writes the row's code into the shared bean, so it also goes out with every later
                // list request from this screen.
                conditionBean.setGdsCd(rankList.get(position).getBrandOrGdsCd());
                // Actions are chosen by comparing the item's display name with these literals, and
                // any other name does nothing.
                if (itemModule.getTargetNm().equals("顾客流失详情")) {
                    Intent intent = new Intent();
                    // Passes the bean under the same key this activity reads, so the detail screen
                    // gets the current sort choice and the row's code.
                    intent.putExtra("ConditionBean", conditionBean);
                    intent.setClass(CompeteLossGoodsRankActivity.this, CompeteLossGoodsRankDetailActivity.class);
                    startActivity(intent);
                } else if (itemModule.getTargetNm().equals("趋势")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "商品流失趋势");
                    // The trend screen receives the row bean itself as a Serializable, not the
                    // condition bean.
                    bundle.putSerializable("data", (Serializable) rankList.get(position));
                    openActivity(CompeteBrandGoodsTrendActivity.class, bundle);
                }
            }
        });
    }

}
