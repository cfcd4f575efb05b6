/*
 * Shows forecast index figures for one product in a two-column grid, with a filter that switches
 * between real-time and previous-day data. initData binds the header, views, date popup and
 * loading view and reads timeType; initView reads the remaining intent extras, labels the filter,
 * loads the product picture and sends the first query. Each query goes through StockController
 * with the current timeType and goodsCode, and indexCallback either fills the shared
 * indexResultList or switches the loading view to an error or empty state. Retry taps and date
 * selections all re-run the same query.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui;

import common.util.text.helper.StringUtils2;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter.StockIndexAdapter;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.controller.StockController;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockIndex.StockIndexResult;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockIndex.StockIndexResultList;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.widget.StockDateFilterPopWindow;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;

import java.util.ArrayList;
import java.util.List;

public class StockAnalysisIndexActivity extends HomeBaseActivity {
    /**
     * Read from the intent in initData, then set by the date popup to "RT", "L1D" or null; every
     * forecast query sends the current value.
     */
    private String timeType;
    private String goodsCode; //商品Code
    private String currentDate;//当天日期
    private String brandCode; //品牌
    private String deptCode; //部类
    /**
     * Holds the "l2GdsGroupCd" extra, which is only passed on to the search screen.
     */
    private String extraText;
    private StockIndexAdapter indexAdapter;
    /**
     * Handed to StockIndexAdapter once; indexCallback clears and refills this same instance
     * instead of reassigning it.
     */
    private List<StockIndexResultList> indexResultList = new ArrayList<>();

    private RecyclerView coreTradeRecycler;
    private TextView goodsCodeView;
    private TextView goodsNameView;
    private TextView goodsChangeView;
    private ImageView goodsPicView;

    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;
    private TextView dateFilterText;
    private StockDateFilterPopWindow dateFilterPopWindow;

    private OpenplatFormLoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_stock_analysis_index;
    }

    /**
     * Uses dateFilterText, goodsPicView, coreTradeRecycler and timeType, which are only set in
     * initData, so initData must already have run. When timeType is neither "RT" nor "L1D"
     * (ignoring case), the filter label is left as the layout defines it.
     */
    @Override
    @SuppressLint({"", "CheckResult"})
    protected void initView() {
        String goodsPic = getIntent().getStringExtra("gdsPic");
        goodsCode = getIntent().getStringExtra("gdsCd");
        currentDate = getIntent().getStringExtra("currentDate");
        brandCode = getIntent().getStringExtra("brandCd");
        deptCode = getIntent().getStringExtra("deptCd");
        extraText = getIntent().getStringExtra("l2GdsGroupCd");

        if ("RT".equalsIgnoreCase(timeType)) {
            // For "RT" the label becomes the real-time text followed by currentDate in
            // parentheses, the same format the date popup uses when real time is picked.
            dateFilterText.setText(StringUtils2.startBuilder(getString(R.string.home_real_time) + "(").append(currentDate).append(")").toString());
        } else if ("L1D".equalsIgnoreCase(timeType)) {
            dateFilterText.setText(getString(R.string.home_compete_1day));
        }

        goodsNameView.setText(getIntent().getStringExtra("gdsNm"));
        goodsCodeView.setText(String.format(getString(R.string.home_goods_code), goodsCode));

// 使用Glide加载商品图片
        RequestOptions requestOptions = new RequestOptions();
        // The default image is shown both while loading and when loading fails, so a null or
        // broken gdsPic URL still shows a picture.
        requestOptions.placeholder(R.drawable.ic_image_default)
                .error(R.drawable.ic_image_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> myRequest = Glide.with(this).load(goodsPic);
        myRequest.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;
                goodsPicView.setBackgroundColor(0);
                return false;
            }
        });
        myRequest.apply(requestOptions);
        myRequest.into(goodsPicView);
        // Index items are laid out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        coreTradeRecycler.setHasFixedSize(true);
        coreTradeRecycler.setFocusableInTouchMode(false);
        coreTradeRecycler.setLayoutManager(gridLayoutManager);
        indexAdapter = new StockIndexAdapter(indexResultList, this);
        coreTradeRecycler.setAdapter(indexAdapter);

        // First query, using the timeType from the intent; the result is handled in indexCallback.
        StockController.getInstance(this).queryStockForecastByGoods(timeType, goodsCode, indexCallback);

    }

    /**
     * Runs the header setup, view binding and popup and loading-view configuration that initView
     * depends on.
     */
    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_f5f5f5, true, false);
        View headView = findViewById(com.mivaro.supplychain.componentwiget.R.id.head);
        ImageView back = (ImageView) headView.findViewById(R.id.iv_back);
        back.setImageResource(R.drawable.ic_home_back);
        headView.setBackgroundResource(R.color.home_color_f5f5f5);
        String title = getString(R.string.home_stock_analysis_index);
        TextView titleTextView = (TextView) headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title);
        titleTextView.setText(title);
        headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        coreTradeRecycler = findViewById(R.id.rv_core_trade);
        goodsPicView = findViewById(R.id.iv_index_goods_pic);
        goodsCodeView = findViewById(R.id.tv_index_goods_code);
        goodsNameView = findViewById(R.id.tv_index_goods_name);
        goodsChangeView = findViewById(R.id.tv_index_goods_change);

        dateFilterLayout = findViewById(R.id.lin_date_filter);
        dateFilterIcon = findViewById(R.id.ic_date_filter);
        dateFilterText = findViewById(R.id.tv_date_filter);
        dateFilterLayout.setOnClickListener(clickListener);
        goodsChangeView.setOnClickListener(clickListener);
        // Read before the popup is created, because StockDateFilterPopWindow.create takes the
        // starting timeType.
        timeType = getIntent().getStringExtra("timeType");
        BasePopup popup = StockDateFilterPopWindow.create(this,
                timeType,
                new StockDateFilterPopWindow.OnSelectDateListener() {
                    @SuppressLint("")
                    @Override
                    public void onDateSelected(int index, String dataText) {

                        // An empty selection text is ignored: the label, timeType and data stay as
                        // they are.
                        if (!TextUtils.isEmpty(dataText)) {
                            if (getString(R.string.home_real_time).equals(dataText)) {
                                dateFilterText.setText(StringUtils2.startBuilderWith(dataText, "(").append(currentDate).append(")").toString());
                            } else {
                                dateFilterText.setText(dataText);
                            }
                            // Maps the chosen label back to a query code by comparing it with the
                            // same string resources: real time gives "RT", one day gives "L1D",
                            // and any other text gives null.
                            timeType = getString(R.string.home_real_time).equals(dataText) ? "RT" : (
                                    getString(R.string.home_compete_1day).equals(dataText) ? "L1D" : null
                            );
                            loadingView.showLoading();
                            queryForecast();
                        }
                    }
                });
        popup.apply();
        dateFilterPopWindow = (StockDateFilterPopWindow) popup;
        // The date listener above uses loadingView, but it only runs after the user picks a date,
        // so assigning it here, after the popup is built, is early enough.
        loadingView = findViewById(R.id.loading_view);
        loadingView.setNoMoreMessage(getString(R.string.home_stock_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both the empty-state tap and the error tap show the spinner and repeat the query with
        // the current timeType.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                queryForecast();
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                queryForecast();
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Shared re-query used by date changes and retries; the result always comes back through
     * indexCallback.
     */
    private void queryForecast() {
        StockController.getInstance(this).queryStockForecastByGoods(timeType, goodsCode, indexCallback);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.lin_date_filter) {
                int statusBarHeight = MapUtils.statusBarHeight(StockAnalysisIndexActivity.this);
                int top = statusBarHeight + dateFilterLayout.getHeight();
                // Drop-down offset is the status bar height plus the filter row height plus 92dp;
                // for example, with a 72px status bar, a 120px row and density 3 (92dp = 276px),
                // the offset is 468px.
                int offsetY = top + MapUtils.dp2px(StockAnalysisIndexActivity.this, 92f);
                dateFilterPopWindow.setOffsetY(offsetY);
                dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
            } else if (view.getId() == R.id.tv_index_goods_change) {
                // Passes the screen's context (date, timeType, brand, department, group) to the
                // search screen with mType "index", so the product can be changed without losing
                // the filter.
                Bundle bundle = new Bundle();
                bundle.putString("mType", "index");
                bundle.putString("currentDate", currentDate);
                bundle.putString("timeType", timeType);
                bundle.putString("brandCd", brandCode);
                bundle.putString("deptCd", deptCode);
                bundle.putString("l2GdsGroupCd", extraText);
                openActivity(StockSearchActivity.class, bundle);
                // Finishes this screen so it is not left on the back stack under the search
                // screen.
                finish();
            }
        }
    };

    /**
     * Decides the result state: a null result shows the error view; an empty returnFlag shows an
     * error; "Y" shows data or the empty state; any other flag shows an error with the server
     * message.
     */
    private AjaxCallBackWrapper<StockIndexResult> indexCallback = new AjaxCallBackWrapper<StockIndexResult>(this) {
        @Override
        public void handleResult(StockIndexResult object) {
            StockIndexResult indexResult = (StockIndexResult) object;
            if (indexResult == null) {
                loadingView.showError();
            } else {
                String isSuccess = indexResult.getReturnFlag();
                String errorMsg = indexResult.getErrorMsg();
                // 错误信息过长时截断
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                    StringBuilder builder = new StringBuilder();
                    errorMsg = StringUtils2.appendRest(errorMsg, 15, StringUtils2.appendRange(errorMsg, 0, 15, builder, ""), builder);
                }
                if (TextUtils.isEmpty(isSuccess)) {
                    // Missing flag: the server message is used if there is one, otherwise the
                    // generic no-data text.
                    loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_error_no_data) : errorMsg);
                    loadingView.showError();
                } else {
                    if ("Y".equalsIgnoreCase(isSuccess)) {
                        // All loading overlays are hidden first, so an empty list below then
                        // replaces them with only the not-more view.
                        loadingView.hideAll();
                        List<StockIndexResultList> resultLists = indexResult.getTargetList();
                        if (null == resultLists || 0 == resultLists.size()) {
                            loadingView.showNotMore();
                            return;
                        }
                        // Old rows are cleared before new ones are added, so a new query replaces
                        // the grid rather than appending to it.
                        if (indexResultList != null && !indexResultList.isEmpty()) {
                            indexResultList.clear();
                        }
                        indexResultList.addAll(resultLists);
                        indexAdapter.notifyDataSetChanged();
                    } else {
                        // Flag present but not "Y": the server message is used if there is one,
                        // otherwise the analysis error text.
                        loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_analysis_error_05) : errorMsg);
                        loadingView.showError();
                    }
                }
            }
        }

        // Transport failures always show the generic error text and never a server message.
        @Override
        public void handleErrorType(int errorType) {
            loadingView.setFailMessage(getString(R.string.home_error_msg));
            loadingView.showError();
        }
    };
}
