/*
 * Stock-preparation forecast screen for one product. initData looks up views and installs
 * listeners; initView reads the product code, picture, name and brand, department and group codes
 * from the launching intent, loads the picture with Glide, builds a two-column grid over
 * forecastItems and issues the first query through StockController. Every query, whether the first
 * one, one from the 7/28-day radio group or a retry from the loading view, reports to
 * forecastCallback, which refills forecastItems or switches the loading view to an empty or error
 * state. Tapping a row opens the forecast detail, and the change link reopens product search.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui;

import common.util.text.helper.StringUtils2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter.StockForecastAdapter;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.controller.StockController;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast.StockForcast;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast.StockForcastResultList;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 *   库存分析-备货预测
 *   
 */

public class StockAnalysisForecastActivity extends HomeBaseActivity {

    /**
     * 单品名称
     */
    private TextView goodsNameView;
    /**
     * 单品图片
     */
    private ImageView goodsPicView;
    /**
     * 单品编码
     */
    private TextView goodsCodeView;
    /**
     * 更换单品
     */
    private TextView goodsChangeView;
    /**
     * 日期筛选
     */
    private TextView dateFilterText;
    /**
     * 单品变更
     */
    private View.OnClickListener changeClickListener = new View.OnClickListener() {
        // Only the change link is handled; it forwards the brand, department and group codes read
        // in initView, plus mType "stockForecast", to StockSearchActivity, and finish() then
        // removes this screen from the back stack.
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_forecast_goods_change) {
                Bundle extras = new Bundle();//UI跳转传值
                extras.putString("mType", "stockForecast");
                extras.putString("brandCd",brandCode);
                extras.putString("deptCd",deptCode);
                extras.putString("l2GdsGroupCd", groupCode);
                openActivity(StockSearchActivity.class, extras);
                finish();
            }
        }
    };
    /**
     * 选择日期
     */
    private RadioGroup headRadioGroup;
    /**
     * 切换状态
     */
    private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
        // Maps the checked button to the forecast window, "L28D" for 28 days and "L7D" for 7; any
        // other id keeps the previous value but still triggers a reload. forecastCallback calls
        // dismissProgressDialog on both its error and result paths.
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            if (checkId == R.id.btn_twenty_eight) {
                forecastType = "L28D";
            } else if (checkId == R.id.btn_seven) {
                forecastType = "L7D";
            }
            showLoadingDialog();
            loadForecastData();
        }
    };
    /**
     * 预测列表
     */
    private RecyclerView forecastList;
    /**
     * List handed to StockForecastAdapter in initView; forecastCallback clears and refills this
     * same instance rather than replacing it before notifying the adapter, and the item click
     * reads a row's state from it by position.
     */
    private List<StockForcastResultList> forecastItems = new ArrayList<StockForcastResultList>();
    /**
     * 预测adapter
     */
    private StockForecastAdapter adapter;
    /**
     * 无结果或加载错误页面
     */
    private OpenplatFormLoadingView loadingView;
    /**
     * 预测信息查询
     */
    private AjaxCallBackWrapper<StockForcast> forecastCallback = new AjaxCallBackWrapper<StockForcast>(this) {

        // Network or transport failure: the fail text is reset to the generic message first,
        // because an earlier non-Y result may have left a server message on the loading view, then
        // the error page is shown and its click retries.
        @Override
        public void handleErrorType(int errorType) {
            dismissProgressDialog();
            loadingView.setFailMessage(getString(R.string.home_error_msg));
            loadingView.showError();
        }

        // A null body shows the error page. Otherwise returnFlag "Y" in any case means success; an
        // empty flag shows the error page, and any other flag shows the server's errorMsg or, if
        // that is empty, the home_analysis_error_05 text.
        @Override
        public void handleResult(StockForcast obj) {
            StockForcast forcasts = (StockForcast) obj;
            dismissProgressDialog();
            if (forcasts == null) {
                loadingView.showError();
            } else {
                String returnFlag = ((StockForcast) obj).getReturnFlag();
                String mErrorMsg = ((StockForcast) obj).getErrorMsg();

                // 自动换行处理
                if (!TextUtils.isEmpty(mErrorMsg) && mErrorMsg.length()>16){
                    // Messages longer than 16 characters are rebuilt through StringUtils2 with 15
                    // as the per-line width; the rewrapped text is used only by the failure branch
                    // below.
                    StringBuilder sb =new StringBuilder();
                    int size = 15 ;//每行字码个数
                    int c = StringUtils2.appendLine(mErrorMsg, 0, size, sb, "");
                    mErrorMsg = StringUtils2.appendRemaining(mErrorMsg, size, c, sb);
                }

                if (TextUtils.isEmpty(returnFlag)) {
                    loadingView.showError();
                } else {
                    if ("Y".equalsIgnoreCase(returnFlag)) {
                        // hideAll runs before the list check, so a success with no rows ends on
                        // showNotMore while the rows already in forecastItems are left as they
                        // were.
                        loadingView.hideAll();
                        List<StockForcastResultList> forcastResultLists = forcasts.getQuery().getDataList();
                        if (forcastResultLists == null || forcastResultLists.size() == 0) {
                            loadingView.showNotMore();
                        } else {
                            // Replaces the rows rather than appending, so switching between the
                            // 7-day and 28-day windows doesn't pile both result sets into the
                            // grid.
                            if (forecastItems != null && !forecastItems.isEmpty()) {
                                forecastItems.clear();
                            }
                            forecastItems.addAll(forcastResultLists);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        loadingView.setFailMessage(TextUtils.isEmpty(mErrorMsg) ? getString(R.string.home_analysis_error_05) : mErrorMsg);
                        loadingView.showError();
                    }
                }
            }
        }
    };
    /**
     * 预测类型
     */
    private String forecastType = "";
    /**
     * 商品编码
     */
    private String goodsCode;
    /**
     * Brand, department and second-level group codes from the launching intent; the forecast query
     * does not use them, they are only forwarded to StockSearchActivity when the product is
     * changed.
     */
    private String brandCode;//品牌编号
    private String deptCode;//部门
    private String groupCode;//二级品类

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_stock_analysis_forecast;
    }

    /**
     * Writes to views that initData looks up, so initData must have run first. forecastType starts
     * as "", so the first query is sent with an empty window unless a radio button was checked
     * before this point.
     */
    @Override
    protected void initView() {
        //时间维度
        dateFilterText.setText(R.string.home_compete_1day);
        //商品图片
        String goodsPicUrl = getIntent().getStringExtra("gdsPic");
        //商品编码
        goodsCode = getIntent().getStringExtra("gdsCd");
        brandCode = getIntent().getStringExtra("brandCd");
        deptCode = getIntent().getStringExtra("deptCd");
        groupCode = getIntent().getStringExtra("l2GdsGroupCd");
        goodsNameView.setText(getIntent().getStringExtra("gdsNm"));
        // home_goods_code is used as a format string with goodsCode as its single argument.
        goodsCodeView.setText(String.format(getString(R.string.home_goods_code), goodsCode));

        // The placeholder and the error image are the same default drawable; centerCrop fills the
        // view and DiskCacheStrategy.ALL lets Glide cache both the source data and the transformed
        // image.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_image_default)
                .error(R.drawable.ic_image_default)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(goodsPicUrl);
        // Both callbacks return false so Glide still puts the loaded image or the error drawable
        // into the view; they only swap the background, transparent on success and the
        // home_color_f2f2f2 resource on failure.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                goodsPicView.setBackgroundColor(Color.TRANSPARENT);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                goodsPicView.setBackgroundColor(getResources().getColor(R.color.home_color_f2f2f2));
                return false;
            }
        });
        requestBuilder.apply(options).into(goodsPicView);

        //列表Recyclerview
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Two columns; setHasFixedSize tells the RecyclerView that adapter changes don't alter its
        // own size, and disabling focus in touch mode keeps the list from taking focus when
        // touched.
        forecastList.setHasFixedSize(true);
        forecastList.setFocusableInTouchMode(false);
        forecastList.setLayoutManager(gridLayoutManager);
        adapter = new StockForecastAdapter(forecastItems, this);
        // 添加监听
        adapter.setOnItemClickListener(new StockForecastAdapter.OnItemClickListener() {
            // Passes the current forecastType, the product code and the tapped row's state to the
            // detail screen; position indexes forecastItems, the list the adapter was built on.
            @Override
            public void onItemClick(View view, int position) {
                Bundle extras = new Bundle();
                extras.putString("forecastType", forecastType);
                extras.putString("gdsCd", goodsCode);
                extras.putString("state", forecastItems.get(position).getState());
                openActivity(StockAnalysisForecastDetailActivity.class, extras);
            }
        });
        // Attached before the first query below, so a result delivered to forecastCallback already
        // has an adapter to notify.
        forecastList.setAdapter(adapter);

        //预测信息查询
        StockController.getInstance(this).queryForecastByParams("", goodsCode, forecastType, forecastCallback);
    }

    @Override
    protected void initData() {
        // Performs the view lookups and listener setup that initView and loadForecastData depend
        // on; the title bar is styled the same way as in StockAnalysisActivity, with back going to
        // finishActivity.
        applyStatusBarColor(R.color.home_color_f5f5f5, true, false);
        View mTitleLayout = findViewById(com.mivaro.supplychain.componentwiget.R.id.head);
        ImageView mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.iv_back);
        mBackBtn.setImageResource(R.drawable.ic_home_back);
        mTitleLayout.setBackgroundResource(R.color.home_color_f5f5f5);
        //标题
        String title = getString(R.string.home_stock_analysis_forecast);
        TextView mTitleText = (TextView) mTitleLayout.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title);
        mTitleText.setText(title);
        mTitleLayout.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        //筛选状态
        headRadioGroup = (RadioGroup) findViewById(R.id.home_head_radio_group);
        forecastList = (RecyclerView) findViewById(R.id.rv_forecast);
        //维度
        dateFilterText = (TextView) findViewById(R.id.tv_date_filter);
        //单品图片
        goodsPicView = (ImageView) findViewById(R.id.iv_forecast_goods_pic);
        //单品编码
        goodsCodeView = (TextView) findViewById(R.id.tv_forecast_goods_code);
        //单品名
        goodsNameView = (TextView) findViewById(R.id.tv_forecast_goods_name);
        //更换单品
        goodsChangeView = (TextView) findViewById(R.id.tv_forecast_goods_change);
        goodsChangeView.setOnClickListener(changeClickListener);
        //选择日期
        headRadioGroup.setOnCheckedChangeListener(checkChangeListener);
        //网络状态错误页面
        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        // Default texts for the empty and error states; a non-Y response can later overwrite the
        // fail text, and handleErrorType puts the generic one back.
        loadingView.setNoMoreMessage(getString(R.string.home_stock_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both retry actions show the loading state and rerun the same query with the current
        // goodsCode and forecastType.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadForecastData();
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadForecastData();
            }
        });
    }

    /**
     * 加载预测数据
     */
    private void loadForecastData() {
        //预测信息查询
        StockController.getInstance(this).queryForecastByParams("", goodsCode, forecastType, forecastCallback);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
