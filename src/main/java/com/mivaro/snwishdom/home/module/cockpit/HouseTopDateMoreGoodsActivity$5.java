package com.mivaro.snwishdom.home.module.cockpit;

/**
 * Posted on refreshLayout at start and after each order-type change.
 */
class HouseTopDateMoreGoodsActivity$5 implements Runnable {
    final  HouseTopDateMoreGoodsActivity  activity;

    HouseTopDateMoreGoodsActivity$5(HouseTopDateMoreGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshLayout.autoRefresh();
    }
}
