/*
 * Reports the result of device-fingerprint setup: the ready DeviceFpInter on success, or else a
 * reason.
 */
package com.mivaro.fpinterface;

/**
 * 设备指纹初始化回调
 */
public interface FpInitCallback {

    void onSuccess(DeviceFpInter deviceFpInter);

    void onFail(String reason);
}
