/*
 * Single shared router that opens a page by path, passing optional extras to the open-platform
 * router with a null last argument; the two-argument form sends no extras.
 */
package com.mivaro.supplychain.route;

import android.content.Context;
import android.os.Bundle;

/**
 * 页面路由：按路径打开 @Route 标注的页面，经 com.mivaro.openplatform.router.Router
 */
public class Router {

    private static final Router instance = new Router();

    private Router() {
    }

    public static Router getInstance() {
        return instance;
    }

    public void navigate(Context context, String path) {
        navigate(context, path, null);
    }

    public void navigate(Context context, String path, Bundle extras) {
        com.mivaro.openplatform.router.Router.getInstance().navigate(context, path, extras, null);
    }
}
