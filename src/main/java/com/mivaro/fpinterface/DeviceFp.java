/*
 * Entry point that checks context and appCode, then hands setup to the shared SimpleDeviceFpInter
 * instance along with the application context.
 */
package com.mivaro.fpinterface;

import android.content.Context;
import android.text.TextUtils;

/**
 * 设备指纹入口：按环境初始化采集实例，采集的设备信息上送到对应环境的 dfp 服务
 */
public class DeviceFp {

    public enum ENV {
        PRD, PRE, SIT, PREN, POC
    }

    /**
     * @param fpServerHost 自定义采集地址，env 为 null 时使用
     */
    public static void init(Context context, FpInitCallback callback, String appCode, ENV env, String fpServerHost) {
        if (context == null || TextUtils.isEmpty(appCode)) {
            // Reports bad input through the callback and stops; the callback must be non-null in
            // this case.
            callback.onFail("context or appCode is empty");
            return;
        }
        SimpleDeviceFpInter.getInstance(0, null).init(context.getApplicationContext(), callback, appCode, env, fpServerHost);
    }
}
