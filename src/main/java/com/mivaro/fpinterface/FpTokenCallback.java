/*
 * Reports a device-fingerprint token request: the token on success, or a failure reason.
 */
package com.mivaro.fpinterface;

/**
 * 设备指纹token回调
 */
public interface FpTokenCallback {

    void onSuccess(String token);

    void onFail(String reason);
}
