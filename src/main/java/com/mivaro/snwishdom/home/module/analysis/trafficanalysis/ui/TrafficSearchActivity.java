/*
 * Runs a single-goods search by goods code within one brand and department. The query field feeds
 * search, which calls TrafficController and fills dataList, and a tapped row goes to
 * onGoodsSelected. Brand, department and query type come from three overridable getters that by
 * default read the request from the intent, so a subclass can source them elsewhere and reroute
 * the selection. Paging, search options and multi-select are switched off, and a blank query never
 * reaches the server.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.HomeSearchListAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.controller.TrafficController;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.event.TrafficTopDateEvent;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.search.TrafficSearch;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.search.TrafficSearchList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionRequest;
import com.mivaro.supplychain.base.ibase.list.BaseSearchListActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 单品搜索页，按商品编码在当前品牌、部门下搜索，选中后回到流量转化页
 */
public class TrafficSearchActivity extends BaseSearchListActivity {

    /**
     * Shared with the adapter; search clears and refills it in place, so the adapter keeps seeing
     * the same list.
     */
    private final List<TrafficSearchList> dataList = new ArrayList<>();
    private HomeSearchListAdapter adapter;
    /**
     * The conversion page's request, passed under "trafficConversionRequest"; its brand, dept and
     * query type narrow the search.
     */
    private TrafficConversionRequest request;

    @Override
    protected void initData() {
        super.initData();
        // Nothing is loading until the first search is sent.
        loadingView.hideAll();
        // A missing extra gives an empty request, so the three getters below never dereference
        // null.
        request = (TrafficConversionRequest) getIntent().getSerializableExtra("trafficConversionRequest");
        if (request == null) {
            request = new TrafficConversionRequest();
        }
    }

    @Override
    public boolean isSelectEnabled() {
        return false;
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public List<String> getSearchOptions() {
        return new ArrayList<>();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Built on the first call and reused, so every caller gets the one adapter bound to
        // dataList.
        if (adapter == null) {
            adapter = new HomeSearchListAdapter(this, dataList);
            adapter.setOnItemClickListener(new HomeSearchListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The range check drops taps reported for rows outside the current list, for
                    // example after dataList was cleared.
                    if (position >= 0 && position < dataList.size()) {
                        onGoodsSelected(dataList.get(position));
                    }
                }
            });
        }
        return adapter;
    }

    /**
     * Overridable so a subclass can supply the department another way; StockSearchActivity reads
     * it from a plain extra.
     */
    protected String getDeptCd() {
        return request.getDeptCd();
    }

    protected String getBrandCd() {
        return request.getBrandCd();
    }

    protected String getQueryType() {
        return request.getQueryType();
    }

    /**
     * The chosen goods goes back as event 1114115; TrafficAnalysisActivity then shows the
     * conversion tab and hands the code on to it.
     */
    protected void onGoodsSelected(TrafficSearchList goods) {
        EventBus.getDefault().post(new TrafficTopDateEvent(1114115, goods.getGdsCd()));
        finishActivity();
    }

    @Override
    public void search() {
        // The input is trimmed first; a blank query returns before showing loading, so no request
        // is sent and the current list stays.
        String key = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        loadingView.showLoading();
        // Searches on the gdsCd field with the typed text as the key, scoped by the three getters.
        TrafficController.getInstance(this).searchTraffic(getDeptCd(), getBrandCd(), getQueryType(),
                "gdsCd", key, new AjaxCallBackWrapper<TrafficSearch>(this) {
                    @Override
                    public void handleResult(TrafficSearch result) {
                        // Ends the pull-to-refresh spinner on every path, since a search may have
                        // been started by a pull.
                        ptrFrameLayout.refreshComplete();
                        // A null result or missing flag shows the default error. A flag other than
                        // Y (case ignored) shows the server's message, or a no-data text when that
                        // message is empty.
                        if (result == null || TextUtils.isEmpty(result.getReturnFlag())) {
                            loadingView.showError();
                            return;
                        }
                        if (!"Y".equalsIgnoreCase(result.getReturnFlag())) {
                            loadingView.setFailMessage(TextUtils.isEmpty(result.getErrorMsg())
                                    ? getString(R.string.home_error_no_data) : result.getErrorMsg());
                            loadingView.showError();
                            return;
                        }
                        // Replaces the list instead of appending, because each search returns its
                        // whole result in one answer.
                        dataList.clear();
                        if (result.getSearch() != null && result.getSearch().getDataList() != null) {
                            dataList.addAll(result.getSearch().getDataList());
                        }
                        adapter.notifyDataSetChanged();
                        // An empty answer shows the no-more state rather than an error.
                        if (dataList.isEmpty()) {
                            loadingView.showNotMore();
                        } else {
                            loadingView.hideAll();
                        }
                    }

                    @Override
                    public void handleErrorType(int errorType) {
                        // Failures reported by errorType all show the same fixed message.
                        ptrFrameLayout.refreshComplete();
                        loadingView.setFailMessage(getString(R.string.home_error_msg));
                        loadingView.showError();
                    }
                });
    }

    @Override
    public void refreshFirstPage() {
        // A pull with an empty box only stops the spinner; otherwise it reruns the current search.
        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            ptrFrameLayout.refreshComplete();
            return;
        }
        search();
    }

    /**
     * The search answers in one list, so there is never a next page to fetch.
     */
    @Override
    public void loadMore() {
        recyclerView.setHasLoadMore(false);
    }

    @Override
    protected void loadData() {
        // Initial loads go through refreshFirstPage, so nothing is fetched until the user types a
        // query.
        refreshFirstPage();
    }
}
