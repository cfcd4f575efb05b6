/*
 * Shows the stock forecast result list for one goods code, loaded ten rows per page with
 * pull-to-refresh and load-more. initData binds the views and the retry listener, then initView
 * reads the "forecastType", "gdsCd" and "state" extras, wires the list and issues the first
 * request. Every request goes through requestData, which sets pageIndex and the isRefreshing flag.
 * The shared callback reads that flag to decide whether to replace or append rows and where to
 * show a failure. A load-more increments pageIndex before requesting, and a failed one decrements
 * it again.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui;

import common.util.text.helper.StringUtils2;

import android.annotation.SuppressLint;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter.StockAnalysisForecastDetailAdapter;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.controller.StockController;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast.StockForcastDetail;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast.StockForcastResultDetailList;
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
import java.util.List;

/**
 * 库存预测结果页面
 */
public class StockAnalysisForecastDetailActivity extends HomeBaseActivity {
  private PtrClassicFrameLayout refreshLayout;
  private RecyclerViewMore recyclerView;
  /**
   * A single list instance handed to the adapter and mutated in place, so the adapter and the
   * activity always see the same rows.
   */
  private List<StockForcastResultDetailList> forecastList = new ArrayList<>();
  private StockAnalysisForecastDetailAdapter adapter;
  private String forecastType;
  private String goodsCode;
  private String stockState;
  private TextView codeView;
  private TextView countView;
  private TextView badgeView;
  private OpenplatFormLoadingView loadingView;
  /**
   * True only while the pending request is a load-more page; false for first load, pull-to-refresh
   * and retries.
   */
  private boolean isRefreshing;
  private int totalCount;
  /**
   * One-based page number sent with each request.
   */
  int pageIndex = 1;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_stock_forecast_detail;
  }

  /**
   * Dereferences codeView, recyclerView and refreshLayout, which only initData assigns, so
   * initData must have run first.
   */
  @Override
  protected void initView() {
    forecastType = getIntent().getStringExtra("forecastType");
    goodsCode = getIntent().getStringExtra("gdsCd");
    stockState = getIntent().getStringExtra("state");
    View head = findViewById(com.mivaro.supplychain.componentwiget.R.id.head);
    ((ImageView) head.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);
    head.setBackgroundResource(R.color.home_color_f5f5f5);
    if ("".equalsIgnoreCase(forecastType)) {
      ((TextView) head.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title)).setText("");
    } else {
      ((TextView) head.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title)).setText("");
    }
    head.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishActivity();
      }
    });
    codeView.setText(String.format(getString(R.string.home_goods_code), goodsCode));
    adapter = new StockAnalysisForecastDetailAdapter(forecastList, forecastType, this);
    LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearlayoutmanager);
    recyclerView.setCanLoadMore(true);
    refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
    refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
    refreshLayout.setPtrHandler(new PtrHandler() {
      // Pull-to-refresh may only start when the list is scrolled to its top, so pulling mid-list
      // scrolls instead.
      @Override public boolean checkCanDoRefresh(PtrFrameLayout framLayout, View recycleView, View v1) {
        return MapUtils.isScrolledToTop(recycleView);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        requestData(false);
      }
    });
    recyclerView.setOnLoadListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // Advanced before requesting; updateLoadState rolls it back if this page fails, so the
        // next attempt asks for the same page.
        pageIndex++;
        requestData(true);
      }
    });
    recyclerView.setAdapter(adapter);
    //请求数据
    requestData(false);
  }

  @Override
  protected void initData() {
    applyStatusBarColor(
        R.color.home_color_f5f5f5, true, false);
    refreshLayout =  findViewById(R.id.list_view_frame);
    recyclerView =  findViewById(R.id.recycle_list_view);
    codeView =  findViewById(R.id.tv_stock_forecast_detail_code);
    countView =  findViewById(R.id.tv_stock_forecast_detail);
    badgeView =  findViewById(R.id.tv_rectangle);
    loadingView = findViewById(R.id.loading_view);
    loadingView.setNoMoreMessage(getString(R.string.home_stock_error_no_data));
    loadingView.setFailMessage(getString(R.string.home_error_msg));
    // Both retry buttons restart from page 1 and show the full-screen loading state while waiting.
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
  }

  private AjaxCallBackWrapper<StockForcastDetail> callback = new AjaxCallBackWrapper<StockForcastDetail>(this) {
    @Override
    @SuppressLint("")
    @RequiresApi(api = 21)
    public void handleResult(StockForcastDetail result) {
      // Closing the refresh header and resetting the load-more footer comes before every branch,
      // so neither indicator stays stuck after a null or failed result.
      refreshLayout.refreshComplete();
      recyclerView.resetLoadState();
      if (result == null) {
        updateLoadState(isRefreshing);
        return;
      }
      String returnFlag = result.getReturnFlag();
      // A missing return flag is handled like a failed response.
      if (TextUtils.isEmpty(returnFlag)) {
        updateLoadState(isRefreshing);
        return;
      }
      String msg = result.getErrorMsg();
      // Only messages longer than 16 characters go through the StringUtils2 shortening; shorter
      // ones are shown unchanged.
      if (!TextUtils.isEmpty(msg) && msg.length() > 16) {
        StringBuilder builder = new StringBuilder();
        msg = StringUtils2.appendTail(msg, 15, StringUtils2.appendRange(msg, 0, 15, builder, ""), builder);
      }
      if ("Y".equalsIgnoreCase(returnFlag)) {
        String amount = result.getSearch().getTotalCount();
        // The badge colour and count text follow the requested stock state; any other state value
        // leaves both untouched.
        if ("MORE".equalsIgnoreCase(stockState)) {
          badgeView.setBackground(getResources().getDrawable(R.drawable.home_rectangle_716cd3_background));
          countView.setText("" + amount + ")");
        } else if ("NORMAL".equalsIgnoreCase(stockState)) {
          badgeView.setBackground(getResources().getDrawable(R.drawable.home_rectangle_00c16c_background));
          countView.setText("" + amount + ")");
        } else if ("LESS".equalsIgnoreCase(stockState)) {
          badgeView.setBackground(getResources().getDrawable(R.drawable.home_rectangle_ff9300_background));
          countView.setText("" + amount + ")");
        } else if ("EMPTY".equalsIgnoreCase(stockState)) {
          badgeView.setBackground(getResources().getDrawable(R.drawable.home_rectangle_ff5258_background));
          countView.setText("" + amount + ")");
        }
        List<StockForcastResultDetailList> resultList = result.getSearch().getDataList();
        // An empty page shows the no-data view even during load-more, and the rows already listed
        // are kept.
        if (resultList == null || resultList.size() == 0) {
          loadingView.showNotMore();
        } else {
          loadingView.hideAll();
          try {
            // If the total is not numeric, totalCount keeps its previous value, which is 0 on the
            // first page and then ends load-more.
            String totalCountStr = result.getSearch().getTotalCount();
            totalCount = Integer.parseInt(totalCountStr);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // 每页10条，计算总页数
          int count = totalCount % 10 == 0 ? totalCount / 10 : totalCount / 10 + 1;
          if (pageIndex >= count) {
            recyclerView.setHasLoadMore(false);
          } else {
            recyclerView.setHasLoadMore(true);
          }
          // A non-load-more response replaces the list, while a load-more response appends to it.
          if (!isRefreshing && forecastList != null && !forecastList.isEmpty()) {
            forecastList.clear();
          }
          forecastList.addAll(resultList);
          adapter.updateData(forecastList, forecastType, stockState);
        }
      } else {
        // Uses the server message when present, otherwise a generic analysis error text.
        loadingView.setFailMessage(
                TextUtils.isEmpty(msg) ? getString(R.string.home_analysis_error_05)
                        : msg);
        updateLoadState(isRefreshing);
      }
    }

    @Override
    public void handleErrorType(int errorType) {
      loadingView.setFailMessage(getString(R.string.home_error_msg));
      updateLoadState(isRefreshing);
      refreshLayout.refreshComplete();
    }
  };

  /**
   * With false the page resets to 1 before the call, so pull-to-refresh and retries always reload
   * from the start.
   */
  private void requestData(boolean isRefresh) {
    isRefreshing = isRefresh;
    if (!isRefresh) {
      pageIndex = 1;
    }
    StockController.getInstance(this).searchForecastPage("", goodsCode, forecastType, stockState, StringUtils2.appendInt(new StringBuilder(), pageIndex, ""),  callback);
  }

  /**
   * A failed load-more keeps the shown rows, steps pageIndex back and shows the error in the list
   * footer. Any other failure shows the full-screen error view.
   */
  private void updateLoadState(Boolean isRefresh) {
    if (isRefresh) {
      pageIndex--;
      recyclerView.showError();
    } else {
      loadingView.showError();
    }
  }

  @Override
  public String getPageName() {
    return null;
  }
}
