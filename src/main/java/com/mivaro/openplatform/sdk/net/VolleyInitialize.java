/*
 * Lazily created singleton that holds the application context for the networking layer. setContext
 * must run before init, which hands that context to VolleyCaller; VolleyManager later reads the
 * same context for headers and logging.
 */
package com.mivaro.openplatform.sdk.net;

import android.content.Context;

import com.mivaro.openplatform.sdk.net.volley.VolleyCaller;

public class VolleyInitialize {

    private static VolleyInitialize instance;
    private Context context;

    public static synchronized VolleyInitialize getInstance() {
        if (instance == null) {
            instance = new VolleyInitialize();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void init() {
        VolleyCaller.getInstance().init(this.context);

    }


}
