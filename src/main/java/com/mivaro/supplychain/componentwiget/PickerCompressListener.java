/*
 * Receives the outcome of one image compression for a MoreImagePicker: on success the compressed
 * path goes before the picker's add tile, and on failure the exception is logged with the picker.
 */
package com.mivaro.supplychain.componentwiget;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.supplychain.componentwiget.imagepicker.biscuit.CompressException;
import com.mivaro.supplychain.componentwiget.imagepicker.biscuit.CompressListener;

import java.util.Collections;

/**
 * 封装简易图片选择压缩回调监听{@link CompressListener}
 */
class PickerCompressListener implements CompressListener {

    private final MoreImagePicker picker;

    PickerCompressListener(MoreImagePicker picker) {
        this.picker = picker;
    }

    /**
     * The compressed picture goes before the add tile.
     */
    @Override
    public void onSuccess(String compressedPath) {
        // isReplace true keeps the add tile last: [a,"-1"] becomes [a,c,"-1"].
        picker.appendData(Collections.singletonList(compressedPath), true);
    }

    @Override
    public void onError(CompressException exception) {
        SuningLog.logError(picker, exception);
    }
}
