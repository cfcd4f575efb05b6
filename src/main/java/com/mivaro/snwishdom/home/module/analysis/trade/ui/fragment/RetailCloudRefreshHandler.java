/*
 * Both a pull and tryLazyLoad's autoRefresh reload page 1 through onRefreshBegin.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.view.View;

import com.alibaba.android.arouter.utils.MapUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class RetailCloudRefreshHandler implements PtrHandler {
    final RetailCloudFragment fragment;

    RetailCloudRefreshHandler(RetailCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // 刷新的时候,第一页数据,拉取新的数据
        fragment.loadListData(false);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when MapUtils.isScrolledToTop reports the list content at its top.
        return MapUtils.isScrolledToTop(content);
    }
}
