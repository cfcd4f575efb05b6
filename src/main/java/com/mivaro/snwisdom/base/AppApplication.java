/*
 * Application entry point. After the base class sets up the instance and device fingerprinting, it
 * starts push, ARouter and statistics, then adjusts two hidden framework members by reflection.
 * Each reflection step catches its own exceptions, so on a platform without those members it just
 * prints a stack trace and startup goes on. getPushManager hands out the YTPushManager singleton,
 * which AbsSnWisdomActivity casts to.
 */
package com.mivaro.snwisdom.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.snwisdom.base.base.AbsSnWisdomApplication;
import com.mivaro.snwisdom.base.push.AbsPushManager;
import com.mivaro.snwisdom.push.YTPushManager;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.supplychain.tools.openplatform.tools.Logger;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * App入口类
 *
 */
public class AppApplication extends AbsSnWisdomApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * 获取推送管理器
     */
    @Override
    public AbsPushManager getPushManager() {
        return YTPushManager.getInstance();
    }

    @Override
    public void onCreate() {
        // Must run first, because the base onCreate sets the static instance that push manager
        // callers reach through AbsSnWisdomApplication.getInstance().
        super.onCreate();
        /** 推送三家初始化*/
        YTPushManager.getInstance().initPush ( this );

        initARouter();
        initStatistics();

        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static method, then sets its
            // mHiddenApiWarningShown field to true.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Turns off Logger.isDebug, which gates the DeviceFp failure log in the base class.
		Logger.isDebug = false;
    }

    private void initARouter() {
        //是否为可调试包
        boolean enableDebug = false;
        try {
            // Debug mode follows the FLAG_DEBUGGABLE bit of the installed application, not a build
            // constant.
            int apiBuildIndext = getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
            enableDebug = (apiBuildIndext != 0) ? true : false;
        } catch (Exception e) {
        }
        if (enableDebug) {
            // Switched on before ARouter.init, so logging and debug mode cover initialization.
            ARouter.openLog();
            ARouter.openDebug();
        }

        ARouter.init(this);
    }

    private void initStatistics() {
        String appKey = Utility.getMetaString(this, "SUNING_APPKEY");
        int urlsitOrprd = Utility.getMetaInt(this, "SUNING_YUNJI_ENVIRONMENT");
        // The channel meta-data is read as an int and turned into text; for example, 7 becomes
        // "7".
        String channel = "" + Utility.getMetaInt(this,"SUNING_CHANNEL");
        CloudytraceStatisticsProcessor.Build build = CloudytraceStatisticsProcessor
                .setAppKey(appKey)
                .enableDebug(false)
                .enableLocation(true)
                .setChannel(channel);
        String env = Utility.getMetaString(this, "ENV_SERVICE");
        // Maps ENV_SERVICE without regard to case: sit to 0, prd to 1, pre and xgpre to 2. Any
        // other or missing value keeps 1; for example, "SIT" gives 0.
        int mEnv = 1;//默认为生产环境
        if ("pre".equalsIgnoreCase(env)) {
            mEnv = 2;
        } else if ("sit".equalsIgnoreCase(env)) {
            mEnv = 0;
        } else if ("prd".equalsIgnoreCase(env)) {
            mEnv = 1;
        } else if ("xgpre".equalsIgnoreCase(env)) {
            mEnv = 2;
        }
        build.setEnv(mEnv).start(this);

        // The second statistics processor starts only for environment 1 in a non-debuggable build,
        // and only it receives urlsitOrprd.
        if (mEnv == 1) {
            int apiBuildIndext = 0;
            boolean enableDebug = false;
            try {
                apiBuildIndext = getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
                enableDebug = (apiBuildIndext != 0) ? true : false;
            } catch (Exception e) {
            }
            if (!enableDebug) {
                StatisticsProcessor.init()
                        .setAppKey("YOUR_STATISTICS_APP_KEY")
                        .enableDebug(false)
                        .enableLocation(true)
                        .setChannel(channel)
                        .enableH5PV(true)
                        .setUrlsitOrprd(urlsitOrprd)
                        .start(this);
            }
        }
    }

}
