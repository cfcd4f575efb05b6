/*
 * Collector.init stores the app key and environment. On its first call with an Application
 * context, it also registers a lifecycle callback that hands each resumed activity's decor view to
 * ViewUtil for hooking. The hooked views feed touch records into EventDispatcher. getMMDS later
 * takes a snapshot of those records and packs them, together with device fields, into
 * Base64-encoded JSON. Both getMMDS overloads give the same output for the same scene name.
 */
package com.mivaro.mmds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the device's touch behaviour (MMDS) for risk checks: init hooks every resumed
 * activity's views, getMMDS packs the device data and the latest touches for a scene. Pages reach
 * it as the "nativeMmds" JavaScript interface.
 */
public class Collector {

    public enum SCENE {
        LOGIN
    }

    /**
     * A single shared instance, so the key and environment set by init are what the
     * JavaScript-facing getMMDS reports.
     */
    private static final Collector INSTANCE = new Collector();
    private Context context;
    private String appKey = "";
    private String env = "";

    public static Collector getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx, String key, String environment) {
        // Only the first init registers the lifecycle callback. Later calls just replace the
        // context, key and environment, so the callback is never registered twice.
        boolean first = context == null;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appKey = key;
        env = environment;
        // A context that is not an Application gets no activity hooks, so no touches are recorded
        // through this path.
        if (first && context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) {
                    // Runs on every resume. ViewUtil skips views it has already hooked, so
                    // returning to an activity adds no second tracker.
                    ViewUtil.processView(activity.getWindow().getDecorView());
                }
                public void onActivityCreated(Activity activity, Bundle state) {}
                public void onActivityStarted(Activity activity) {}
                public void onActivityPaused(Activity activity) {}
                public void onActivityStopped(Activity activity) {}
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
                public void onActivityDestroyed(Activity activity) {}
            });
        }
    }

    public String getMMDS(Context ctx, SCENE scene) {
        // Uses the enum constant's name, so SCENE.LOGIN and the string "LOGIN" give the same
        // output.
        return getMMDS(scene.name());
    }

    @JavascriptInterface
    public String getMMDS(String scene) {
        JSONObject data = new JSONObject();
        try {
            data.put("appKey", appKey).put("env", env).put("scene", scene)
                    .put("time", System.currentTimeMillis())
                    .put("model", Build.MODEL).put("os", Build.VERSION.RELEASE)
                    .put("package", context == null ? "" : context.getPackageName());
            JSONArray touches = new JSONArray();
            // getRecords returns a copy, so touches arriving while this loops do not disturb it.
            for (TouchRecord record : EventDispatcher.getInstance().getRecords()) {
                touches.put(record.toString());
            }
            data.put("touches", touches);
        } catch (JSONException ignored) {
        }
        // NO_WRAP keeps the Base64 on one line. If a put had thrown, whatever fields were already
        // added are still encoded.
        return Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP);
    }
}
