package com.mivaro.snwishdom.home.module.analysis.trade.ui;

import android.support.design.widget.TabLayout;

import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryChannelDistributionTask;
import com.mivaro.supplychain.base.task.BaseNetTask;

import java.util.List;

class LandChannelDistributionActivity$3 implements TabLayout.OnTabSelectedListener {
    final LandChannelDistributionActivity activity;
    final List orderList;

    LandChannelDistributionActivity$3(LandChannelDistributionActivity activity, List list) {
        this.activity = activity;
        this.orderList = list;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        this.activity.updateTabStyle(tab, true);
        this.activity.conditionBean.setOrderBy(((String) this.orderList.get(tab.getPosition())).split("_")[1]);
        this.activity.loadingView.showLoading();
        BaseNetTask task = new QueryChannelDistributionTask(this.activity.conditionBean);
        task.setCallBack(new LandChannelDistributionActivity$4(this.activity, this.activity));
        task.execute();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        this.activity.updateTabStyle(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
