package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each list row a bottom gap of RetailCloudFragment.itemDecorationHeight pixels, which
 * initData sets to 1 dp; the fragment argument is not kept.
 */
class RetailCloudItemDecoration extends RecyclerView.ItemDecoration {
    RetailCloudItemDecoration(RetailCloudFragment fragment) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = RetailCloudFragment.itemDecorationHeight;
    }
}
