/*
 * Shows where traffic came from for one product: a header with the product's name, code and
 * picture, and a list of source rows fetched from the server. initView binds the views and makes a
 * tap on the no-data or error state retry through requestData. initData reads the product and the
 * filter conditions from the host TrafficSourceWhereaboutsActivity, fills the header, sets up the
 * list and sends the first request. requestData copies those filters into a new request with query
 * type FROM, and SourceCallback turns the reply into a loading-view state or into rows written
 * into the list the adapter was given.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.mivaro.snwishdom.home.base.HomeBaseFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.ConversionSourceAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.controller.TrafficController;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionFromOrToList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionRequest;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionResult;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficGoods;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui.TrafficSourceWhereaboutsActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转化效果-流量转化来源
 */
public class TrafficConversionSourceFragment extends HomeBaseFragment {
    /**
     * Host activity, set in initView and used later for the layout manager, the adapter and the
     * controller lookup.
     */
    private Context context;

    /**
     * 商品图片
     */
    private ImageView goodsImage;

    /**
     * 商品名称
     */
    private TextView goodsNameText;

    /**
     * 商品编码
     */
    private TextView goodsCodeText;

    /**
     * 来源列表
     */
    private RecyclerView recyclerView;

    /**
     * 页面加载
     */
    private OpenplatFormLoadingView loadingView;
    /**
     * Rows handed to the adapter in initData; replies are written into this same list in place,
     * and the field is never reassigned.
     */
    private List<TrafficConversionFromOrToList> fromOrToList = new ArrayList<>();
    private ConversionSourceAdapter adapter;

    /**
     * 商品信息
     */
    private TrafficGoods goods;

    /**
     * 转化效果查询条件
     */
    private TrafficConversionRequest conversionCondition;

    /**
     * 转化效果回调
     */
    private class SourceCallback extends AjaxCallBackWrapper<TrafficConversionResult> {
        SourceCallback() {
            super(getBaseActivity());
        }

        /**
         * Transport-level failure: the error state is shown, and tapping it calls requestData
         * again through the listener set in initView.
         */
        @Override
        public void handleErrorType(int errorType) {
            loadingView.showError();
            setTitleRes(R.string.network_warn);
        }

        /**
         * Maps the reply to a state. A null reply or an empty flag shows the error state. Flag Y,
         * in any letter case, shows the rows or the no-data state. Any other flag shows the
         * analysis error text, with the server's message as a toast.
         */
        @Override
        public void handleResult(TrafficConversionResult data) {
            TrafficConversionResult result = (TrafficConversionResult) data;
            if (result == null) {
                loadingView.showError();
                return;
            }
            String returnFlag = result.getReturnFlag();
            if (TextUtils.isEmpty(returnFlag)) {
                loadingView.showError();
                return;
            }
            if ("Y".equalsIgnoreCase(returnFlag)) {
                loadingView.hideAll();
                List<TrafficConversionFromOrToList> conversionFromOrToList = result.getFromOrToList();
                // A Y reply with no rows shows the no-data state and leaves the rows of any
                // earlier reply in the list as they were.
                if (conversionFromOrToList == null || conversionFromOrToList.size() == 0) {
                    loadingView.showNotMore();
                } else {
                    // Old rows are dropped before the new ones are added, so a retry replaces the
                    // list rather than appending to it. For example, 5 earlier rows followed by a
                    // reply of 3 rows gives 3 rows, not 8.
                    if (fromOrToList != null && !fromOrToList.isEmpty()) {
                        fromOrToList.clear();
                    }
                    fromOrToList.addAll(conversionFromOrToList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Replaces the fail message set in initView, so this error state shows the
                // analysis error text instead of the general one.
                loadingView.setFailMessage(getString(R.string.home_analysis_error_05));
                loadingView.showError();
                showToast(result.getErrorMsg());
              }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout params on the root element of the XML are not
        // applied here.
        return inflater.inflate(R.layout.fragment_traffic_conversion_source, null);
    }

    @Override
    protected void initView() {
        context = getActivity();
        goodsImage = (ImageView) rootView.findViewById(R.id.iv_conversion_source_goods_pic);
        goodsNameText = (TextView) rootView.findViewById(R.id.tv_conversion_source_goods_name);
        goodsCodeText = (TextView) rootView.findViewById(R.id.tv_conversion_source_goods_code);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_source);
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.loading_view);
        // Both messages are set before any request, so the first no-data or error state already
        // has its text.
        loadingView.setNoMoreMessage(getString(R.string.home_strffic_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // The no-data and error states retry the same way: show the spinner, then fetch again with
        // the stored filters and product code.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                requestData();
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                requestData();
            }
        });
    }

    @Override
    protected void initData() {
        // The host must be a TrafficSourceWhereaboutsActivity, or this cast throws
        // ClassCastException. goods and conversionCondition must be set here before requestData
        // runs, and this includes retries.
        goods = ((TrafficSourceWhereaboutsActivity) getActivity()).getGoods();
        conversionCondition = ((TrafficSourceWhereaboutsActivity) getActivity()).getConversionRequest();

        goodsNameText.setText(goods.getGdsNm());
        // A null or empty product code is shown as the literal placeholder text, so the formatted
        // label never has an empty code.
        String goodsCode = TextUtils.isEmpty(goods.getGdsCd()) ? "无数据" : goods.getGdsCd();
        goodsCodeText.setText(String.format(getString(R.string.home_goods_code), goodsCode));
        //加载图片
        RequestOptions options = new RequestOptions();
        // The default image is shown while loading and on failure, the image is cropped to fill
        // the view, and both the source and the transformed image are cached on disk.
        options.placeholder(R.drawable.ic_image_default).error(R.drawable.ic_image_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> builder = Glide.with(hostActivity).load(goods.getGdsPic());
        // Both callbacks return false, so Glide still puts the placeholder, error or loaded
        // drawable into the view. They only change the view's background: grey on failure and
        // cleared to transparent once the image is ready.
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                goodsImage.setBackgroundColor(getResources().getColor(R.color.home_color_f2f2f2));
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                goodsImage.setBackgroundColor(0);
                return false;
            }
        });
        builder.apply(options);
        builder.into(goodsImage);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);

        // A fixed size tells the RecyclerView that adapter changes do not change its own size.
        // With nested scrolling off, the list does not take part in a parent's nested scroll.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);

        // The adapter is built before requestData, because the callback calls notifyDataSetChanged
        // on it.
        adapter = new ConversionSourceAdapter(fromOrToList, context);
        recyclerView.setAdapter(adapter);

        requestData();
    }

    /**
     * Builds a fresh request from the stored filters on every call, so a retry sends the same
     * query as the first load.
     */
    private void requestData() {
        TrafficConversionRequest request = new TrafficConversionRequest();
        request.setTimeType(conversionCondition.getTimeType());
        request.setBeginDate(conversionCondition.getBeginDate());
        request.setEndDate(conversionCondition.getEndDate());
        request.setBrandCd(conversionCondition.getBrandCd());
        request.setDeptCd(conversionCondition.getDeptCd());
        request.setL2GdsGroupCd(conversionCondition.getL2GdsGroupCd());
        request.setChCd(conversionCondition.getChCd());
        request.setTerCd(conversionCondition.getTerCd());
        // FROM asks for source rows. The otherwise matching whereabouts fragment sends TO instead,
        // and the product code is passed as stored, even when it is empty.
        request.setQueryType("FROM");
        request.setGdsCd(goods.getGdsCd());
        TrafficController.getInstance(context).requestTrafficConversion(request, new SourceCallback());
    }

    @Override
    public String getPageName() {
        return null;
    }
}
