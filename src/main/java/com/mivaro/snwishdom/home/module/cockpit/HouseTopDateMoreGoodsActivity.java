/*
 * Shows the top-ranked goods for one index and sort order. It loads them through
 * HouseController.requestSalesRanking, using the filter that arrives in the launching intent.
 * initData finds the views and wires the loading view's retry callbacks. initView then reads the
 * intent extras, builds the adapter and posts AutoRefresh, whose pull-to-refresh start calls
 * loadGoods. initView uses views found in initData, so initData must run first. Picking another
 * sort in the popup changes orderType and posts a new refresh, and leaving the page posts a
 * TopDateEvent with the current index and sort.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.cockpit.adapter.TopCategoryGoodsAdapter;
import com.mivaro.snwishdom.home.module.cockpit.bean.HouseFilterBean;
import com.mivaro.snwishdom.home.module.cockpit.bean.top.HouseTopData;
import com.mivaro.snwishdom.home.module.cockpit.bean.top.HouseTopDataDetail;
import com.mivaro.snwishdom.home.module.cockpit.controller.HouseController;
import com.mivaro.snwishdom.home.module.cockpit.event.TopDateEvent;
import com.mivaro.snwishdom.home.module.cockpit.widget.TopFilterPopWindow;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state for the loaders: dataIndex, orderType and searchFilter are read by every loadGoods
 * call, so changing orderType and refreshing is enough to reload with the new sort.
 */
public class HouseTopDateMoreGoodsActivity extends HomeBaseActivity implements View.OnClickListener {
    private TopCategoryGoodsAdapter goodsAdapter;
    private TextView indexTextView;
    private TextView orderTypeView;
    private TextView extraTagView;
    private ImageView arrowView;
    private LinearLayout filterLayout;
    private TopFilterPopWindow filterPopWindow;
    PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    String dataIndex;
    String orderType;
    private OpenplatFormLoadingView loadingView;
    private HouseFilterBean searchFilter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_more;
    }
    @Override
    protected void initData() {

        applyStatusBarColor(R.color.home_color_ffffff, true, false);

        HeaderBuilder builder = new HeaderBuilder(this);
        builder.setTitleRes(R.string.home_house_top);
        ImageView imageView = builder.headView.findViewById(R.id.iv_back);
        imageView.setImageResource(R.drawable.ic_home_back);
        // The back icon goes through BackClickListener, which posts the same TopDateEvent as
        // onBackPressed before finishing.
        builder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new BackClickListener(this));

        indexTextView = findViewById(R.id.tv_top_category_tag_second);
        orderTypeView = findViewById(R.id.tv_top_category_tag_third);
        extraTagView = findViewById(R.id.tv_top_category_tag_third_s);
        arrowView = findViewById(R.id.img_top_category_ud);
        filterLayout = findViewById(R.id.lin_top_category_filter_third);
        refreshLayout = findViewById(R.id.ptr_top_more_data);
        loadingView = findViewById(R.id.top_loading_view);
        recyclerView = findViewById(R.id.rv_top_more_category);
        // The loading, error and no-data layouts of the loading view all get the same white
        // background as the page.
        FrameLayout uflLoadingLayout = loadingView.findViewById(R.id.fl_loading);
        FrameLayout uflErrorLayout = loadingView.findViewById(R.id.fl_error);
        FrameLayout uflNotMoreLayout = loadingView.findViewById(R.id.fl_not_more);
        uflLoadingLayout.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        uflErrorLayout.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        uflNotMoreLayout.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        LinearLayout emptyNotDataLayout = uflNotMoreLayout.findViewById(R.id.layout_empty_auth_data);
        // This cast assumes the first child of the empty-data layout is an ImageView; any other
        // child type throws ClassCastException.
        ImageView emptImageView = (ImageView) emptyNotDataLayout.getChildAt(0);
        emptImageView.setImageResource(R.drawable.ic_error_no_data);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both retry paths show the spinner and reload with the same searchFilter, so a null
        // filter from the intent would fail here as well.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadGoods(HouseTopDateMoreGoodsActivity.this,searchFilter);
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadGoods(HouseTopDateMoreGoodsActivity.this,searchFilter);

            }
        });





    }


    /**
     * Sends the filter's date, channel, brand and group fields plus the page's index and sort key.
     * The callback always ends the pull-to-refresh first, then picks a state from returnFlag:
     * empty means error, "Y" means data or the no-data view, and any other value means error. bean
     * must be non-null, and goodsAdapter must exist when rows come back.
     */
    private void loadGoods(Context context,HouseFilterBean bean){

        HouseController.getInstance(context).requestSalesRanking(bean.getBeginDate(),bean.getEndDate(),bean.getBeginCmpDate(),bean.getEndCmpDate(),bean.getTimeType(),bean.getChCd(),bean.getTerCd(),bean.getBrandCd(),bean.getDeptCd(),bean.getL2GdsGroupCd(),
                dataIndex+"",orderType,new AjaxCallBackWrapper<HouseTopData>(this){

                    @Override
                    public void handleErrorType(int errorType) {
                                // The error path ends the refresh and shows the error state so a retry is possible.
                                refreshLayout.refreshComplete();
                                loadingView.showError();
                    }

                    @Override
                    public void handleResult(HouseTopData object) {
                        HouseTopData data= (HouseTopData) object;
                        refreshLayout.refreshComplete();
                        String  returnFlag=data.getReturnFlag();
                        String message=data.getErrorMsg();
                        // A server message replaces the loading view's fail text, and it stays
                        // there for later errors until replaced.
                        if(TextUtils.isEmpty(returnFlag)){//错误

                            if (!TextUtils.isEmpty(message)) {
                                loadingView.setFailMessage(message);
                            }
                            loadingView.showError();
                        }else if("Y".equalsIgnoreCase(returnFlag)){
                            List<HouseTopDataDetail> dataDetails=data.getDataList();
                            if (dataDetails!=null&&dataDetails.size()>0){

                                loadingView.hideAll();

                                // At most 50 rows are shown. With 80 rows, subList(0,50) keeps the
                                // first 50. With exactly 50, the whole list is kept. With 30, the
                                // list passes through unchanged.
                                if (data.getDataList().size()>=50){
                                    goodsAdapter.updateData(data.getDataList().subList(0,50));
                                }else{
                                    goodsAdapter.updateData(data.getDataList());
                                }

                            }else{
                                // An empty success list shows the no-data state, using the
                                // server's message when one is given.
                                if (!TextUtils.isEmpty(message)){
                                    loadingView.setNoMoreMessage(message);
                                }
                                loadingView.showNotMore();
                            }

                        }else{
                            if (!TextUtils.isEmpty(message)) {
                                loadingView.setFailMessage(message);
                            }
                            loadingView.showError();
                        }

                    }
                });
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        // A missing "beanForSearch" extra leaves searchFilter null, and the first loadGoods would
        // then dereference it.
        searchFilter= (HouseFilterBean) intent.getSerializableExtra("beanForSearch");
        dataIndex = intent.getStringExtra("index");
        orderType = intent.getStringExtra("orderType");




        List<HouseTopDataDetail> houseTopDataDetails = new ArrayList<>();

        indexTextView.setText(getString(R.string.home_top_order_index_goods));

        // The extra tag column appears only for index "1" or "2", the same indexes that create the
        // adapter with the true flag.
        if ("1".equals(dataIndex) || "2".equals(dataIndex)) {
            extraTagView.setVisibility(View.VISIBLE);
        } else {
            extraTagView.setVisibility(View.GONE);
        }

        // Any other orderType leaves the sort label as the layout defines it.
        if ("totAmnt".equals(orderType)) {
            orderTypeView.setText(getString(R.string.home_order_type_totAmnt));
        } else if ("totQty".equals(orderType)) {
            orderTypeView.setText(getString(R.string.home_order_type_totQty));
        }
        filterLayout.setOnClickListener(this);
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                loadGoods(HouseTopDateMoreGoodsActivity.this,searchFilter);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start only when the list is scrolled to its top, so a
                // downward drag mid-list scrolls instead of refreshing.
                if (!MapUtils.isScrolledToTop(content)) {
                    return false;
                }
                return true;
            }
        });
        LinearLayoutManager linearLayout=new LinearLayoutManager(this);
        linearLayout.setSmoothScrollbarEnabled(true);
        linearLayout.setAutoMeasureEnabled(true);
        // set performance
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayout);
        // Only index "1", "2" or "3" creates an adapter, and they differ only in the boolean flag. Any
        // other index leaves goodsAdapter null.
        if ("1".equals(dataIndex) || "2".equals(dataIndex)) {
            goodsAdapter = new TopCategoryGoodsAdapter(houseTopDataDetails, this, true);
        } else if ("3".equals(dataIndex)) {
            goodsAdapter = new TopCategoryGoodsAdapter(houseTopDataDetails, this, false);
        }
        recyclerView.setAdapter(goodsAdapter);
        // Posting defers autoRefresh until the refresh layout is attached and laid out.
        // autoRefresh then starts the first load through onRefreshBegin.
        refreshLayout.post(new AutoRefresh(this));

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_top_category_filter_third) {
            // The popup is built once, with the initial selection 0 for "totAmnt", 1 for "totQty"
            // and -1 for anything else. Later sort changes reuse this instance rather than
            // rebuilding it.
            if (filterPopWindow == null) {
                int index = 0;
                if ("totAmnt".equals(orderType)) {
                    index = 0;
                } else if ("totQty".equals(orderType)) {
                    index = 1;
                } else {
                    index = -1;
                }

                filterPopWindow = new TopFilterPopWindow(HouseTopDateMoreGoodsActivity.this, index);
            }
            filterPopWindow.showAnchored(filterLayout, arrowView, new TopFilterPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(int position) {
                    // Only positions 0 and 1 map to sort keys. Each updates the label and
                    // orderType before posting a refresh, so the next loadGoods sends the new key.
                    // Other positions change nothing.
                    if (position == 0) {
                        orderTypeView.setText(getString(R.string.home_order_type_totAmnt));
                        orderType = "totAmnt";
                        refreshLayout.post(new AutoRefresh(HouseTopDateMoreGoodsActivity.this));
                    } else if (1 == position) {
                        orderTypeView.setText(getString(R.string.home_order_type_totQty));
                        orderType = "totQty";
                        refreshLayout.post(new AutoRefresh(HouseTopDateMoreGoodsActivity.this));
                    }
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event carries the last chosen index and sort, so whoever receives it sees any sort
        // change made on this page.
        EventBus.getDefault().post(new TopDateEvent(286326785,dataIndex,orderType));
    }


    /**
     * This is a static nested class holding the activity explicitly, so the back action reads the
     * activity's current dataIndex and orderType at click time.
     */
    static class BackClickListener implements View.OnClickListener {
        final  HouseTopDateMoreGoodsActivity   activity;

        BackClickListener(HouseTopDateMoreGoodsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new TopDateEvent(286326785, this.activity.dataIndex, this.activity.orderType));
            this.activity.finishActivity();
        }
    }

    /**
     * Runs autoRefresh on the activity's refresh layout when posted, which shows the header and
     * triggers loadGoods through the PtrHandler.
     */
    static class AutoRefresh implements Runnable {
        final  HouseTopDateMoreGoodsActivity  activity;

        AutoRefresh(HouseTopDateMoreGoodsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.refreshLayout.autoRefresh();
        }
    }
}
