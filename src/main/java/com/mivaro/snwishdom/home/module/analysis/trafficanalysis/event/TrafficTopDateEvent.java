/*
 * Event that carries a selected date string with its event type; the base event gets null as its
 * second argument, so the date is read only through getDate.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.event;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

/**
 * title: TrafficTopDateEvent
 * Description : 流量排行日期筛选事件
 */

public class TrafficTopDateEvent extends SuningSellerEvent {
    private String date;

    public TrafficTopDateEvent(int eventType, String date) {
        super(eventType, null);
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
