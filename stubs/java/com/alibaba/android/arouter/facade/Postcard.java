/*
 * Stand-in for ARouter's com.alibaba.android.arouter.facade.Postcard.
 */
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Unlike ARouter's Postcard, this one has no group, flags or typed with-methods, and navigation()
 * calls ARouter.getInstance().navigation with a null context and callback.
 */
public final class Postcard {

    private final String path;
    private Bundle extras = new Bundle();
    private Class<?> destination;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras = bundle;
        }
        return this;
    }

    /** The extras handed to the destination. */
    public Bundle getExtras() {
        return extras;
    }

    /** The class whose @Route names the path, once found. */
    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public Object navigation() {
        return navigation(null, null);
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return ARouter.getInstance().navigation(context, this, callback);
    }
}
