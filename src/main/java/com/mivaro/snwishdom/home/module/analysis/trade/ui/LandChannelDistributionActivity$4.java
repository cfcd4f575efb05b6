package com.mivaro.snwishdom.home.module.analysis.trade.ui;

import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelDistributionResult;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

class LandChannelDistributionActivity$4 extends AjaxCallBackWrapper<ChannelDistributionResult> {
    final LandChannelDistributionActivity activity;

    LandChannelDistributionActivity$4(LandChannelDistributionActivity activity, AbsSupplyChainActivity wrapperActivity) {
        super(wrapperActivity);
        this.activity = activity;
    }

    @Override
    public void handleErrorType(int errorType) {
        this.activity.loadingView.showError();
        this.activity.showYunTaiToast(this.activity.getMappedText(""));
    }

    @Override
    public void handleResult(ChannelDistributionResult result) {
        ChannelDistributionResult channelDistributionResult = (ChannelDistributionResult) result;
        this.activity.loadingView.hideAll();
        if ("Y".equalsIgnoreCase(channelDistributionResult.getReturnFlag())) {
            this.activity.showResult(channelDistributionResult);
        } else {
            this.activity.loadingView.showError();
            this.activity.showYunTaiToast(this.activity.getMappedText(channelDistributionResult.getErrorMsg()));
        }
    }
}
