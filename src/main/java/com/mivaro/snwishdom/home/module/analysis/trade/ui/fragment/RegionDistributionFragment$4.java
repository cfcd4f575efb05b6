package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RegionDistributionFragment$4 extends RecyclerView.ItemDecoration {
   private final int dividerHeight;

   RegionDistributionFragment$4(RegionDistributionFragment fragment, int dividerHeight) {
      this.dividerHeight = dividerHeight;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.bottom = this.dividerHeight;
   }
}
