/*
 * Event with a module id plus start and end date strings, fixed at construction and exposed
 * read-only.
 */
package com.mivaro.snwishdom.home.module.cockpit.event;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

/**
 * top排行点击事件
 */

public class TopDateEvent extends SuningSellerEvent {

    private String startDate;
    private String endDate;

    public TopDateEvent(int module, String startDate, String endDate) {
        // The base event gets null as its second argument; consumers must read the dates through
        // this class's getters.
        super(module, null);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
