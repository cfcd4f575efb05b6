/*
 * Picks the server endpoint for four request types from the environment name returned by
 * GalveDorManager.getEnvConfig(). Each getter switches on that string and recognises pre, xgpre,
 * sit and prd. getYXGatherUrl does not consult supportEncrypt() and returns only v2 paths. Since
 * these are string switches, a null environment name throws NullPointerException. Every getter
 * falls back to the pre host for an unknown name.
 */
package com.galvedor.lib.utils;

import com.galvedor.lib.GalveDorManager;

/**
 * Maps GalveDorManager.getEnvConfig() and supportEncrypt() to endpoint URLs. Where both branches
 * exist, the encrypted branch uses the v2 paths.
 */
public class YxUrlUtils {
    private static final String TAG = "YxUrlUtils";

    /**
     * Startup endpoint; the initial value is always overwritten because both switches end in
     * default. Example: supportEncrypt() true with env "sit" gives the https sit host on the
     * client/v2 path, while the same env without encryption gives plain http.
     */
    public static String getYXUserInfoGatherUrl() {
        String url = "http://upns-pre.example/push-upns/client/startup.do";

        if(GalveDorManager.supportEncrypt()){
            // In this encrypted branch sit and prd use https, and pre, xgpre and unknown names use
            // http.
            switch (GalveDorManager.getEnvConfig()){
                case "pre":
                    url = "http://upns-pre.example/push-upns/client/v2/startup.do";
                    break;
                case "xgpre":
                    url="http://upns-xgpre.example/push-upns/client/v2/startup.do";
                    break;
                case "sit":
                    url = "https://upns-sit.example/push-upns/client/v2/startup.do";
                    break;
                case "prd":
                    url = "https://upns.example/push-upns/client/v2/startup.do";
                    break;
                default:
                    url = "http://upns-pre.example/push-upns/client/v2/startup.do";
            }
        }else{
            // Same hosts without the v2 segment; here only prd uses https.
            switch (GalveDorManager.getEnvConfig()){
                case "pre":
                    url = "http://upns-pre.example/push-upns/client/startup.do";
                    break;
                case "xgpre":
                    url="http://upns-xgpre.example/push-upns/client/startup.do";
                    break;
                case "sit":
                    url = "http://upns-sit.example/push-upns/client/startup.do";
                    break;
                case "prd":
                    url = "https://upns.example/push-upns/client/startup.do";
                    break;
                default:
                    url = "http://upns-pre.example/push-upns/client/startup.do";
            }
        }

        return url;
    }

    /**
     * Notice endpoint, where the sit scheme is the reverse of getYXUserInfoGatherUrl: encrypted
     * sit uses http and unencrypted sit uses https.
     */
    public static String getYXCollectUrl() {
        String url = "http://upns-pre.example/push-upns/app/notice.do";
        if(GalveDorManager.supportEncrypt()){
            // Only prd is https in this encrypted branch; the default matches the pre case.
            switch (GalveDorManager.getEnvConfig()){
                case "pre":
                    url="http://upns-pre.example/push-upns/app/v2/notice.do";
                    break;
                case "xgpre":
                    url="http://upns-xgpre.example/push-upns/app/v2/notice.do";
                    break;
                case "sit":
                    url = "http://upns-sit.example/push-upns/app/v2/notice.do";
                    break;
                case "prd":
                    url = "https://upns.example/push-upns/app/v2/notice.do";
                    break;
                default:
                    url = "http://upns-pre.example/push-upns/app/v2/notice.do";
                    break;
            }
        }else{
            // Plain notice paths: sit and prd use https, and pre, xgpre and the default use http.
            switch (GalveDorManager.getEnvConfig()){
                case "pre":
                    url="http://upns-pre.example/push-upns/app/notice.do";
                    break;
                case "xgpre":
                    url="http://upns-xgpre.example/push-upns/app/notice.do";
                    break;
                case "sit":
                    url = "https://upns-sit.example/push-upns/app/notice.do";
                    break;
                case "prd":
                    url = "https://upns.example/push-upns/app/notice.do";
                    break;
                default:
                    url = "http://upns-pre.example/push-upns/app/notice.do";
                    break;
            }
        }
        return url;
    }

    /**
     * Device startup endpoint for the gather hosts. Only sit inserts the extra gather-web segment
     * before the gather path, and only prd uses https.
     */
    public static String getYXGatherUrl() {
        String url = "http://gather-pre.example/gather/device/v2/startup.do";
        switch (GalveDorManager.getEnvConfig()){
            case "pre":
                url="http://gather-pre.example/gather/device/v2/startup.do";
                break;
            case "xgpre":
                url="http://gather-xgpre.example/gather/device/v2/startup.do";
                break;
            case "sit":
                url = "http://gather-sit.example/gather-web/gather/device/v2/startup.do";
                break;
            case "prd":
                url = "https://gather.example/gather/device/v2/startup.do";
                break;
            default:
                url = "http://gather-pre.example/gather/device/v2/startup.do";
                break;
        }
        return url;
    }

    /**
     * Push-switch endpoint. The encrypted branch uses the gather/device/v2 path and the plain
     * branch the shorter device path, with sit adding the gather-web segment in both.
     */
    public static String getYXSwitchUrl() {
        String url="http://gather-pre.example/device/pushSwitch.do";
        if(GalveDorManager.supportEncrypt()){
            // Encrypted paths use the same hosts and sit prefix as getYXGatherUrl, ending in
            // pushSwitch.do instead of startup.do.
            switch (GalveDorManager.getEnvConfig()){
                case "pre":
                    url="http://gather-pre.example/gather/device/v2/pushSwitch.do";
                    break;
                case "xgpre":
                    url="http://gather-xgpre.example/gather/device/v2/pushSwitch.do";
                    break;
                case "sit":
                    url="http://gather-sit.example/gather-web/gather/device/v2/pushSwitch.do";
                    break;
                case "prd":
                    url="https://gather.example/gather/device/v2/pushSwitch.do";
                    break;
                default:
                    url="http://gather-pre.example/gather/device/v2/pushSwitch.do";
                    break;
            }
        }else{
            // This switch has no default, so an unrecognised env such as "dev" keeps the initial
            // value, the same pre-host device/pushSwitch path that "pre" returns.
            switch (GalveDorManager.getEnvConfig()){
                case "pre":
                    url="http://gather-pre.example/device/pushSwitch.do";
                    break;
                case "xgpre":
                    url="http://gather-xgpre.example/device/pushSwitch.do";
                    break;
                case "sit":
                    url="http://gather-sit.example/gather-web/device/pushSwitch.do";
                    break;
                case "prd":
                    url="https://gather.example/device/pushSwitch.do";
                    break;
            }
        }
        return url;
    }
}
