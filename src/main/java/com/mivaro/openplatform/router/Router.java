/*
 * Wraps ARouter navigation behind one shared, eagerly created instance. A path is built into a
 * postcard, the bundle is attached, and navigation starts. The context and callback are passed on
 * only when a callback is given.
 */
package com.mivaro.openplatform.router;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 路由类
 */
public class Router implements AbsRouter {

    private static final Router instance = new Router();

    private Router() {

    }

    public static Router getInstance() {
        return instance;
    }

    /**
     * A null callback falls back to navigation without a context, so the context argument is
     * ignored in that case.
     */
    public void navigate(Context context, String path, Bundle args, NavigationCallback callback) {
        if (callback == null) {
            Postcard postCard = ARouter.getInstance().build(path);
            postCard.with(args);
            postCard.navigation();
        } else {
            Postcard postCard = ARouter.getInstance().build(path);
            postCard.with(args);
            postCard.navigation(context, callback);
        }
    }
}
