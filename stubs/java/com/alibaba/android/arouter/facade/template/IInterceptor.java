/*
 * Stand-in for ARouter's com.alibaba.android.arouter.facade.template.IInterceptor.
 */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

/**
 * ARouter's IInterceptor inherits init from IProvider; here init is declared directly.
 */
public interface IInterceptor {

    void process(Postcard postcard, InterceptorCallback callback);

    void init(Context context);
}
