package com.mivaro.supplychain.componentwiget.imagepicker.biscuit;

/**
 * Told on the main thread when one image has been compressed, or could not be.
 */
public interface CompressListener {
    void onSuccess(String compressedPath);

    void onError(CompressException exception);
}
