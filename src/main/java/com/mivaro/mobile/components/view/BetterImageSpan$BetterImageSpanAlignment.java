/*
 * Member-less annotation with SOURCE retention, so it is not kept for runtime reflection.
 */
package com.mivaro.mobile.components.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BetterImageSpan$BetterImageSpanAlignment {
}
