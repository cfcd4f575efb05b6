/*
 * Shows a ranked list of stocked products for the filters carried in a serialized StockTopRequest
 * from the intent. queryForecastPage sends timeType plus the request's brand, department, group
 * and orderBy to StockController, and topCallback either refills topStockResults and the adapter
 * or shows an error or empty state. The right-side popup changes orderBy on the shared topRequest
 * and queries again, while tapping a row opens the forecast or index screen for that product. As
 * in similar screens here, initData binds the views that initView then uses, so initData must run
 * first.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter.TopStockAdapter;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.controller.StockController;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop.StockTopRequest;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop.StockTopResult;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop.StockTopResultList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TargetTrendBean;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.util.RightPopWindow;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StockTopMoreActivity extends HomeBaseActivity {
    private TopStockAdapter topStockAdapter;
    private RecyclerView topStockList;
    /**
     * Shared with TopStockAdapter and reused across queries; topCallback clears and refills it,
     * and the row click handlers read from it by position.
     */
    private List<StockTopResultList> topStockResults = new ArrayList<>();
/**
 * Replaced in initView by the request from the intent; after that, the popup changes only its
 * orderBy.
 */
private StockTopRequest topRequest = new StockTopRequest();
    private OpenplatFormLoadingView loadingView;

    private LinearLayout filterLayout;
    private ImageView filterIcon;
    private TextView filterText;
    private RightPopWindow rightPopWindow;
    /**
     * Taken from the request once and sent with every query and index-screen launch; choosing a
     * popup item does not change it.
     */
    private String timeType;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_stock_top_more;
    }

    @Override
    protected void initView() {
        // The intent must carry "stockTopRequest", because its timeType is read right away.
        topRequest = (StockTopRequest) getIntent().getSerializableExtra("stockTopRequest");
        timeType = topRequest.getTimeType();
        if ("".equals(timeType)) {
            filterText.setText(R.string.home_actinvqty);
        } else if ("".equals(timeType)) {
            filterText.setText(R.string.home_stockturnover);
            timeType = "";
        }
        LinearLayoutManager stockListLayoutMg = new LinearLayoutManager(this);
        stockListLayoutMg.setSmoothScrollbarEnabled(true);
        stockListLayoutMg.setAutoMeasureEnabled(true);
        topStockList.setHasFixedSize(true);
        // Nested scrolling is turned off and the layout manager auto-measures, so the list can
        // grow to its full height inside a scrolling parent.
        topStockList.setNestedScrollingEnabled(false);
        topStockList.setLayoutManager(stockListLayoutMg);
        topStockAdapter = new TopStockAdapter(topStockResults, this);
        // Both click handlers do nothing while the list is empty; otherwise they forward the row's
        // code, name and picture.
        topStockAdapter.setOnItemClickListener(new TopStockAdapter.OnItemClickListener() {
            @Override
            public void onForecastClick(View view, int position) {
                if (topStockResults == null || topStockResults.size() == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("gdsCd", topStockResults.get(position).getGdsCd());
                bundle.putString("gdsNm", topStockResults.get(position).getGdsNm());
                bundle.putString("gdsPic", topStockResults.get(position).getGdsPic());
                openActivity(StockAnalysisForecastActivity.class, bundle);
            }

            @Override
            public void onIndexClick(View view, int position) {
                if (topStockResults == null || topStockResults.size() == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("gdsCd", topStockResults.get(position).getGdsCd());
                bundle.putString("gdsNm", topStockResults.get(position).getGdsNm());
                bundle.putString("gdsPic", topStockResults.get(position).getGdsPic());
                // Only the index screen also gets timeType, which it uses to label its date filter
                // and run its first query.
                bundle.putString("timeType",timeType);
                openActivity(StockAnalysisIndexActivity.class, bundle);
            }
        });
        topStockList.setAdapter(topStockAdapter);
        // First load, using the ordering that came in the intent request.
        queryForecastPage();
    }

    @Override
    protected void initData() {
        HeaderBuilder headerBuilder = new HeaderBuilder(this);
        headerBuilder.setTitleRes(R.string.home_house_top);
        ((ImageView) headerBuilder.headView.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        topStockList = findViewById(R.id.rv_top_stock);
        rightPopWindow = new RightPopWindow(this, 0);
        filterLayout = findViewById(R.id.lin_top_block_filter_bu_br);
        filterIcon = findViewById(R.id.img_top_block_bu_br);
        filterText = findViewById(R.id.tv_top_block_choose_bu_br);
        filterLayout.setOnClickListener(filterClickListener);
        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Overlays start hidden; the first query does not show a spinner, so the list area stays
        // blank until topCallback sets a state.
        loadingView.hideAll();
        // Both retry taps show the spinner and repeat the query with the current request and
        // orderBy.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                queryForecastPage();
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                queryForecastPage();
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }
    /**
     * Each call reads orderBy from topRequest at call time, so a popup selection takes effect as
     * soon as it is stored.
     */
    private void queryForecastPage() {
        StockController.getInstance(this).queryStockForecastPage(timeType, topRequest.getBrandCd(), topRequest.getDeptCd(), topRequest.getL2GdsGroupCd(), topRequest.getOrderBy(), "", topCallback);
    }

    /**
     * A null result or an empty returnFlag shows the error view with its current message; "Y"
     * shows the list or the empty state; any other flag shows the error view and a toast with the
     * server message.
     */
    private AjaxCallBackWrapper<StockTopResult> topCallback = new AjaxCallBackWrapper<StockTopResult>(this) {
        @Override
        public void handleResult(StockTopResult object) {
            StockTopResult resultList = (StockTopResult) object;
            if (resultList == null) {
                loadingView.showError();
            } else {
                String resultCode = resultList.getReturnFlag();
                if (TextUtils.isEmpty(resultCode)) {
                    loadingView.showError();
                } else {
                    // Overlays are hidden before the list is checked, so an empty list ends with
                    // only the not-more view showing.
                    if ("Y".equalsIgnoreCase(resultCode)) {
                        loadingView.hideAll();
                        List<StockTopResultList> resultLists = resultList.getDataList();
                        if (null == resultLists || 0 == resultLists.size()) {
                            loadingView.showNotMore();
                            return;
                        }
                        // Rows are replaced, not appended, and the adapter also gets timeType so
                        // it can render rows for the current mode.
                        if (topStockResults != null && !topStockResults.isEmpty()) {
                            topStockResults.clear();
                        }
                        topStockResults.addAll(resultLists);
                        topStockAdapter.updateData(topStockResults,timeType);
                    } else {
                        loadingView.showError();
                        showYunTaiToast(resultList.getErrorMsg());
                    }
                }
            }
        }

        // Network-level failures switch the error text to the web error message and also show a
        // network warning toast.
        @Override
        public void handleErrorType(int errorType) {
            loadingView.setFailMessage(getString(R.string.web_error_text));
            loadingView.showError();
            showYunTaiToastRes(R.string.network_warn);
        }
    };

    /**
     * Each tap rebuilds the popup items from resources, marks the currently shown option as
     * selected, and toggles the popup.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.lin_top_block_filter_bu_br) {
                List<String> topItemNameList;
                List<String> topItemTypeList;
                // An empty timeType selects the rt name and type arrays; any other value,
                // including null, selects the ld arrays.
                if ("".equals(timeType)) {
                    topItemNameList = Arrays.asList(getResources().getStringArray(R.array.home_rt_stock_top_item_name));
                    topItemTypeList = Arrays.asList(getResources().getStringArray(R.array.home_rt_stock_top_item_type));
                } else {
                    topItemNameList = Arrays.asList(getResources().getStringArray(R.array.home_ld_stock_top_item_name));
                    topItemTypeList = Arrays.asList(getResources().getStringArray(R.array.home_ld_stock_top_item_type));
                }

                // Names and types are paired by index, so each type array needs at least as many
                // entries as its name array; a shorter one makes get(i) throw.
                List<TargetTrendBean> targets = new ArrayList<>();
                for (int i = 0; i < topItemNameList.size(); i++) {
                    TargetTrendBean trendBean = new TargetTrendBean();
                    trendBean.setTargetNm(topItemNameList.get(i));
                    trendBean.setTargetType(topItemTypeList.get(i));
                    targets.add(trendBean);
                }
                rightPopWindow.setItems(false, targets);

                // The current label text is matched to a position, and anything unmatched falls
                // back to 0. For example, with the ld arrays and a label equal to
                // home_actinvqtyyigou, the position is 2.
                int selectedPosition = 0;
                String selectedItemName = filterText.getText().toString();
                if ("".equals(timeType)) {
                    if (selectedItemName.equals(getString(R.string.home_actinvqty))) {
                        selectedPosition = 0;
                    } else if (selectedItemName.equals(getString(R.string.home_actinvqtyyigou))) {
                        selectedPosition = 1;
                    }
                } else {
                    if (selectedItemName.equals(getString(R.string.home_stockturnover))) {
                        selectedPosition = 0;
                    } else if (selectedItemName.equals(getString(R.string.home_actinvqty))) {
                        selectedPosition = 1;
                    } else if (selectedItemName.equals(getString(R.string.home_actinvqtyyigou))) {
                        selectedPosition = 2;
                    } else if (selectedItemName.equals(getString(R.string.home_threenosalerate))) {
                        selectedPosition = 3;
                    }
                }

                rightPopWindow.setSelectedPosition(selectedPosition);
                rightPopWindow.toggle(filterLayout, filterIcon, new RightPopWindow.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(TargetTrendBean trendBean) {
                        filterText.setText(trendBean.getTargetNm());
                        topRequest.setOrderBy(trendBean.getTargetType());
                        queryForecastPage();
                    }
                });
            }
        }
    };

}
