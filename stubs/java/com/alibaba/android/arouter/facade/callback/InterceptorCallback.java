/*
 * Stand-in for ARouter's com.alibaba.android.arouter.facade.callback.InterceptorCallback.
 */
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public interface InterceptorCallback {

    void onContinue(Postcard postcard);

    void onInterrupt(Throwable exception);
}
