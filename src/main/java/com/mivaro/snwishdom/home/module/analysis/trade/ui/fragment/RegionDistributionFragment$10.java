package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.text.TextUtils;

import com.mivaro.snwishdom.home.module.analysis.trade.bean.RegionTargetBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.RegionTargetResult;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

import java.util.List;

class RegionDistributionFragment$10 extends AjaxCallBackWrapper<RegionTargetResult> {
   final RegionDistributionFragment fragment;
   private final boolean isAppend;

   RegionDistributionFragment$10(RegionDistributionFragment fragment, AbsSupplyChainActivity activity, boolean isAppend) {
      super(activity);
      this.fragment = fragment;
      this.isAppend = isAppend;
   }

   @Override
   public void handleErrorType(int errorType) {
      this.fragment.adapter.setErrorState("", 1);
      this.fragment.recyclerView.setCanLoadMore(false);
      this.fragment.refreshLayout.refreshComplete();
      this.fragment.recyclerView.resetLoadState();
   }

   @Override
   public void handleResult(RegionTargetResult o) {
      RegionTargetResult data = (RegionTargetResult)o;
      this.fragment.refreshLayout.refreshComplete();
      this.fragment.recyclerView.resetLoadState();
      String errorMsg = data.errorMsg;
      if(!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
         StringBuilder builder = new StringBuilder();
         builder.append(errorMsg, 0, 15);
         builder.append("");
         builder.append(errorMsg.substring(15));
         errorMsg = builder.toString();
      }

      if("Y".equalsIgnoreCase(data.returnFlag)) {
         if(this.fragment.page * 10 >= data.totalCount) {
            this.fragment.recyclerView.setHasLoadMore(false);
         } else {
            this.fragment.recyclerView.setHasLoadMore(true);
         }

         if(!this.isAppend) {
            this.fragment.regionList.clear();
         }

         List<RegionTargetBean> dataList = data.dataList;
         if(dataList == null || dataList.isEmpty()) {
            this.fragment.adapter.setErrorState(errorMsg, 0);
         } else {
            this.fragment.regionList.addAll(data.dataList);
         }

         if(this.fragment.page == 1) {
            this.fragment.adapter.setChartData(this.fragment.normalizeArray(data.x_coordinate), data.y_coordinate, data.unit);
         }

         this.fragment.adapter.notifyDataSetChanged();
      } else {
         this.fragment.adapter.setErrorState(errorMsg, 3);
         this.fragment.recyclerView.setHasLoadMore(false);
         this.fragment.recyclerView.setCanLoadMore(false);
      }

   }
}
