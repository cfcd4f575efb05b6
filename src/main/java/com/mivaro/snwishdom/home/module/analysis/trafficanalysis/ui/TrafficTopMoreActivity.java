/*
 * Shows the full traffic ranking list with pull-to-refresh, paged load-more and a metric filter
 * that changes the sort order. initData finds the views, wires the listeners and fills the filter
 * popup; initView takes the request passed in the intent, attaches the adapter and sends the first
 * request. Every load goes through requestData, which sets the page on the shared request and
 * records in loadMore whether it is a refresh. The one callback reads that flag to replace or
 * append rows and to pick which error view to show. The filter popup writes its metric type into
 * the request's orderBy and reloads from page 1.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.TopTrafficAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.controller.TrafficController;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TargetTrendBean;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop.TrafficTopRequest;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop.TrafficTopResult;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop.TrafficTopResultList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.util.RightPopWindow;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description: 流量统计排行更多页
 */
public class TrafficTopMoreActivity extends HomeBaseActivity {

    private PtrClassicFrameLayout ptrFrame;
    private RecyclerViewMore recyclerView;
    private TopTrafficAdapter adapter;
    /**
     * Rows given to the adapter at construction; the callback clears and appends this list in
     * place and then notifies the adapter.
     */
    private List<TrafficTopResultList> dataList = new ArrayList<>();

    private OpenplatFormLoadingView loadingView;
    private LinearLayout filterLayout;
    private ImageView filterIcon;
    private TextView filterText;
    private RightPopWindow popWindow;

    /**
     * Filter and paging state sent with each request; initView replaces this default with the
     * "trafficTopRequest" intent extra, and later steps set its page and orderBy.
     */
    private TrafficTopRequest request = new TrafficTopRequest();
    /**
     * Page asked for by the last load-more. It is advanced before the request is built. Refreshes
     * and filter changes send page 1 and reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Kind of the request last sent: true for load-more, false for refresh. There is one flag for
     * all requests, each requestData call overwrites it, and the callback reads it to choose
     * between appending and replacing.
     */
    private boolean loadMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_traffic_top_more;
    }

    /**
     * Uses recyclerView, which initData assigns, so it needs initData to have run first; it ends
     * by loading page 1 as a refresh.
     */
    @Override
    protected void initView() {
        //请求的实体类参数传递
        request = (TrafficTopRequest) getIntent().getSerializableExtra("trafficTopRequest");
        //设置RecyclerView 为 纵向滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        // 关闭RecyclerView 嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // 排行列表适配器
        adapter = new TopTrafficAdapter(dataList, this);
        recyclerView.setAdapter(adapter);
        //  进行流量统计排行 向服务器发送网络请求
        requestData(false);
    }

    @Override
    protected void initData() {
        // 定制头布局
        HeaderBuilder builder = new HeaderBuilder(this);
        builder.setTitleRes(R.string.home_house_top);
        ImageView imageView = (ImageView) builder.headView.findViewById(R.id.iv_back);
        imageView.setImageResource(R.drawable.ic_home_back);
        builder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_more_data);
        recyclerView = (RecyclerViewMore) findViewById(R.id.rv_top_traffic);
        // Popup for the metric filter, created with row 0 selected; its items are filled in at the
        // end of this method.
        popWindow = new RightPopWindow(this, 0);
        filterLayout = (LinearLayout) findViewById(R.id.lin_top_block_filter_bu_br);
        filterIcon = (ImageView) findViewById(R.id.img_top_block_bu_br);
        filterText = (TextView) findViewById(R.id.tv_top_block_choose_bu_br);
        filterLayout.setOnClickListener(filterClickListener);

        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both the no-data view and the error view reload page 1 as a refresh, after switching to
        // the loading state.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                requestData(false);
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                requestData(false);
            }
        });
        // 注册下拉刷新
        ptrFrame.setHeaderView(RefreshHead.getInstance().bindHeader(this, ptrFrame));
        ptrFrame.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, ptrFrame));
        // A pull-down reloads page 1, and it can only start while the list content is scrolled to
        // its top.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                requestData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return MapUtils.isScrolledToTop(content);
            }
        });
        // Load-more advances pageNo before the request is built; showLoadFailure steps it back if
        // that page fails.
        recyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                requestData(true);
            }
        });
        //popwindow数据展示
        List<String> itemName = Arrays.asList(getResources().getStringArray(R.array.home_ld_traffic_top_item_name));
        List<String> itemType = Arrays.asList(getResources().getStringArray(R.array.home_ld_traffic_top_item_type));
        List<TargetTrendBean> items = new ArrayList<>();
        for (int i = 0; i < itemName.size(); i++) {
            TargetTrendBean item = new TargetTrendBean();
            item.setTargetNm(itemName.get(i));
            item.setTargetType(itemType.get(i));
            items.add(item);
        }
        popWindow.setItems(false,items);
    }

    /**
     * A failed load-more undoes its page step so the next scroll asks for the same page again:
     * pageNo 3 fails, drops to 2, and the next onLoadMore sends 3 again. A failed refresh shows
     * the full-screen error view instead.
     */
    private void showLoadFailure(Boolean isLoadMore) {
        if (isLoadMore) {
            pageNo--;
            recyclerView.showError();
        } else {
            loadingView.showError();
        }
    }

    /**
     * A refresh resets pageNo and sends "1"; a load-more sends the pageNo already advanced by
     * onLoadMore, so after two load-mores it sends "3". The flag is stored first so the callback
     * can read it.
     */
    private void requestData(Boolean isloadMore) {
        loadMore = isloadMore;
        if (!isloadMore) {
            pageNo = 1;
            request.setPageNo("1");
        } else {
            request.setPageNo(pageNo + "");
        }
        TrafficController.getInstance(this).requestTrafficTop(request, callback);
    }

    /**
     * Single callback for every request; it relies on loadMore still describing the request that
     * is answering.
     */
    private AjaxCallBackWrapper<TrafficTopResult> callback = new AjaxCallBackWrapper<TrafficTopResult>(this) {
        @Override
        public void handleErrorType(int errorType) {
            // Network errors swap in a network error text before the error view is shown, and the
            // pull-to-refresh header is stopped as well.
            loadingView.setFailMessage(getString(R.string.web_error_text));
            showLoadFailure(loadMore);
            ptrFrame.refreshComplete();
            showYunTaiToastRes(R.string.network_warn);
        }

        @Override
        public void handleResult(TrafficTopResult object) {
            TrafficTopResult trafficTopResult = (TrafficTopResult) object;
            // The refresh header and the load-more footer are reset first so every path below
            // leaves them idle.
            ptrFrame.refreshComplete();
            recyclerView.resetLoadState();
            if (trafficTopResult == null) {
                showLoadFailure(loadMore);
                return;
            }
            // A missing or empty flag counts as a failure, the same as a null result.
            String returnFlag = trafficTopResult.getReturnFlag();
            if (TextUtils.isEmpty(returnFlag)) {
                showLoadFailure(loadMore);
                return;
            }
            // Y 表示数据返回成功
            if ("Y".equalsIgnoreCase(returnFlag)) {
                List<TrafficTopResultList> resultLists = trafficTopResult.getDataList();
                // An empty page on load-more turns load-more off. Otherwise it shows the no-data
                // view, and rows already loaded are not cleared.
                if (resultLists == null || resultLists.size() == 0) {
                    if (loadMore) {
                        recyclerView.setHasLoadMore(false);
                    } else {
                        loadingView.showNotMore();
                    }
                    return;
                }
                loadingView.hideAll();
                // totalPage holds the row count of this page, not a page count: fewer than 10 rows
                // is taken as the last page, so 7 rows turn load-more off while 10 rows keep it
                // on.
                int totalPage = 0;
                try {
                    totalPage = resultLists.size();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (totalPage < 10) {
                    recyclerView.setHasLoadMore(false);
                } else {
                    recyclerView.setHasLoadMore(true);
                }
                // A refresh drops the old rows before the new page is added; a load-more appends
                // after them.
                if (!loadMore) {
                    if (dataList != null && !dataList.isEmpty()) {
                        dataList.clear();
                    }
                }
                dataList.addAll(resultLists);
                adapter.notifyDataSetChanged();
            } else {
                // Any other flag is a server-side failure: the failure view is shown and the
                // server's error message is toasted.
                showLoadFailure(loadMore);
                String errorMessage = trafficTopResult.getErrorMsg();
                showYunTaiToast(errorMessage);
            }
        }
    };


    // popwindow点击监听事件
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lin_top_block_filter_bu_br) {
                String itemName = filterText.getText().toString();
                // Maps the current label back to its popup row so the popup highlights the metric
                // in use: the home_pv text or any unmatched text gives 0, home_uv gives 1, and so
                // on up to 6. These indexes only line up if home_ld_traffic_top_item_name lists
                // the metrics in this order.
                int selectedPosition = 0;
                if (!itemName.equals(getString(R.string.home_pv))) {
                    if (itemName.equals(getString(R.string.home_uv))) {
                        selectedPosition = 1;
                    } else if (itemName.equals(getString(R.string.home_payuvrate))) {
                        selectedPosition = 2;
                    } else if (itemName.equals(getString(R.string.home_outstockrate))) {
                        selectedPosition = 3;
                    } else if (itemName.equals(getString(R.string.home_avgstaytime))) {
                        selectedPosition = 4;
                    } else if (itemName.equals(getString(R.string.home_cartnum))) {
                        selectedPosition = 5;
                    } else if (itemName.equals(getString(R.string.home_clctnum))) {
                        selectedPosition = 6;
                    }
                }
                popWindow.setSelectedPosition(selectedPosition);
                // The popup opens under the filter bar and turns filterIcon; a choice sets the
                // label and orderBy and reloads from page 1 as a refresh.
                popWindow.toggle(filterLayout, filterIcon, new RightPopWindow.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(TargetTrendBean selectedItem) {
                        filterText.setText(selectedItem.getTargetNm());
                        request.setOrderBy(selectedItem.getTargetType());
                        loadingView.showLoading();
                        requestData(false);
                    }
                });
            }
        }
    };

    @Override
    public String getPageName() {
        return null;
    }
}
