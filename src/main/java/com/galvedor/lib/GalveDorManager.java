/*
 * Registers the device for push through the Mi push client and then with a backend over HTTP, and
 * keeps the accepted RegId in shared preferences as the token that later requests carry. initPush
 * sets the static config and context, then installs a wrapper receiver in a public static field;
 * when that wrapper gets a RegId it calls registerDevice. The switch, gather and acknowledgement
 * calls all start from baseBody and go through post, which queues the request on one worker thread
 * and turns the JSON answer into a ServerResult. initPush must run first, because registerDevice
 * and baseBody read the statics it sets.
 */
package com.galvedor.lib;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvedor.lib.bean.GalveDorConfig;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.inter.GalveDorReceiver;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.inter.GalveDorSwitchResult;
import com.galvedor.lib.inter.YxExceptionCallback;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.utils.YxHttpUtils;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxUrlUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>Description: 推送入口。向小米通道注册拿到 RegId 后，到 GalveDor 服务端登记设备（client/startup），
 * 之后可采集设备/用户信息、设置推送开关，收到或点击消息时回执（app/notice）。</p>
 * 服务端应答为 JSON，code 为 "0" 表示成功，否则 msg 为原因。网络请求在单独的线程上执行，回调也在该线程。
 */
public class GalveDorManager {
    /**
     * Preference file and key that hold the RegId once the server has accepted it; getCurrentToken
     * reads the same pair, so changing either makes an already registered install look
     * unregistered.
     */
    private static final String TAG = "GalveDorManager";
    private static final String SP_NAME = "galvedor_push";
    private static final String SP_TOKEN = "token";

    public static YxExceptionCallback exceptionCallback;
    /**
     * Set by initPush and setPushReceiver; GalveDorMiReceiver hands the Mi results to them.
     */
    public static GalveDorRegisterResultReceiver mMiPushRegisterResultReceiver;
    public static GalveDorReceiver mMiPushMessageReceiver;

    /**
     * Null until initPush; getEnvConfig and baseBody both allow for that.
     */
    private static GalveDorConfig config;
    private static Context appContext;
    /**
     * Every post task is queued here and run one at a time on the same thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * A switch set before the device is registered waits here and is sent once it is.
     */
    private static String pendingSwitch;
    /**
     * Only the latest pending switch is kept: a second call before registration overwrites both
     * value and result, and the first result is never called.
     */
    private static GalveDorSwitchResult pendingSwitchResult;

    /**
     * success is true only when the answer parses as JSON with code "0"; transport failures pass
     * the HTTP response code as text, and parse failures pass "-1".
     */
    private interface ServerResult {
        void onResult(boolean success, String code, String message);
    }

    /**
     * Registers with the Mi push service, whose app id and key come from the meta-data
     * XIAOMI_APP_ID and XIAOMI_APP_KEY. When the RegId arrives, the device is registered with the
     * GalveDor server and only then is the receiver told of success.
     */
    public static void initPush(Application app, GalveDorConfig galveDorConfig, final GalveDorRegisterResultReceiver receiver) {
        // These statics are set before MiPushClient.registerPush because registerDevice reads
        // appContext when the RegId arrives.
        config = galveDorConfig;
        appContext = app.getApplicationContext();
        YxLogUtils.setShowLog(galveDorConfig.isShowLog());
        // Wraps the caller's receiver, which may be null, so success is reported only after server
        // registration, while Mi push failures pass straight through.
        mMiPushRegisterResultReceiver = new GalveDorRegisterResultReceiver() {
            @Override
            public void onPushRegisterFailure(String code, String reason) {
                if (receiver != null) {
                    receiver.onPushRegisterFailure(code, reason);
                }
            }

            @Override
            public void onPushRegisterSuccess(final String regId) {
                registerDevice(regId, receiver);
            }
        };
        Bundle metaData = null;
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            YxLogUtils.w(TAG, "[initPush] " + e);
        }
        // If the package info or its meta-data is missing, appId and appKey stay null and are
        // still handed to registerPush.
        String appId = metaData == null ? null : metaData.getString("XIAOMI_APP_ID");
        String appKey = metaData == null ? null : metaData.getString("XIAOMI_APP_KEY");
        YxLogUtils.i(TAG, "[initPush] appCode = " + galveDorConfig.getAppCode() + ", env = " + getEnvConfig());
        MiPushClient.registerPush(appContext, appId, appKey);
    }

    private static void registerDevice(final String regId, final GalveDorRegisterResultReceiver receiver) {
        JSONObject body = baseBody(regId);
        put(body, "vendor", "xiaomi");
        put(body, "packageName", appContext.getPackageName());
        // Posts to the same URL as gatherUserInfo, with vendor and packageName but no custNo.
        post(YxUrlUtils.getYXUserInfoGatherUrl(), body, new ServerResult() {
            @Override
            public void onResult(boolean success, String code, String message) {
                if (!success) {
                    if (receiver != null) {
                        receiver.onPushRegisterFailure(code, message);
                    }
                    return;
                }
                // commit writes synchronously before the caller hears success, so getCurrentToken
                // already returns the new token inside onPushRegisterSuccess.
                appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_TOKEN, regId).commit();
                if (receiver != null) {
                    receiver.onPushRegisterSuccess(regId);
                }
                // The field is cleared before the call, so setPushSwitch, now finding a token,
                // posts the value instead of parking it again.
                if (pendingSwitch != null) {
                    String value = pendingSwitch;
                    pendingSwitch = null;
                    setPushSwitch(appContext, value, pendingSwitchResult);
                }
            }
        });
    }

    /**
     * The token the GalveDor server has registered for this device, or "" before registration.
     */
    public static String getCurrentToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The default is "", so callers test the result with TextUtils.isEmpty rather than for
        // null.
        return sp.getString(SP_TOKEN, "");
    }

    public static void setPushReceiver(final GalveDorReceiver receiver) {
        // Clearing the field also stops arrival and click acknowledgements, since only the wrapper
        // calls notice.
        if (receiver == null) {
            mMiPushMessageReceiver = null;
            return;
        }
        // Arrivals and clicks are acknowledged to the server before the app's receiver sees them.
        mMiPushMessageReceiver = new GalveDorReceiver() {
            @Override
            public void onMessageReceive(Context context, YxMessage message) {
                // notice only queues the post, so the app's receiver runs without waiting for the
                // server.
                notice(context, message, "1");
                receiver.onMessageReceive(context, message);
            }

            @Override
            public Notification onNotification(Context context, YxMessage message) {
                // Building the notification is not acknowledged; only arrival ("1") and click
                // ("2") are.
                return receiver.onNotification(context, message);
            }

            @Override
            public void onNotificationClicked(Context context, YxMessage message) {
                notice(context, message, "2");
                receiver.onNotificationClicked(context, message);
            }
        };
    }

    /**
     * pushSwitch "1" turns pushes on and "0" off.
     */
    public static void setPushSwitch(Context context, String pushSwitch, final GalveDorSwitchResult result) {
        String token = getCurrentToken(context);
        // Without a token the value is parked, and result is called only after registration
        // succeeds; if registration never succeeds, result is never called.
        if (TextUtils.isEmpty(token)) {
            pendingSwitch = pushSwitch;
            pendingSwitchResult = result;
            return;
        }
        JSONObject body = baseBody(token);
        put(body, "pushSwitch", pushSwitch);
        post(YxUrlUtils.getYXSwitchUrl(), body, new ServerResult() {
            @Override
            public void onResult(boolean success, String code, String message) {
                if (result == null) {
                    return;
                }
                if (success) {
                    result.onSwitchSuccess(message);
                } else {
                    result.onSwitchFailure(message);
                }
            }
        });
    }

    public static void gatherDeviceInfo(Context context, YxAppInfo appInfo, YxGatherInfoReceiver receiver) {
        JSONObject body = baseBody(getCurrentToken(context));
        // appInfo must not be null: its getters run before gather checks the token.
        put(body, "type", appInfo.getType());
        put(body, "custNo", appInfo.getCustNo());
        put(body, "brand", Build.BRAND);
        put(body, "model", Build.MODEL);
        put(body, "osVersion", Build.VERSION.RELEASE);
        gather(context, YxUrlUtils.getYXGatherUrl(), body, receiver);
    }

    public static void gatherUserInfo(Context context, YxAppInfo appInfo, YxGatherInfoReceiver receiver) {
        JSONObject body = baseBody(getCurrentToken(context));
        put(body, "vendor", "xiaomi");
        put(body, "packageName", context.getPackageName());
        put(body, "custNo", appInfo.getCustNo());
        gather(context, YxUrlUtils.getYXUserInfoGatherUrl(), body, receiver);
    }

    private static void gather(Context context, String url, JSONObject body, final YxGatherInfoReceiver receiver) {
        // With an empty token nothing is sent, and receiver gets the failure at once on the
        // calling thread, not on the worker thread.
        if (TextUtils.isEmpty(getCurrentToken(context))) {
            if (receiver != null) {
                receiver.onGatherInfoFailure("设备未注册");
            }
            return;
        }
        post(url, body, new ServerResult() {
            @Override
            public void onResult(boolean success, String code, String message) {
                if (receiver == null) {
                    return;
                }
                if (success) {
                    receiver.onGatherInfoSuccess(message);
                } else {
                    receiver.onGatherInfoFailure(message);
                }
            }
        });
    }

    /**
     * noticeType "1" = arrived, "2" = clicked.
     */
    private static void notice(Context context, YxMessage message, String noticeType) {
        // Messages without a msgId are not acknowledged.
        if (message == null || TextUtils.isEmpty(message.getMsgId())) {
            return;
        }
        // An unregistered device still sends the acknowledgement with an empty token, and the null
        // result means the server's answer is ignored.
        JSONObject body = baseBody(getCurrentToken(context));
        put(body, "msgId", message.getMsgId());
        put(body, "noticeType", noticeType);
        post(YxUrlUtils.getYXCollectUrl(), body, null);
    }

    public static String getEnvConfig() {
        // Before initPush, config is null and the environment reads as "prd".
        return config == null ? "prd" : config.getEnv();
    }

    /**
     * Bodies are sent as plain JSON; this library has no encrypted (v2 body) mode.
     */
    public static boolean supportEncrypt() {
        return false;
    }

    public static boolean isHuaweiDevice() {
        // True when Build.MANUFACTURER equals either string regardless of case, so "Honor" matches
        // as well.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static JSONObject baseBody(String token) {
        JSONObject body = new JSONObject();
        // With no config appCode is null, and JSONObject.put with a null value removes the key, so
        // the field is left out of the body.
        put(body, "appCode", config == null ? null : config.getAppCode());
        put(body, "token", token);
        return body;
    }

    /**
     * JSONObject.put throws only for a null key or a non-finite number, which these String callers
     * do not pass; the catch logs and leaves the field unset.
     */
    private static void put(JSONObject body, String key, String value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            YxLogUtils.w(TAG, "[put] " + e);
        }
    }

    private static void post(final String url, final JSONObject body, final ServerResult result) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> head = new HashMap<>();
                head.put("Content-Type", "application/json; charset=utf-8");
                new YxHttpUtils(url).setBody(body.toString()).setHead(head).postRequest(new YxHttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A null result, as notice passes, skips parsing the answer.
                        if (result == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            // optString returns "" for a missing code, so an answer such as
                            // {"msg":"ok"} gives success false with code "" and message "ok".
                            String code = json.optString("code");
                            result.onResult("0".equals(code), code, json.optString("msg"));
                        } catch (JSONException e) {
                            // A non-JSON answer becomes a failure with code "-1" and the raw
                            // response in the message.
                            result.onResult(false, "-1", "应答解析失败：" + response);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String errorMessage) {
                        // The numeric response code is turned into text so that every failure
                        // reaches ServerResult in the same String form.
                        if (result != null) {
                            result.onResult(false, String.valueOf(responseCode), errorMessage);
                        }
                    }
                });
            }
        });
    }
}
