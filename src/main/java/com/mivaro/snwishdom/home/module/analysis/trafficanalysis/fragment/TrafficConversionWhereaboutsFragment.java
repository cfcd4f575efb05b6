/*
 * Shows where traffic went after one product: a header with the product's name, code and picture,
 * and a list of destination rows loaded from the server. initView finds the views and makes taps
 * on the no-data or error state call requestData again. initData takes the product and the filter
 * conditions from the host TrafficSourceWhereaboutsActivity, fills the header, builds the list and
 * sends the first request. requestData sends those filters with query type TO, and
 * WhereaboutsCallback turns the reply into a loading-view state or into rows written into the list
 * the adapter holds.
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
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.ConversionWhereaboutsAdapter;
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
 * 流量去向
 */
public class TrafficConversionWhereaboutsFragment extends HomeBaseFragment {
    /**
     * Host activity, set in initView. It serves as the context for Glide, the layout manager, the
     * adapter and the controller.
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
     * 去向列表
     */
    private RecyclerView recyclerView;

    /**
     * 页面加载
     */
    private OpenplatFormLoadingView loadingView;
    /**
     * Rows given to the adapter in initData. Each successful reply overwrites this list in place,
     * and the field itself is never reassigned.
     */
    private List<TrafficConversionFromOrToList> fromOrToList = new ArrayList<>();
    private ConversionWhereaboutsAdapter adapter;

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
    private class WhereaboutsCallback extends AjaxCallBackWrapper<TrafficConversionResult> {
        WhereaboutsCallback() {
            super(getBaseActivity());
        }

        /**
         * Transport failure: the error state is shown, and tapping it calls requestData again
         * through the listener from initView.
         */
        @Override
        public void handleErrorType(int errorType) {
            loadingView.showError();
            setTitleRes(R.string.network_warn);
        }

        /**
         * A null reply or a blank flag shows the error state. Flag Y, in any letter case, shows
         * the rows or the no-data state. Any other flag shows the analysis error text and toasts
         * the server's message.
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
                // An empty or null row list shows the no-data state, and the rows from an earlier
                // reply stay in the list unchanged.
                if (conversionFromOrToList == null || conversionFromOrToList.size() == 0) {
                    loadingView.showNotMore();
                } else {
                    // The list is cleared first, so a retry replaces the rows rather than adding
                    // to them. For example, 4 earlier rows and a reply of 2 rows leave 2 rows, not
                    // 6.
                    if (fromOrToList != null && !fromOrToList.isEmpty()) {
                        fromOrToList.clear();
                    }
                    fromOrToList.addAll(conversionFromOrToList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Overwrites the fail message from initView, so this error state shows the
                // analysis error text.
                loadingView.setFailMessage(getString(R.string.home_analysis_error_05));
                loadingView.showError();
                showToast(result.getErrorMsg());
              }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout params on the root element of the XML are not
        // applied.
        return inflater.inflate(R.layout.fragment_traffic_conversion_whereabouts, null);
    }

    @Override
    protected void initView() {
        context = getActivity();
        goodsImage = (ImageView) rootView.findViewById(R.id.iv_conversion_whereabouts_goods_pic);
        goodsNameText = (TextView) rootView.findViewById(R.id.tv_conversion_whereabouts_goods_name);
        goodsCodeText = (TextView) rootView.findViewById(R.id.tv_conversion_whereabouts_goods_code);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_loss);
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.loading_view);
        // Both messages are set before the first request, so the first no-data or error state
        // already has its text.
        loadingView.setNoMoreMessage(getString(R.string.home_strffic_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // The no-data and error states retry identically: show the spinner, then request again
        // with the same filters and product code.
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
        // The host must be a TrafficSourceWhereaboutsActivity, or the cast throws
        // ClassCastException. goods and conversionCondition must be set here before requestData
        // runs, and retries rely on them as well.
        goods = ((TrafficSourceWhereaboutsActivity) getActivity()).getGoods();
        conversionCondition = ((TrafficSourceWhereaboutsActivity) getActivity()).getConversionRequest();

        goodsNameText.setText(goods.getGdsNm());
        // A null or empty product code is replaced by the literal placeholder text before it is
        // formatted into the label.
        String goodsCode = TextUtils.isEmpty(goods.getGdsCd()) ? "无数据" : goods.getGdsCd();
        goodsCodeText.setText(String.format(getString(R.string.home_goods_code), goodsCode));
        //加载图片
        RequestOptions options = new RequestOptions();
        // The default image is used as the placeholder and on error, the image is centre-cropped,
        // and both the source and the transformed image are cached on disk.
        options.placeholder(R.drawable.ic_image_default).error(R.drawable.ic_image_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> builder = Glide.with(context).load(goods.getGdsPic());
        // Returning false lets Glide still set the placeholder, error or loaded drawable on the
        // view. The callbacks only change the background: grey on failure and transparent (color
        // 0) once the image is ready.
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

        // The RecyclerView keeps its own size when the adapter changes, and it stays out of a
        // parent's nested scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);

        // The adapter must exist before requestData, because the callback calls
        // notifyDataSetChanged on it.
        adapter = new ConversionWhereaboutsAdapter(fromOrToList, context);
        recyclerView.setAdapter(adapter);

        requestData();
    }

    /**
     * A new request is built from the stored filters on every call, so each retry sends the same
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
        // TO asks for destination rows, while the source fragment sends FROM. The product code is
        // sent as stored, even when it is empty.
        request.setQueryType("TO");
        request.setGdsCd(goods.getGdsCd());
        TrafficController.getInstance(context).requestTrafficConversion(request, new WhereaboutsCallback());
    }

    @Override
    public String getPageName() {
        return null;
    }
}
