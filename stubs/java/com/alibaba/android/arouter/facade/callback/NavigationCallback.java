/*
 * Stand-in for ARouter's com.alibaba.android.arouter.facade.callback.NavigationCallback, under the
 * member names the app's callers use: a = found, b = lost, c = arrived, d = interrupted.
 */
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public interface NavigationCallback {

    void a(Postcard postcard);

    void b(Postcard postcard);

    void c(Postcard postcard);

    void d(Postcard postcard);
}
