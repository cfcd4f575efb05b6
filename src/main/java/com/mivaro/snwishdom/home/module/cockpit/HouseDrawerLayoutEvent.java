/*
 * Event with no payload of its own, built either from an id with a null second argument or from
 * JSON.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

/**
 *  首页抽屉控制事件
 */

public class HouseDrawerLayoutEvent extends SuningSellerEvent {
    public HouseDrawerLayoutEvent(int eventId) {
        super(eventId, null);
    }

    public HouseDrawerLayoutEvent(String json) {
        super(json);

    }
}
