/*
 * Shows a pull-to-refresh list of the rows returned by the controller's sales-ranking request,
 * using filters passed in the starting intent and a sort order the user can switch between two
 * values. initData must run first, because it sets up the header, finds all views and configures
 * the loading view, whose retry taps reload the data. initView then reads the intent extras,
 * labels the tags, wires the refresh handler and list, and posts the first auto-refresh. Every
 * refresh goes from onRefreshBegin to loadBrandData, whose callback ends the refresh and picks the
 * list, empty or error state. Leaving by the back key or the back icon posts a TopDateEvent with
 * the current pageIndex and orderType.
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
import com.mivaro.snwishdom.home.module.cockpit.adapter.TopCategoryBrandAdapter;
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

public class HouseTopDateMoreBrandActivity extends HomeBaseActivity implements View.OnClickListener {
    private TextView secondTagView;
    private TextView thirdTagView;
    private TextView thirdTagExtraView;
    private LinearLayout filterView;
    private ImageView arrowView;
    /**
     * Created on the first tap of the filter and then reused, so its preselected row comes from
     * orderType at that first tap only.
     */
    private TopFilterPopWindow filterPopWindow;
    PtrClassicFrameLayout refreshLayout;
    private RecyclerView brandRecyclerView;
    private TopCategoryBrandAdapter brandAdapter;
    private HouseFilterBean filterBean;
    private OpenplatFormLoadingView loadingView;
    /**
     * Index and sort order from the intent. Both are sent with every request and posted back on
     * exit. orderType is changed only by the filter popup, to totAmnt or totQty.
     */
    String pageIndex;
    String orderType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_more;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super.onBackPressed with the same event code as the back icon, so either
        // way of leaving reports the latest sort order.
        EventBus.getDefault().post(new TopDateEvent(286326785, pageIndex, orderType));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_top_category_filter_third) {
            if (filterPopWindow == null) {
                // Maps the current sort order to the popup's preselected row: totAmnt to 0, totQty
                // to 1, anything else to -1.
                int orderIndex = -1;
                if ("totAmnt".equals(orderType)) {
                    orderIndex = 0;
                } else if ("totQty".equals(orderType)) {
                    orderIndex = 1;
                }
                filterPopWindow = new TopFilterPopWindow(this, orderIndex);
            }
            filterPopWindow.showAnchored(filterView, arrowView, new TopFilterPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(int position) {
                    // Row 0 chooses totAmnt and row 1 chooses totQty; other positions change
                    // nothing. The refresh is posted rather than run directly, and autoRefresh
                    // leads to onRefreshBegin, which reloads with the new orderType.
                    if (position == 0) {
                        thirdTagView.setText(getString(R.string.home_order_type_totAmnt));
                        orderType = "totAmnt";
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.autoRefresh();
                            }
                        });

                    } else if (1 == position) {
                        thirdTagView.setText(getString(R.string.home_order_type_totQty));
                        orderType = "totQty";
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.autoRefresh();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void initView() {
        // Uses views found in initData, so initData must already have run or these fields are
        // null.
        Intent intent = getIntent();
        filterBean = (HouseFilterBean) intent.getSerializableExtra("beanForSearch");
        pageIndex = intent.getStringExtra("index");
        orderType = intent.getStringExtra("orderType");
        List<HouseTopDataDetail> list = new ArrayList<>();
        secondTagView.setText(getString(R.string.home_top_order_index_brand));
        // The extra third tag is shown only for page index "1" or "2"; a null or any other index
        // hides it.
        if ("1".equals(pageIndex) || "2".equals(pageIndex)) {
            thirdTagExtraView.setVisibility(View.VISIBLE);
        } else {
            thirdTagExtraView.setVisibility(View.GONE);
        }
        // Any orderType other than these two leaves the third tag with the layout's default text.
        if ("totAmnt".equals(orderType)) {
            thirdTagView.setText(getString(R.string.home_order_type_totAmnt));
        } else if ("totQty".equals(orderType)) {
            thirdTagView.setText(getString(R.string.home_order_type_totQty));
        }
        filterView.setOnClickListener(this);
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadBrandData(HouseTopDateMoreBrandActivity.this, filterBean);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return MapUtils.isScrolledToTop(content);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        brandRecyclerView.setHasFixedSize(true);
        brandRecyclerView.setNestedScrollingEnabled(false);
        brandRecyclerView.setLayoutManager(layoutManager);

        // Starts with an empty list; rows arrive through updateData after the first load.
        brandAdapter = new TopCategoryBrandAdapter(list, this);
        brandRecyclerView.setAdapter(brandAdapter);
        // Posting lets the refresh start once the layout is attached, and the resulting
        // onRefreshBegin makes the first request.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        HeaderBuilder builder = new HeaderBuilder(this);
        builder.setTitleRes(R.string.home_house_top);
        ((ImageView) builder.headView.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);

        // The header's back icon posts the same TopDateEvent as onBackPressed before finishing, so
        // the receiver learns the current sort either way.
        builder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new TopDateEvent(286326785, pageIndex, orderType));
                finishActivity();
            }
        });
        secondTagView = (TextView) findViewById(R.id.tv_top_category_tag_second);
        thirdTagView = (TextView) findViewById(R.id.tv_top_category_tag_third);
        thirdTagExtraView = (TextView) findViewById(R.id.tv_top_category_tag_third_s);
        arrowView = (ImageView) findViewById(R.id.img_top_category_ud);
        filterView = (LinearLayout) findViewById(R.id.lin_top_category_filter_third);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_top_more_data);
        loadingView = (OpenplatFormLoadingView) findViewById(R.id.top_loading_view);
        brandRecyclerView = (RecyclerView) findViewById(R.id.rv_top_more_category);
        // The loading view's three state panels get a white background. The empty panel's first
        // child is then cast to ImageView and given the no-data icon, so layout_empty_auth_data
        // must hold an ImageView as child 0.
        FrameLayout layout_loading = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout layout_error = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout layout_nomore = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
        layout_loading.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        layout_error.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        layout_nomore.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        LinearLayout dateLayout = (LinearLayout) layout_nomore.findViewById(R.id.layout_empty_auth_data);
        ImageView dateImg = (ImageView) dateLayout.getChildAt(0);
        dateImg.setImageResource(R.drawable.ic_error_no_data);
        // Default texts. handleResult may overwrite them with server messages, which then stay for
        // later errors or empty results because they are never reset.
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both the empty and error states offer a retry. It shows the spinner and repeats the
        // request with the same filters, pageIndex and orderType.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadBrandData(HouseTopDateMoreBrandActivity.this, filterBean);
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadBrandData(HouseTopDateMoreBrandActivity.this, filterBean);
            }
        });
    }

    private void loadBrandData(final Context context, final HouseFilterBean bean) {
        // Every filter field of the bean is sent along with pageIndex and orderType. The bean must
        // be non-null, because its getters run before any request is made.
        HouseController.getInstance(context).requestSalesRanking(bean.getBeginDate(),
                bean.getEndDate(), bean.getBeginCmpDate(), bean.getEndCmpDate(), bean.getTimeType(),
                bean.getChCd(), bean.getTerCd(), bean.getBrandCd(), bean.getDeptCd(),
                bean.getL2GdsGroupCd(), pageIndex, orderType, new AjaxCallBackWrapper<HouseTopData>(HouseTopDateMoreBrandActivity.this) {

                    @Override
                    public void handleErrorType(int handleErrorType) {
                        // Ends the refresh and shows the error state so a retry is possible.
                        refreshLayout.refreshComplete();
                        loadingView.showError();
                    }

                    @Override
                    public void handleResult(HouseTopData result) {
                        HouseTopData houseTopData = (HouseTopData) result;
                        // The refresh indicator is ended before any branch, so it stops whatever
                        // the outcome.
                        refreshLayout.refreshComplete();
                        String returnFlag = houseTopData.getReturnFlag();
                        String errorMsg = houseTopData.getErrorMsg();
                        // An empty returnFlag counts as failure: the server's errorMsg, if
                        // present, replaces the fail text, and the error state shows.
                        if (TextUtils.isEmpty(returnFlag)) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                loadingView.setFailMessage(errorMsg);
                            }
                            loadingView.showError();
                        } else if ("Y".equalsIgnoreCase(returnFlag)) {
                            List<HouseTopDataDetail> list = houseTopData.getDataList();
                            if (list != null && list.size() > 0) {
                                loadingView.hideAll();
                                //最多显示50条
                                if (houseTopData.getDataList().size() >= 50) {
                                    brandAdapter.updateData(houseTopData.getDataList().subList(0, 50), bean.getBrandCd());
                                } else {
                                    brandAdapter.updateData(houseTopData.getDataList(), bean.getBrandCd());
                                }
                            } else {
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    loadingView.setNoMoreMessage(errorMsg);
                                }
                                loadingView.showNotMore();
                            }
                        } else {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                loadingView.setFailMessage(errorMsg);
                            }
                            loadingView.showError();
                        }

                    }
                });
    }
}
