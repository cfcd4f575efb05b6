/*
 * Shows a paged ranking list of customers, sorted by a measure picked in a side popup. The caller
 * passes a CommonConditionBean as "ConditionBean". initView reads its sort code and name, fills
 * the popup from two string arrays and loads page 1. Pull-to-refresh, the retry buttons, a popup
 * choice and load-more all go through loadData. pageNo is the shared paging state: a fresh load
 * resets it to 1, load-more increments it first, and each error path of a load-more steps it back.
 * Leaving by the back key or the header arrow returns the current sort code and name with result
 * code 4.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import android.content.Intent;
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
import com.mivaro.snwishdom.home.module.compete.adapter.CompeteCustomersLossAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteCustomerListBean;
import com.mivaro.snwishdom.home.module.compete.bean.LossCustomerBean;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.task.QueryLossCustomerRankTask;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompeteLossCustomerRankActivity extends HomeBaseActivity implements View.OnClickListener {

    /**
     * Page requested by the next loadData call, starting at 1. A failed load-more undoes its
     * increment, so the same page is asked for again next time.
     */
    private int pageNo = 1;
    private ImageView arrowView;
    private TextView typeNameView;
    private LinearLayout typeLayout;
    private RecyclerViewMore listView;
    private CompeteCustomersLossAdapter adapter;
    /**
     * Rows shown by the adapter. loadData changes this instance in place instead of replacing it,
     * because it is the list that was handed to the adapter.
     */
    private List<CompeteCustomerListBean> customerList = new ArrayList<>();
    private HeaderBuilder headerBuilder;
    private OpenplatFormLoadingView loadingView;
    private String selectedName;
    private String selectedType;
    /**
     * Query conditions sent with every page request. Its sort code and name are also what
     * onBackPressed returns.
     */
    CommonConditionBean conditionBean;
    private RightPopWindow popWindow;
    PtrClassicFrameLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compete_loss_costumers_rank;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * 当手机返回键被点击时的逻辑处理
     */
    @Override
    public void onBackPressed() {
        // Reads the sort from conditionBean at exit time, so a choice made in the popup on this
        // screen is what the caller receives.
        String productId = conditionBean.getOrderByCustomer();
        String productName = conditionBean.getOrderByCustomerName();
        Intent intent = new Intent();
        intent.putExtra("orderByCustomerName", productName);
        intent.putExtra("orderByCustomer", productId);
        setResult(4, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_state_type) {
            popWindow.show(typeLayout, arrowView, new RightPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(TargetTrendBean bean) {
                    // Stores the choice in conditionBean so that the next request and the back
                    // result both use it.
                    conditionBean.setOrderByCustomer(bean.getTargetType());
                    conditionBean.setOrderByCustomerName(bean.getTargetNm());
                    typeNameView.setText(bean.getTargetNm());
                    // autoRefresh is posted so it runs after the current click handling. It starts
                    // the pull-to-refresh flow, whose onRefreshBegin reloads from page 1.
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
    protected void initView() {
        // The caller must pass "ConditionBean". A missing or unlisted sort name keeps position 0.
        conditionBean = (CommonConditionBean) getIntent().getSerializableExtra("ConditionBean");
        selectedType = conditionBean.getOrderByCustomer();
        String selectMes = conditionBean.getOrderByCustomerName() == null ? "" : conditionBean.getOrderByCustomerName();
        int selectedPosition = 0;
        // The first listed name also gives position 0. The next four names give positions 1 to 4
        // in the order they are checked.
        if (!selectMes.equals("访客指数")) {
            if (selectMes.equals("成交订单数")) {
                selectedPosition = 1;
            } else if (selectMes.equals("成交转化率")) {
                selectedPosition = 2;
            } else if (selectMes.equals("收藏次数")) {
                selectedPosition = 3;
            } else if (selectMes.equals("加购次数")) {
                selectedPosition = 4;
            }
        }
        // popWindow is created in initData, so this line needs initData to have run first.
        popWindow.setSelectedPosition(selectedPosition);

        //init data
        String defaultTypeCode = selectedType;
        List<String> targetNames = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_customer_rank_name));
        List<String> typeNames = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_customer_rank_type_name));
        ArrayList<TargetTrendBean> typeBeans = new ArrayList<>();
        // Pairs display names with type codes by index. The type array needs at least as many
        // entries as the name array, or get throws.
        for (int i = 0; i < targetNames.size(); i++) {
            TargetTrendBean typeBean = new TargetTrendBean();
            typeBean.setTargetNm(targetNames.get(i));
            typeBean.setTargetType(typeNames.get(i));
            typeBeans.add(typeBean);
        }
        popWindow.updateItems(false, typeBeans);
        //初起加载态，默认选中第一个
        if (TextUtils.isEmpty(defaultTypeCode)) {
            typeNameView.setText(typeBeans.get(0).getTargetNm());
            selectedName = typeBeans.get(0).getTargetNm();
            selectedType = typeBeans.get(0).getTargetType();
            conditionBean.setOrderByCustomerName(selectedName);
            conditionBean.setOrderByCustomer(selectedType);
        } else {
            typeNameView.setText(conditionBean.getOrderByCustomerName());
        }
        adapter = new CompeteCustomersLossAdapter(this, customerList, "detail");
        listView.setAdapter(adapter);
        // Loads page 1 through the same path a refresh uses.
        loadData(false);
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        //标题栏
        headerBuilder = new HeaderBuilder(this);
        ImageView backView = (ImageView) headerBuilder.headView.findViewById(R.id.iv_back);
        backView.setImageResource(R.drawable.ic_home_back);
        ((TextView) headerBuilder.headView.findViewById(com.mivaro.supplychain
                .componentwiget.R.id.tv_title)).setText("顾客去向商品排行");
        // The header arrow goes through onBackPressed, so it returns the same result as the back
        // key.
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        //TagHeader
        typeNameView = (TextView) findViewById(R.id.tv_sub_state_type_name);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        typeLayout = (LinearLayout) findViewById(R.id.lin_state_type);
        typeLayout.setOnClickListener(this);

        listView = (RecyclerViewMore) findViewById(R.id.rv_more);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both retry actions on the full-screen state reload from page 1.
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
        listView.setCanLoadMore(true);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
        listView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and the callback steps it back if that
                // page fails.
                pageNo++;
                loadData(true);
            }
        });

        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is scrolled to its top.
                return MapUtils.isScrolledToTop(content);
            }
        });


        popWindow = new RightPopWindow(this, 0);

    }

    private void loadData(boolean loadMore) {
        // The callback reads the value captured for this call, so a newer call does not change
        // how a pending response is handled.
        final boolean loadingMore = loadMore;
        if (!loadingMore) {
            pageNo = 1;
        }
        // The page number goes to the task as a string, for example "3", together with the current
        // conditions.
        BaseNetTask task = new QueryLossCustomerRankTask(pageNo + "", conditionBean);
        task.setCallBack(new AjaxCallBackWrapper<LossCustomerBean>(this) {

            @Override
            public void handleErrorType(int rc) {
                // An error during load-more keeps the rows already shown and only flags the list
                // footer and shows a toast. An error on a fresh load switches to the full-screen
                // error state.
                loadingView.setFailMessage(getString(R.string.network_error_openplatform));
                if (loadingMore) {
                    pageNo--;
                    listView.showError();
                    showYunTaiToast(getMappedText(getString(R.string.network_error_openplatform)));
                } else {
                    loadingView.showError();
                }
                refreshLayout.refreshComplete();
            }

            @Override
            public void handleResult(LossCustomerBean result) {
                LossCustomerBean bean = (LossCustomerBean) result;
                refreshLayout.refreshComplete();
                // The load-more footer is reset before the result is checked, so a later showError
                // sets its new state.
                listView.resetLoadState();
                if (bean == null) {
                    String errorMsg = getString(R.string.network_error_openplatform);
                    if (loadingMore) {
                        pageNo--;
                        listView.showError();
                        showYunTaiToast(errorMsg);
                    } else {
                        loadingView.showError();
                    }
                    return;
                }
                // A missing return flag counts as an error, "Y" in any letter case as success, and
                // any other value as an error. Each case is handled by load mode.
                String serverNo = bean.getReturnFlag();
                String msg = bean.getErrorMsg();
                if (TextUtils.isEmpty(serverNo)) {
                    if (loadingMore) {
                        pageNo--;
                        listView.showError();
                        showYunTaiToast(getMappedText(msg));
                    } else {
                        loadingView.showError();
                    }
                } else if ("Y".equalsIgnoreCase(serverNo)) {
                    List<CompeteCustomerListBean> list = bean.getDataList();
                    // On a fresh load, a null or empty list shows the no-data state instead of the
                    // error state.
                    if (list == null) {
                        if (loadingMore) {
                            pageNo--;
                            listView.showError();
                            showYunTaiToast(getMappedText(msg));
                        } else {
                            loadingView.showNotMore();
                        }
                    } else if (list.size() > 0) {
                        loadingView.hideAll();
                        //判断是否加载更多
                        int totalCount = Integer.parseInt(bean.getTotalCount());
                        // Pages are counted at 10 rows, rounding up. A total of 25 gives 25 / 10 +
                        // 1 = 3, so load-more turns off once page 3 has loaded, while a total of
                        // 20 gives exactly 2.
                        int pageCount = totalCount % 10 == 0 ? totalCount / 10 : (totalCount / 10) + 1;
                        if (pageNo >= pageCount) {
                            listView.setHasLoadMore(false);
                        } else {
                            listView.setHasLoadMore(true);
                        }
                        // A fresh load replaces the rows, while a load-more appends to them.
                        if (!loadingMore) {
                            if (customerList != null && !customerList.isEmpty()) {
                                customerList.clear();
                            }
                        }
                        if (customerList != null) {
                            customerList.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (loadingMore) {
                            pageNo--;
                            listView.showError();
                            showYunTaiToast(getMappedText(msg));
                        } else {
                            loadingView.showNotMore();
                        }
                    }
                } else {
                    if (loadingMore) {
                        pageNo--;
                        listView.showError();
                        showYunTaiToast(getMappedText(msg));
                    } else {
                        loadingView.showError();
                    }
                }
            }
        });
        task.execute();
    }
}
