package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.widget.RegionDateFilterPopWindow;

class RegionDistributionFragment$6 implements RegionDateFilterPopWindow.OnSelectDateListener {
   final RegionDistributionFragment fragment;

   RegionDistributionFragment$6(RegionDistributionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onDateSelected(int index, String date) {
      if(this.fragment.getString(R.string.home_compete_diy).equals(date)) {
         String timeDesc = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", this.fragment.getConditionBean().getBeginDate()) + " - " + MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", this.fragment.getConditionBean().getEndDate());
         this.fragment.dateFilterText.setText(timeDesc);
      } else {
         this.fragment.dateTypeIndex = index;
         if(this.fragment.getString(R.string.home_real_time).equals(date)) {
            this.fragment.showCurrentDate(this.fragment.dateFilterText);
         } else {
            this.fragment.dateFilterText.setText(date);
         }

         this.fragment.getConditionBean().setBeginDate("");
         this.fragment.getConditionBean().setBeginCmpDate("");
         this.fragment.getConditionBean().setEndDate("");
         this.fragment.getConditionBean().setEndCmpDate("");
      }

      this.fragment.getConditionBean().setTimeType(MapUtils.timeTypeOf(date));
      this.fragment.tryLazyLoad();
   }

   @Override
   public void onDatePickRequested(int selectedType) {
      this.fragment.trackPageState(selectedType);
   }
}
