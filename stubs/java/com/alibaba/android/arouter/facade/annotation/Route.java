/*
 * Stand-in for ARouter's com.alibaba.android.arouter.facade.annotation.Route (the real library finds
 * routes through tables generated into the dex, absent under Robolectric). Kept at run time so the
 * stand-in ARouter can find the annotated activities.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {

    /**
     * Only path is declared here. ARouter's Route also takes optional group, name, extras and
     * priority.
     */
    String path();
}
