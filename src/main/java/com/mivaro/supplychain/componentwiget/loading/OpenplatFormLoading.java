/*
 * Marker interface with no methods, implemented by OpenplatFormLoadingView.
 */
package com.mivaro.supplychain.componentwiget.loading;

public interface OpenplatFormLoading {
}
