/*
 * Callbacks that receive the WheelView whose scrolling starts or finishes.
 */
package com.mivaro.supplychain.componentwiget.picktime.view;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);

}
