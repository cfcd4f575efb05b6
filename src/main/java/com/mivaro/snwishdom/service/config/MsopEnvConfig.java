package com.mivaro.snwishdom.service.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class MsopEnvConfig {

    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread cannot
     * see a reference to a partly constructed object.
     */
    private volatile static MsopEnvConfig instance;

    private String envName;  //环境名称

    private MsopEnvConfig() {

    }

    public static MsopEnvConfig getInstance() {
        if (instance == null) {
            synchronized (MsopEnvConfig.class) {
                // This second check inside the lock is needed because two threads can both pass
                // the outer check before either creates the instance.
                if (instance == null) {
                    instance = new MsopEnvConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 获得Msop网关地址
     */
    public String getServiceUrl(Context context) {

        String env = null;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("ContentValues", "fun#networkCacheDirectory :" + e);
        }
        if (info != null && info.metaData != null) {
            env = info.metaData.getString("ENV_SERVICE");
        }
        // Overwrites the stored name on every call, with null when no value was found.
        envName = env;
        String msopUrl;
        if ("prd".equalsIgnoreCase(env)) {
            msopUrl = "https://gateway.example/";
        } else if ("pre".equalsIgnoreCase(env)) {
            msopUrl = "https://gateway-pre.example/";
        } else if ("xgpre".equalsIgnoreCase(env)) {
            msopUrl = "https://gateway-xgpre.example/";
        } else if ("sit".equalsIgnoreCase(env)) {
            msopUrl = "https://gateway-sit.example/";
        } else {
            msopUrl = "https://gateway.example/";
        }
        return msopUrl;
    }

    /**
     * 获得Msopweb页面网关地址
     */
    public String getWebUrl(Context context) {
        String key = "https://";
        String env = context.getSharedPreferences("node", 0)
                .getString("http_protocol", key);
        String msopUrl = env + "gateway.example/msopweb/";
        String envname;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("ContentValues", "fun#networkCacheDirectory :" + e);
        }
        if (info != null && info.metaData != null) {
            envname = info.metaData.getString("ENV_SERVICE");
        } else {
            // Used only when the app has no meta-data at all. A bundle without the key gives null,
            // which reaches the final else and the same production address.
            envname = "prd";
        }
        if ("prd".equalsIgnoreCase(envname)) {
            msopUrl = env + "gateway.example/msopweb/";
        } else if ("pre".equalsIgnoreCase(envname)) {
            msopUrl = env + "gateway-pre.example/msopweb/";
        } else if ("xgpre".equalsIgnoreCase(envname)) {
            msopUrl = env + "gateway-xgpre.example/msopweb/";
        } else if ("sit".equalsIgnoreCase(envname)) {
            msopUrl = env + "gateway-sit.example/msopweb/";
        } else {
            msopUrl = env + "gateway.example/msopweb/";
        }

        return msopUrl;
    }

    /**
     * 获得e空芃网关地址
     */
    public String  getEkunpengUrl(Context context) {
        String key = "https://";
        String env = context.getSharedPreferences("node", 0)
                .getString("http_protocol", key);
        String msopUrl = env + "gateway.example/msopweb/";
        String envname = null;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("ContentValues", "fun#networkCacheDirectory :" + e);
        }
        if (info != null && info.metaData != null) {
            envname = info.metaData.getString("ENV_SERVICE");
        }
        // Environments other than prd and pre keep the default msopweb address
        if ("prd".equalsIgnoreCase(envname)) {
            // Both named environments use fixed addresses with their own schemes, ignoring the
            // stored protocol prefix.
            msopUrl = "https://portal.example/";
        } else if ("pre".equalsIgnoreCase(envname)) {
            msopUrl =  "http://portal-pre.example/";
        }
        return msopUrl;

    }

    /**
     * 获得masc网关地址
     */
    public String getMascUrl(Context context) {

        String env = null;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("ContentValues", "fun#networkCacheDirectory :" + e);
        }
        if (info != null && info.metaData != null) {
            env = info.metaData.getString("ENV_SERVICE");
        }
        envName = env;
        String mascUrl;
        if ("prd".equalsIgnoreCase(env)) {
            mascUrl = "https://console.example/masc/";
        } else if ("pre".equalsIgnoreCase(env)) {
            mascUrl = "https://console-pre.example/masc/";
        } else if ("xgpre".equalsIgnoreCase(env)) {
            mascUrl = "https://console-xgpre.example/masc/";
        } else if ("sit".equalsIgnoreCase(env)) {
            mascUrl = "https://console-sit.example/masc/";
        } else {
            mascUrl = "https://console.example/masc/";
        }
        return mascUrl;
    }

    /**
     * 获得账号安全页面地址：与网关同一环境的认证域名
     */
    public String getAcctSafeBaseUrl(Context context) {
        return getServiceUrl(context).replace("//gateway", "//auth");
    }

    /**
     * 获取环境
     */
    public String getEnv() {
        // Holds the last value recorded by getServiceUrl or getMascUrl; the web and portal getters
        // do not update it.
        return envName;
    }
}
