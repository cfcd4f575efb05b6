/*
 * Fired by the list's load-more trigger; calls loadListData(true), which advances page by one
 * before requesting, and the callback appends the rows.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;

class RetailCloudLoadMoreListener implements OnLoadMoreListener {
    final RetailCloudFragment fragment;

    RetailCloudLoadMoreListener(RetailCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // 加载列表数据
        fragment.loadListData(true);
    }
}
