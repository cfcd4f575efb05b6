package com.mivaro.snwishdom.home.module.analysis.trade.ui;

import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryChannelDistributionTask;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;

class LandChannelDistributionActivity$2 implements OpenplatFormLoadingListener {
    final LandChannelDistributionActivity activity;

    LandChannelDistributionActivity$2(LandChannelDistributionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotMoreClick() {
        this.activity.loadingView.showLoading();
        BaseNetTask task = new QueryChannelDistributionTask(this.activity.conditionBean);
        task.setCallBack(new LandChannelDistributionActivity$4(this.activity, this.activity));
        task.execute();
    }

    @Override
    public void onErrorClick() {
        this.activity.loadingView.showLoading();
        BaseNetTask task = new QueryChannelDistributionTask(this.activity.conditionBean);
        task.setCallBack(new LandChannelDistributionActivity$4(this.activity, this.activity));
        task.execute();
    }
}
