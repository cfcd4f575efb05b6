/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient. The device push service
 * is not rebuilt: registerPush issues a RegId for this app (kept across starts) and delivers the
 * "register" result to the app's PushMessageReceiver by broadcast, as the service would.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    /**
     * An empty app id or key fails with the result code 70000001.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, 70000001L, "invalid app id or app key",
                    Collections.<String>emptyList());
        } else {
            SharedPreferences sp = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
            String regId = sp.getString("regId_" + appId, null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("regId_" + appId, regId).commit();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, 0L, null, Collections.singletonList(regId));
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_COMMAND, result);
        context.sendBroadcast(intent);
    }
}
