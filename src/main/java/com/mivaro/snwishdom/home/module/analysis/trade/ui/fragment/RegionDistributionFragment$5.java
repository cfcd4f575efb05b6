package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;

class RegionDistributionFragment$5 implements OnLoadMoreListener {
   final RegionDistributionFragment fragment;

   RegionDistributionFragment$5(RegionDistributionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onLoadMore() {
      this.fragment.queryRegionDistribution(true);
   }
}
