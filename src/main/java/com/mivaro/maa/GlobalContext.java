/*
 * Holds the static start-up switches that MAAApi reads on every request. setContext writes them
 * all in one synchronized call, and acceleration only counts as on when maaKey is non-empty and
 * http or https acceleration is enabled.
 */
package com.mivaro.maa;

import android.content.Context;

/**
 * Start-up settings of the acceleration (MAA) module: which kinds of traffic go through the
 * acceleration proxy, and the key that turns it on.
 */
public class GlobalContext {

    public static Context context;
    public static boolean debug;
    public static boolean dnsFastest;
    public static boolean httpFastest;
    public static boolean httpsFastest;
    public static String maaKey;

    public static synchronized void setContext(Context ctx, boolean isDebug, boolean isDnsFastest,
                                               boolean isHttpFastest, boolean isHttpsFastest, String key) {
        // Keeps the application context when there is one, so an Activity passed in is not held by
        // a static field.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        debug = isDebug;
        dnsFastest = isDnsFastest;
        httpFastest = isHttpFastest;
        httpsFastest = isHttpsFastest;
        maaKey = key;
    }
}
