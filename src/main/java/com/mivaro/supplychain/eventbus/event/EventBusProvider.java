/*
 * Registers and unregisters subscribers on the default EventBus, so pages and widgets all go
 * through one shared bus.
 */
package com.mivaro.supplychain.eventbus.event;

import com.mivaro.event.EventBus;

/**
 * 页面与控件注册到事件总线的入口
 */
public class EventBusProvider {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
