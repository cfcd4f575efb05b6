package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import com.mivaro.snwishdom.home.module.analysis.widget.SelectRegionPopupWindow;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

class RegionDistributionFragment$7 implements SelectRegionPopupWindow.MyOnItemClickListener {
   final RegionDistributionFragment fragment;

   RegionDistributionFragment$7(RegionDistributionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(String regionName, String regionLevel, String regionCode) {
      this.fragment.adapter.setRegionSelectText(regionName);
      this.fragment.getConditionBean().setDistrictType(regionLevel);
      this.fragment.getConditionBean().setDistrictCd(Utility.toSafeString(regionCode));
      this.fragment.tryLazyLoad();
   }
}
