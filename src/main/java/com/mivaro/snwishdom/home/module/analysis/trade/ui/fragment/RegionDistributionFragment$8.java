package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.text.TextUtils;

import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

class RegionDistributionFragment$8 extends AjaxCallBackWrapper<AuthorityResult> {
   final RegionDistributionFragment fragment;

   RegionDistributionFragment$8(RegionDistributionFragment fragment, AbsSupplyChainActivity activity) {
      super(activity);
      this.fragment = fragment;
   }

   @Override
   public void handleErrorType(int i) {
      this.fragment.adapter.setErrorState("", 1);
      this.fragment.refreshLayout.refreshComplete();
      this.fragment.recyclerView.resetLoadState();
      this.fragment.recyclerView.setCanLoadMore(false);
      this.fragment.recyclerView.setHasLoadMore(false);
   }

   @Override
   public void handleResult(AuthorityResult o) {
      AuthorityResult result = (AuthorityResult)o;
      String errorMsg = result.getErrorMsg();
      if(!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
         StringBuilder builder = new StringBuilder();
         builder.append(errorMsg, 0, 15);
         builder.append("");
         builder.append(errorMsg.substring(15));
         errorMsg = builder.toString();
      }

      if("Y".equalsIgnoreCase(result.getReturnFlag())) {
         if(result.getAuthorityInfoList() != null && !result.getAuthorityInfoList().isEmpty()) {
            this.fragment.applyAuthority(result);
            if(this.fragment.dateTypeIndex == 0) {
               this.fragment.showCurrentDate(this.fragment.dateFilterText);
            }

            this.fragment.brandList.clear();
            this.fragment.brandList.addAll(result.getAuthorityInfoList());
            this.fragment.updateIndustryShow(this.fragment.getConditionBean().getBrandCd());
            this.fragment.getConditionBean().setDistrictType("PROVINCE");
            this.fragment.queryRegionDistribution(false);
         } else {
            this.fragment.disableRefresh();
            this.fragment.adapter.setErrorState(errorMsg, 2);
         }
      } else {
         this.fragment.adapter.setErrorState(errorMsg, 3);
         this.fragment.refreshLayout.refreshComplete();
         this.fragment.recyclerView.resetLoadState();
      }

   }
}
