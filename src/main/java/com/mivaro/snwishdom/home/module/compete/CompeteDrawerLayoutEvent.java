/*
 * Event for the competition drawer in two forms: an integer id with a null payload, or a string
 * naming the target page, both handed to the base event class.
 */
package com.mivaro.snwishdom.home.module.compete;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

/**
 *  竞争页抽屉控制事件
 */
public class CompeteDrawerLayoutEvent extends SuningSellerEvent {
    /**
     * Carries only the event id (101 opens the drawer), with a null payload.
     */
    public CompeteDrawerLayoutEvent(int eventId) {
        super(eventId, null);
    }

    /**
     * Carries the simple name of the page whose filter data changed.
     */
    public CompeteDrawerLayoutEvent(String target) {
        super(target);
    }
}
