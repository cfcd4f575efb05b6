package com.mivaro.supplychain.componentwiget;

import com.mivaro.supplychain.componentwiget.imagepicker.biscuit.CompressListener;

/**
 * 封装简易图片选择压缩回调监听{@link CompressListener}
 */
class PickerCompressListener implements CompressListener {
}
