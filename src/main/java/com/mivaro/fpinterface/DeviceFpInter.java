/*
 * Contract for a device-fingerprint implementation: collection, getting and setting a token, and
 * two init forms, one with an init callback.
 */
package com.mivaro.fpinterface;

import android.content.Context;

/**
 * 设备指纹接口
 */
public interface DeviceFpInter {

    String collect(String appCode, int type);

    void getToken(FpTokenCallback callback);

    String getToken();

    void setToken(FpTokenCallback callback, String serverEntropy, String key, String mode);

    void init(Context context, String appCode, DeviceFp.ENV env, String fpServerHost);

    void init(Context context, FpInitCallback initCallback, String appCode, DeviceFp.ENV env, String fpServerHost);
}
