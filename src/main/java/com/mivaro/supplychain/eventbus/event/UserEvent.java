package com.mivaro.supplychain.eventbus.event;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

/**
 * 用户事件，基类页面的 onSuningEvent(UserEvent) 接收
 */
public class UserEvent extends SuningSellerEvent {
}
