package com.mivaro.snwishdom.home.module.compete.event;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

/**
 * Function: 竞争配置管理
 */

public class CompeteConfigEvent extends SuningSellerEvent {
}
