/*
 * Wraps only a type code; the parent constructor receives it with null as its second argument.
 */
package com.mivaro.snwishdom.login.base.login.event;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

/**
 * 关闭页面事件：eventId 为 1 时找回密码流程的页面全部关闭
 */
public class FinishActivityEvent extends SuningSellerEvent {

    public FinishActivityEvent(int type) {
        super(type, null);
    }
}
