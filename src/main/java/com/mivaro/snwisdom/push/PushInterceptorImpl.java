/*
 * Registers an ARouter interceptor at priority 6 that lets every navigation through unchanged and
 * needs no setup in init.
 */
package com.mivaro.snwisdom.push;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

@Interceptor(priority = 6)
public class PushInterceptorImpl implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Every postcard continues as-is. Nothing here ever interrupts or alters routing.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
    }
}
