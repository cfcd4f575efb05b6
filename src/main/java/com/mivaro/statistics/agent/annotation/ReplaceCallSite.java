/*
 * The annotation is kept in class files but not loaded for runtime reflection, so only build-time
 * tooling can read it.
 */
package com.mivaro.statistics.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that the build-time instrumentation puts in place of calls to the method of the
 * same name (or methodName) on the library class of its first parameter.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ReplaceCallSite {
    /**
     * An empty value means the annotated method's own name is used.
     */
    String methodName() default "";
}
