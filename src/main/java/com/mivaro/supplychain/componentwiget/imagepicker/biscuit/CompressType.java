/*
 * Source-only annotation with no members; it leaves nothing in compiled classes.
 */
package com.mivaro.supplychain.componentwiget.imagepicker.biscuit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CompressType {
}
