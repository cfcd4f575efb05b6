package com.mivaro.supplychain.componentwiget.imagepicker.biscuit;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface CompressListener {
}
