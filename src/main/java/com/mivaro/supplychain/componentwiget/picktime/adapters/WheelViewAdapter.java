package com.mivaro.supplychain.componentwiget.picktime.adapters;

public interface WheelViewAdapter {

    /**
     * WheelRecycle uses this count as the modulus when wrapping cyclic indexes.
     */
    int getItemsCount();

}
