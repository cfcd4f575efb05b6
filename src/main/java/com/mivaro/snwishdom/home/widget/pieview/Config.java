/*
 * Holds two shared grey text colours, parsed once into packed ARGB ints.
 */
package com.mivaro.snwishdom.home.widget.pieview;

import android.graphics.Color;

public class Config {
    public static final int darkTextColor = Color.parseColor("#333333");
    public static final int grayTextColor = Color.parseColor("#666666");
}
