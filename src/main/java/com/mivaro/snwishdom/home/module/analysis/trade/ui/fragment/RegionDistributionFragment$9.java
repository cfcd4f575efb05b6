package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import com.mivaro.snwishdom.home.module.analysis.trade.bean.DistrictResult;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

class RegionDistributionFragment$9 extends AjaxCallBackWrapper<DistrictResult> {
   final RegionDistributionFragment fragment;

   RegionDistributionFragment$9(RegionDistributionFragment fragment, AbsSupplyChainActivity activity) {
      super(activity);
      this.fragment = fragment;
   }

   @Override
   public void handleErrorType(int i) {
   }

   @Override
   public void handleResult(DistrictResult o) {
      DistrictResult data = (DistrictResult)o;
      if("Y".equalsIgnoreCase(data.returnFlag) && this.fragment.regionPopupWindow != null) {
         this.fragment.regionPopupWindow.setData(data.query);
      }

   }
}
