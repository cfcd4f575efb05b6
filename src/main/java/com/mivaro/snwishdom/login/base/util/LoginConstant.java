/*
 * Builds the login and password endpoints by appending fixed paths to the gateway address resolved
 * through MsopEnvConfig. It also exposes a lookup of the raw ENV_SERVICE meta-data value.
 */
package com.mivaro.snwishdom.login.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mivaro.snwisdom.base.base.AbsSnWisdomApplication;
import com.mivaro.snwishdom.service.config.MsopEnvConfig;

public class LoginConstant {

    /**
     * Evaluated once when the class is first loaded, so AbsSnWisdomApplication.instance must
     * already be set. Reassigning baseUrl later does not change the URLs below, which were
     * concatenated at that moment.
     */
    public static String baseUrl = MsopEnvConfig.getInstance().getServiceUrl(AbsSnWisdomApplication.instance);

    public static final String loginUrl = baseUrl + "msopweb/wisdMBlogin.action";

    public static String userLoginUrl = baseUrl+"secretKey.htm";

    public static final String smsSendUrl = baseUrl + "msopweb/contract/wisdom/minos/smsSend";
    public static final String smsCheckUrl = baseUrl + "msopweb/contract/wisdom/minos/smsCheck";
    public static final String resetStep1Url = baseUrl + "msopweb/contract/wisdom/pass/reset/step1";
    public static final String resetSendSmsUrl = baseUrl + "msopweb/contract/wisdom/pass/reset/sendSms";
    public static final String resetStep2Url = baseUrl + "msopweb/contract/wisdom/pass/reset/step2";
    public static final String changePassUrl = baseUrl + "msopweb/contract/wisdom/pass/changePass";

    public static final String secretKeyUrl = baseUrl + "msopweb/contract/wisdom/pass/secretKey";

    /**
     * Returns the ENV_SERVICE meta-data string, or null when the package lookup fails, the app has
     * no meta-data, or the key is absent; unlike MsopEnvConfig it stores nothing.
     */
    public static String getEnvName(Context context){
        String env = null;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ContentValues", "fun#networkCacheDirectory :" + e);
        }
        if (info != null && info.metaData != null) {
            env = info.metaData.getString("ENV_SERVICE");
        }
        return env;
    }
}
