package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;

class RetailCloudLoadingListener implements OpenplatFormLoadingListener {
    final RetailCloudFragment fragment;

    RetailCloudLoadingListener(RetailCloudFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reloads from page 1 with the loading view shown.
     */
    @Override
    public void onNotMoreClick() {
        fragment.loadingView.showLoading();
        fragment.loadListData(false);
    }

    @Override
    public void onErrorClick() {
        // With authority only the list is retried, from page 1. Without it the authority check
        // must succeed first.
        if (fragment.hasAuthority) {
            fragment.loadListData(false);
        } else {
            fragment.loadAuthority();
        }
    }
}
