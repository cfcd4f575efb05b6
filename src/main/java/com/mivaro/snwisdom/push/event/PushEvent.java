/*
 * Carries an int message type and any payload object, handing both unchanged to the seller event
 * base class.
 */
package com.mivaro.snwisdom.push.event;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

/**
 * 消息推送-事件bean
 */
public class PushEvent extends SuningSellerEvent {

    public PushEvent(int msgType, Object bean){
        super(msgType,bean);
    }

}
