package com.mivaro.snwishdom.home.module.cockpit;

import android.view.View;

import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.module.cockpit.event.TopDateEvent;

/**
 * Header back click: posts a TopDateEvent with the current index and order type, then finishes.
 */
class HouseTopDateMoreGoodsActivity$1 implements View.OnClickListener {
    final  HouseTopDateMoreGoodsActivity   activity;

    HouseTopDateMoreGoodsActivity$1(HouseTopDateMoreGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new TopDateEvent(286326785, this.activity.dataIndex, this.activity.orderType));
        this.activity.finishActivity();
    }
}
