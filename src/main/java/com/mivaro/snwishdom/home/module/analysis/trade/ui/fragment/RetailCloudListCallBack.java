/*
 * Applies the answer to a list request to the fragment's shared state. Every path first stops the
 * pull-refresh and load-more indicators. A failed request or a non-Y flag steps page back and
 * shows a status code, while a Y flag rewrites or extends dataList, decides whether load-more
 * stays on and redraws the adapter.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import com.mivaro.snwishdom.home.module.analysis.trade.bean.B2BCloudResult;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

class RetailCloudListCallBack extends AjaxCallBackWrapper<B2BCloudResult> {
    final RetailCloudFragment fragment;
    final boolean loadMore;

    RetailCloudListCallBack(RetailCloudFragment fragment, AbsSupplyChainActivity base, boolean loadMore) {
        super(base);
        this.fragment = fragment;
        this.loadMore = loadMore;
    }

    @Override
    public void handleErrorType(int errorType) {
        // Example: a failed page 3 sets page back to 2, so the next load-more asks for 3 again;
        // page 1 stays 1.
        fragment.page = fragment.page == 1 ? 1 : fragment.page - 1;
        fragment.refreshLayout.refreshComplete();
        fragment.recyclerView.resetLoadState();
        fragment.updateEmptyView(fragment.refreshLayout, fragment.loadingView, 1, "");
    }

    @Override
    public void handleResult(B2BCloudResult o) {
        B2BCloudResult result = (B2BCloudResult) o;
        fragment.refreshLayout.refreshComplete();
        fragment.recyclerView.resetLoadState();
        fragment.loadingView.hideAll();
        if ("Y".equalsIgnoreCase(result.returnFlag)) {
            // A refresh replaces rows while load-more appends. An empty first page shows the
            // no-data state; an empty later page keeps the rows.
            if (!loadMore) {
                fragment.dataList.clear();
            }
            if (result.dataList == null || result.dataList.isEmpty()) {
                fragment.recyclerView.setHasLoadMore(false);
                if (!loadMore) {
                    fragment.updateEmptyView(fragment.refreshLayout, fragment.loadingView, 0, result.errorMsg);
                }
            } else {
                fragment.dataList.addAll(result.dataList);
                boolean hasMore;
                try {
                    // With 20 rows held and a total of 25, hasMore is true; with 25 of 25 it is
                    // false.
                    fragment.totalCount = Integer.parseInt(result.totalCount);
                    hasMore = fragment.dataList.size() < fragment.totalCount;
                } catch (NumberFormatException e) {
                    hasMore = result.dataList.size() >= 10;
                }
                if (hasMore) {
                    fragment.recyclerView.setHasLoadMore(true);
                } else {
                    fragment.recyclerView.setHasLoadMore(false);
                }
            }
            // Runs on empty results too, so a cleared list is redrawn.
            fragment.adapter.notifyDataSetChanged();
        } else {
            // On a non-Y flag the rows already shown are kept, the advanced page is rolled back,
            // and the status view changes.
            fragment.page = fragment.page == 1 ? 1 : fragment.page - 1;
            fragment.updateEmptyView(fragment.refreshLayout, fragment.loadingView, 3, result.errorMsg);
        }
    }
}
