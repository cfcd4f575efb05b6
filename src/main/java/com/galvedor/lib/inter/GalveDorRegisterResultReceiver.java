/*
 * Reports push registration: a failure code and reason, or the device token on success.
 */
package com.galvedor.lib.inter;

/**
 * 推送注册结果回调
 */
public interface GalveDorRegisterResultReceiver {
    void onPushRegisterFailure(String code, String reason);

    void onPushRegisterSuccess(String deviceToken);
}
