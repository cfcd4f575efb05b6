/*
 * Event carrying an int rank order for the compete rank list; the value is set once in the
 * constructor and read back through getRankOrder.
 */
package com.mivaro.snwishdom.home.module.compete.event;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

/**
 * 竞争榜单更新排序方式
 */

public class CompeteRankOrderEvent extends SuningSellerEvent {
    private int rankOrder;

    public CompeteRankOrderEvent(int rankOrder) {
        this.rankOrder = rankOrder;
    }

    public int getRankOrder() {
        return rankOrder;
    }
}
