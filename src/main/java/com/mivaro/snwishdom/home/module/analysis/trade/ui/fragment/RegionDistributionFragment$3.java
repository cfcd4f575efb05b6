package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.view.View;

import com.alibaba.android.arouter.utils.MapUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class RegionDistributionFragment$3 implements PtrHandler {
   final RegionDistributionFragment fragment;

   RegionDistributionFragment$3(RegionDistributionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
      return MapUtils.isScrolledToTop(content);
   }

   @Override
   public void onRefreshBegin(PtrFrameLayout frame) {
      this.fragment.queryRegionDistribution(false);
   }
}
