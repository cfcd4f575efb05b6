/*
 * Event carrying a module id and a start and end date string; it is set once in the constructor
 * and read through getters.
 */
package com.mivaro.snwishdom.home.module.cockpit.event;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

public class ChooseDiyDateEvent extends SuningSellerEvent {

   private String startDate;
   private String endDate;

    public ChooseDiyDateEvent(int module, String startDate, String endDate) {
        // Null goes to the base event's second argument, so the dates travel only in these
        // subclass fields.
        super(module, null);
        this.startDate=startDate;
        this.endDate=endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
