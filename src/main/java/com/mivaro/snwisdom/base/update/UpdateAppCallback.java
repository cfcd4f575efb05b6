package com.mivaro.snwisdom.base.update;

/**
 *版本升级回调
 */

public interface UpdateAppCallback {
}
