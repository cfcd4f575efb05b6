/*
 * Receives taps on the loading view's not-more and error panels.
 */
package com.mivaro.supplychain.componentwiget.loading;

public interface OpenplatFormLoadingListener {

    void onNotMoreClick();

    void onErrorClick();
}
