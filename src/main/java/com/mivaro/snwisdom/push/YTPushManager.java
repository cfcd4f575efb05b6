/*
 * Connects the GalveDor push SDK to the app and turns a clicked push message into navigation
 * between screens. initPush picks the service environment from manifest metadata, registers with
 * the SDK and installs a receiver whose click callback parses the message into a PushResult and
 * passes it to openPushTarget. openPushTarget builds the target Intents: a web view for a URL,
 * otherwise a router path chosen by page id. It waits for the router callback through the shared
 * pendingNavigation flag, then hands the Intents to the launch activity, starts them over
 * MainActivity, or brings the top activity forward. uploadDeviceInfo and uploadCustomerDevice post
 * the current SDK token with the customer number to the register and destroy endpoints.
 */
package com.mivaro.snwisdom.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.openplatform.router.Router;
import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.openplatform.sdk.net.volley.VolleyCaller;
import com.mivaro.snwisdom.base.push.AbsPushManager;
import com.mivaro.snwisdom.base.push.PushResult;
import com.mivaro.snwisdom.base.webview.SnWisdomWebViewActivity;
import com.mivaro.snwisdom.controller.JsonController;
import com.mivaro.snwisdom.push.event.PushEvent;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.main.MainActivity;
import com.mivaro.snwishdom.service.user.UserInfo;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainApplication;
import com.mivaro.supplychain.base.ibase.SuningSupplyChainPropertyAspector;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.bean.GalveDorConfig;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.inter.GalveDorReceiver;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.inter.GalveDorSwitchResult;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxMessageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AbsPushManager as a single instance; the private constructor means it is reached only
 * through getInstance.
 */
public class YTPushManager implements AbsPushManager {

    /**
     * Shared between openPushTarget and the router callback it creates; true means no target
     * Intent has been produced yet. It is volatile so the waiting loop in openPushTarget sees the
     * write made by the callback.
     */
    static volatile boolean pendingNavigation = true;

    private YTPushManager() {}

    /**
     * 注册本地设备信息
     *
     * @param context
     */
    public void uploadDeviceInfo(Context context) {
        // A JSONException from put is only printed, so a failed field leaves the object partly
        // filled and the request is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("custnum", UserInfo.getInstance().getCustNum(context));
            object.put("deviceid", GalveDorManager.getCurrentToken(context));
            object.put("clienttype", "0");
            object.put("pushsdkversion", "2.3.9");
            object.put("clientname", "com.mivaro.wisdom");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON travels as a string under the form key "device", unlike uploadCustomerDevice,
        // which passes the JSON string to the AjaxParams constructor.
        AjaxParams params = new AjaxParams();
        params.putData("device", object.toString());
        FinalHttp finalHttp = new FinalHttp();
        // Both callbacks are empty, so success and failure are ignored and nothing is retried.
        finalHttp.post(NetConstant.registerDeviceUrl, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onFailure(VolleyNetError netError) {
            }
        });
    }

    /**
     * 注销设备信息
     *
     * @param context
     */
    public void uploadCustomerDevice(Context context) {
        JSONObject object = new JSONObject();
        try {
            // The customer number comes from VolleyCaller here, while registration reads it from
            // UserInfo; the device id is the same SDK token in both.
            object.put("custnum", VolleyCaller.getCustNum());
            object.put("deviceid", GalveDorManager.getCurrentToken(context));
            object.put("clienttype", "0");
            object.put("clientname", "com.mivaro.wisdom");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AjaxParams params = new AjaxParams(object.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(NetConstant.destroyDeviceUrl, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onFailure(VolleyNetError netError) {
            }
        });
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, once, on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        private static final YTPushManager instance = new YTPushManager();
    }

    /**
     * fetch the singleton instance
     *
     * @return
     */
    public static final YTPushManager getInstance() {
        // Every fetch is logged at error level.
        YxLogUtils.e("YTPush", "[func#YTPushManager] fetch = " + SingletonHolder.instance);
        return SingletonHolder.instance;
    }

    /**
     * Must run before any push click can be handled, because it installs the receiver that leads
     * to handleYxMessage.
     */
    public void initPush(Application app) {
        final Context context = app.getApplicationContext();
        ApplicationInfo appInfo = null;
        try {
            // On NameNotFoundException the trace is printed and appInfo stays null, which sends
            // the environment to the "prd" fallback below.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Three cases fall back to "prd": no ApplicationInfo, no metadata bundle, or no
        // ENV_SERVICE key. For example, ENV_SERVICE "sit" gives env "sit", and SDK logging is
        // switched on because it differs from "prd".
        String serviceEnv;
        if (appInfo != null) {
            if (appInfo.metaData == null) {
                serviceEnv = "prd";
            } else {
                serviceEnv = appInfo.metaData.getString("ENV_SERVICE");
            }

            if (serviceEnv == null) {
                serviceEnv = "prd";
            }
        } else {
            serviceEnv = "prd";
        }
        // Huawei notification click target, only logged here
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hwsnzd://com.mivaro.snwishdom/galvedor?YXInfo={0}"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        YxLogUtils.i("YTPush", "[initSDKPush]:华为通知跳转data配置=" + intent.toUri(Intent.URI_INTENT_SCHEME));
        GalveDorManager.initPush(app, new GalveDorConfig.Builder("SNZD")
                .showLog(!"prd".equals(serviceEnv))
                .setEnv(serviceEnv).showUmengToast(false)
                .build(),
                new GalveDorRegisterResultReceiver() {
                    @Override
                    public void onPushRegisterFailure(String s, String s1) {
                        YxLogUtils.i("YTPush", "[func#onPushRegisterFailure] 推送注册失败，s =" + s + "s1 = " + s1);
                    }

                    @Override
                    public void onPushRegisterSuccess(String deviceToken) {
                        YxLogUtils.i("YTPush", "[func#onPushRegisterSuccess] 推送注册成功，deviceToken = " + deviceToken);
                        // After registration succeeds, device info carrying the customer number is
                        // gathered; the new token itself is only logged, and both gather outcomes
                        // are only logged.
                        GalveDorManager.gatherDeviceInfo(context, new YxAppInfo.DeviceInfoBuilder("1")
                                .custNo(UserInfo.getInstance().getCustNum(context)).build(), new YxGatherInfoReceiver() {
                            @Override
                            public void onGatherInfoFailure(String result) {
                                YxLogUtils.i("YTPush", "上传设备采集信息结果失败：" + result);
                            }

                            @Override
                            public void onGatherInfoSuccess(String s) {
                                YxLogUtils.i("YTPush", "上传设备采集信息结果：" + s);
                            }
                        });
                    }
                });

        // Only a notification click leads anywhere; onMessageReceive and onNotification just log
        // the message.
        GalveDorManager.setPushReceiver(new GalveDorReceiver() {
            @Override
            public void onMessageReceive(Context context, YxMessage message) {
                YxLogUtils.i("YTPush", "[onMessageReceive]" + message);
            }

            @Override
            public Notification onNotification(Context context, YxMessage message) {
                YxLogUtils.i("YTPush", "[onNotification]" + message);
                return null;
            }

            @Override
            public void onNotificationClicked(Context context, YxMessage message) {
                YxLogUtils.i("YTPush", "[onNotificationClicked]" + message);
                handleYxMessage(context, message);
            }
        });

        // The switch result is only logged in both branches.
        GalveDorManager.setPushSwitch(context, "1", new GalveDorSwitchResult() {
            @Override
            public void onSwitchFailure(String s) {
                YxLogUtils.i("YTPush", "[onSwitchFailure]" + s);
            }

            @Override
            public void onSwitchSuccess(String s) {
                YxLogUtils.i("YTPush", "[onSwitchSuccess]" + s);
            }
        });

    }

    /**
     * @param activity
     */
    public void attachActivity(Activity activity) {
        // Delegates to PushRouter with the activity.
        PushRouter.getInstance().loadPushIntents(activity);
    }

    /**
     * @param activity
     */
    public void bindActivityRouter(Activity activity) {
        // Delegates to PushRouter with the activity.
        PushRouter.getInstance().startPendingIntents(activity);
    }


    public void gatherUserInfo(Context context) {
        // Gathers user info keyed by the VolleyCaller customer number; both outcomes are logged at
        // debug level only.
        GalveDorManager.gatherUserInfo(context, new YxAppInfo.UserInfoBuilder(VolleyCaller.getCustNum())
                        .build()
                , new YxGatherInfoReceiver() {
                    @Override
                    public void onGatherInfoFailure(String s) {
                        YxLogUtils.d("YTPush", "[initUserInfoYXGather] " + s);
                    }

                    @Override
                    public void onGatherInfoSuccess(String s) {
                        YxLogUtils.d("YTPush", "[initUserInfoYXGather] " + s);
                    }
                });
    }

    /**
     * open the target activity based on the pushResult
     *
     * @param context
     * @param message the received push message
     */
    private void handleYxMessage(Context context, YxMessage message) {
        // Parses actionParam JSON into a PushResult. A null message, an empty actionParam or any
        // parse exception leaves result null, and the app is then only launched through
        // MapUtils.launchApp.
        PushResult result = null;
        if (message != null && !TextUtils.isEmpty(message.getActionParam())) {
            try {
                result = (PushResult) JsonController.getInstance().fromJson(message.getActionParam(), PushResult.class);
                if(result != null) {
                    // 将url赋值
                    result.setUrl(message.getAction());
                    // The raw string is kept because openPushTarget parses it again to read
                    // entryPageParameter.
                    result.setActionParam(message.getActionParam());
                }
                YxLogUtils.i("YTPush", "[handleYxMessage]:接受到源消息数据转换为PushResult=" + result);
            } catch (Exception e) {
                YxLogUtils.i("YTPush", "[handleYxMessage]:原始消息数据转换失败");
                e.printStackTrace();
            }
        }
        // A non-empty message action became the url above, so openPushTarget will pick its web
        // view branch for it.
        if (result != null) {
            openPushTarget(context, result);
        } else {
            MapUtils.launchApp(context);
        }
    }

    @Override
    public void jumpToTopActivity(Context context) {
        // A null context returns without doing anything.
        if (context == null) {
            return;
        }
        List<Activity> activities = SuningSupplyChainPropertyAspector.getInstance().getActivities();
        String topActivityName = "";
        // Walks from the end of the list, treating the last entry as topmost, and takes the first
        // activity that is neither finishing nor destroyed. isDestroyed is checked only from API
        // 17, where Activity gains that method.
        if (AbsSupplyChainApplication.instance != null && activities != null && activities.size() != 0) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity != null && !activity.isFinishing()) {
                    if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                        continue;
                    }
                    topActivityName = activity.getClass().getName();
                    break;
                }
            }
        }
        // The name stays empty when there is no application instance, the list is null or empty,
        // or every entry is finishing or destroyed; the launcher activity is then started without
        // push Intents.
        if (TextUtils.isEmpty(topActivityName)) {
            startLaunchActivity(context, null);
        } else {
            String logMessage = "[startTopActivity]:推送消息跳转当前页面" + topActivityName;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The top activity's class is started explicitly with NEW_TASK and
            // RESET_TASK_IF_NEEDED.
            intent.setComponent(new ComponentName(context.getPackageName(), topActivityName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    @Override
    public void openPushTarget(final Context context, final PushResult result) {
        // Reset on every call; only the URL branch or the router's onFound clears it, and clearing
        // it ends the wait below.
        pendingNavigation = true;
        final List<Intent> list = new ArrayList<>();
        Bundle bundle = new Bundle();
        // The timestamp goes into the bundle on both branches.
        bundle.putString("timestamp", result.getTimestamp());
        // A URL yields a single web view Intent carrying the bundle, so no router call is made.
        if (!TextUtils.isEmpty(result.getUrl())) {
            // 内部跳转
            bundle.putString("url", result.getUrl());
            Intent intent = new Intent(context, SnWisdomWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            list.add(intent);
            pendingNavigation = false;
        } else {
            Router router = Router.getInstance();

            String pageString = "";
            String pageId = result.getPageId();
            if (!TextUtils.isEmpty(pageId)) {
                // Maps page ids to router paths; several ids share a path and are told apart only
                // by extras in onFound. An unknown or empty id leaves pageString empty, and that
                // empty path is still passed to the router.
                switch (pageId) {
                    case "MSOPTK003":
                        pageString = "/app/refund/RefundMainActivity";
                        break;
                    case "MSOPTJ001":
                    case "MSOPTK002":
                    case "MSOPYX001":
                        pageString = "/app/msg/MessageDetailsTableActivity";
                        break;
                    case "MSOPTS001":
                        pageString = "/app/cm/ComplaintManagementDetailsActivity";
                        break;
                    case "MSOPDD003":
                        pageString = "/app/detail/OrderDetailActivity";
                        break;
                    case "MSOPDD001":
                    case "MSOPDD002":
                        pageString = "/app/order/OrderMainActivity";
                        break;
                    case "MSOPYX002":
                        pageString = "/promotion/main/PromotionMainActivity";
                        break;
                    default:
                        break;
                }
            }

            try {
                // Copies every entry of entryPageParameter into the bundle as strings, renaming
                // two keys. For example,
                // {"entryPageParameter":{"b2corderno":"123","msgBigType":"5"}} yields
                // orderCode="123" and categoryCode="5". The outer loop stops after that key; other
                // top-level keys are ignored, and a JSONException is only printed.
                JSONObject json = new JSONObject(result.getActionParam());
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if ("entryPageParameter".equals(key)) {
                        JSONObject actualParams = json.optJSONObject(key);
                        Iterator<String> actualKeys = actualParams.keys();
                        while (actualKeys.hasNext()) {
                            String actualkey = actualKeys.next();
                            // some keys are renamed for the target page, the value is read by the original key
                            String bundleKey = actualkey;
                            if ("b2corderno".equals(actualkey)) {
                                bundleKey = "orderCode";
                            }
                            if ("msgBigType".equals(actualkey)) {
                                bundleKey = "categoryCode";
                            }
                            bundle.putString(bundleKey, actualParams.optString(actualkey));
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //非H5消息，直接在此处跳转页面
            router.navigate(context, pageString, bundle, new NavigationCallback() {

                @Override
                public void onFound(Postcard postcard) {
                    Bundle extras = postcard.getExtras();
                    Intent intent = new Intent(context, postcard.getDestination());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Adds page-specific extras: a title for the message detail ids and a tabIndex
                    // for refunds and orders. For example, MSOPDD002 opens the order activity with
                    // tabIndex 2, while MSOPDD001 opens the same activity without one.
                    switch (result.getPageId()) {
                        case "MSOPYX001":
                            extras.putString("title", "营销消息");
                            break;
                        case "MSOPTK003":
                            extras.putInt("tabIndex", 1);
                            break;
                        case "MSOPTK002":
                            extras.putString("title", "退款消息");
                            break;
                        case "MSOPDD002":
                            extras.putInt("tabIndex", 2);
                            break;
                        case "MSOPTJ001":
                            extras.putString("title", "体检消息");
                            break;
                        default:
                            break;
                    }
                    intent.putExtras(extras);
                    list.add(intent);
                    // Clearing the flag here releases the waiting loop in openPushTarget.
                    pendingNavigation = false;
                }

                @Override
                public void onLost(Postcard postcard) {

                }

                @Override
                public void onArrival(Postcard postcard) {

                }

                @Override
                public void onInterrupt(Postcard postcard) {

                }
            });
        }
        // The loop body is empty, so the calling thread spins. Elapsed time is read from
        // currentThreadTimeMillis, which counts the time this thread has been running; the list
        // may still be empty when the loop ends.
        long cur = SystemClock.currentThreadTimeMillis();
        // wait up to 2 seconds for the navigation callback to fill the list
        while (pendingNavigation && (SystemClock.currentThreadTimeMillis() - cur < 2000)) ;
        // Three outcomes. If MapUtils.isActivityAlive reports false for a null class, the launcher
        // is started carrying the list, or null if it is empty. If MainActivity is alive and an
        // Intent exists, the event is posted and the Intents are started. Otherwise the top
        // activity is brought forward and the list is dropped.
        if (!MapUtils.isActivityAlive((Class<?>) null)) {
            startLaunchActivity(context, list.isEmpty() ? null : list);
        } else if (MapUtils.isActivityAlive(MainActivity.class) && !list.isEmpty()) {
            EventBus.getDefault().post(new PushEvent(9437185, 1));    // 推送路由跳转到首页
            // startActivities receives the Intents in list order, so the last one ends up on top.
            context.startActivities(list.toArray(new Intent[list.size()]));
        } else {
            jumpToTopActivity(context);
        }
    }

    /**
     * Starts the package's launch Intent with NEW_TASK and RESET_TASK_IF_NEEDED. A non-null list
     * is stored in its extras under "pushIntents" as a parcelable list.
     */
    public void startLaunchActivity(Context context, List<Intent> list) {
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            if (list != null) {
                Bundle bundle = new Bundle();
                // The raw cast requires an ArrayList; openPushTarget always passes the ArrayList
                // it built.
                bundle.putParcelableArrayList("pushIntents", (ArrayList) list);
                intent.putExtras(bundle);
            }
        }
        context.startActivity(intent);
    }

    /**
     * 处理跳转
     *
     * @param context
     * @param intent
     */
    public void handleHuaweiIntent(Context context, Intent intent) {
        // Acts only on a non-null intent when GalveDorManager.isHuaweiDevice is true. A message
        // built from the intent that is null or has a non-empty error string is ignored; otherwise
        // it follows the same path as a notification click.
        if (intent != null && GalveDorManager.isHuaweiDevice()) {
            YxMessage message = YxMessageUtils.initYxMessageFromHuaWei(context, intent);
            if (message != null && TextUtils.isEmpty(message.getError())) {
                handleYxMessage(context, message);
            }
        }
    }
}
