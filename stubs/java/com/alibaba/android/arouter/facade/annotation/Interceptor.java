/*
 * Stand-in for ARouter's com.alibaba.android.arouter.facade.annotation.Interceptor: marks an
 * IInterceptor the stand-in ARouter runs, lowest priority number first.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Interceptor {

    /**
     * Only priority is declared here. ARouter's Interceptor also has a name with a default.
     */
    int priority();
}
