/*
 * Plain event carrier for the event bus, in which eventId tells events apart; the one-string
 * constructor leaves eventId at 0.
 */
package com.mivaro.supplychain.eventbus;

/**
 * 事件基类：eventId 区分事件，data 携带内容
 */
public class SuningSellerEvent {

    public int eventId;
    public Object data;

    public SuningSellerEvent() {
    }

    public SuningSellerEvent(String content) {
        this.data = content;
    }

    public SuningSellerEvent(int eventId, Object data) {
        this.eventId = eventId;
        this.data = data;
    }
}
