/*
 * Base application that publishes itself through a static instance and starts device
 * fingerprinting and the MMDS collector for the environment named by MsopEnvConfig. The
 * fingerprint token arrives later in a callback, so getToken returns null until that succeeds.
 * initNetwork reads a login-scene value from the collector set up here. getPushManager returns
 * null here; AppApplication overrides it.
 */
package com.mivaro.snwisdom.base.base;

import android.util.Log;

import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;
import com.mivaro.mmds.Collector;
import com.mivaro.snwisdom.base.push.AbsPushManager;
import com.mivaro.snwishdom.service.config.MsopEnvConfig;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainApplication;
import com.mivaro.supplychain.tools.openplatform.tools.Logger;

public class AbsSnWisdomApplication extends AbsSupplyChainApplication {

    public static AbsSnWisdomApplication instance2;
    private String token;

    /**
     * Returns null until this class's onCreate has run.
     */
    public static synchronized AbsSnWisdomApplication getInstance() {
        return instance2;
    }

    /**
     * 获取推送管理器
     */
    public AbsPushManager getPushManager(){
      return null;
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance2 = this;
        initDeviceFp();
    }

    public void initDeviceFp() {
        DeviceFp.ENV env = DeviceFp.ENV.PRD;
        String msopEnv = MsopEnvConfig.getInstance().getEnv();
        // DeviceFp matching ignores case: pre maps to PRE, xgpre to PREN, sit to SIT, and anything
        // else to PRD.
        if ("pre".equalsIgnoreCase(msopEnv)) {
            env = DeviceFp.ENV.PRE;
        } else if ("xgpre".equalsIgnoreCase(msopEnv)) {
            env = DeviceFp.ENV.PREN;
        } else if ("sit".equalsIgnoreCase(msopEnv)) {
            env = DeviceFp.ENV.SIT;
        }
        // The MMDS name uses case-sensitive matching: xgpre becomes pre, pre and sit become sit,
        // and prd stays prd. Other values pass through unchanged; for example, "PRE" stays "PRE"
        // while DeviceFp gets PRE.
        String mmdsEnv = msopEnv;
        if ("xgpre".equals(msopEnv)) {
            mmdsEnv = "pre";
        } else if ("pre".equals(msopEnv) || "sit".equals(msopEnv)) {
            mmdsEnv = "sit";
        } else if ("prd".equals(msopEnv)) {
            mmdsEnv = "prd";
        }
        DeviceFp.init(getApplicationContext(), new FpInitCallback() {
            @Override
            public void onSuccess(DeviceFpInter deviceFpInter) {
                token = deviceFpInter.getToken();
            }

            @Override
            public void onFail(String s) {
                if (Logger.isDebug) {
                    Log.e(AbsSnWisdomApplication.class.getSimpleName(), "DeviceFp=" + s);
                }
            }
        }, "YOUR_DEVICE_FP_APP_KEY", env, null);
        Collector.getInstance().init(this, "YOUR_DEVICE_FP_APP_KEY", mmdsEnv);
    }

    public String getToken() {
        return token;
    }

    public String initNetwork() {
        String mmds = Collector.getInstance().getMMDS(AbsSnWisdomApplication.this, Collector.SCENE.LOGIN);
        return mmds;
    }

}
