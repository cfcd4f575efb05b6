/*
 * Guesses the phone's ROM family from the lower-cased Build.MANUFACTURER by checking a table of
 * name fragments in order and returning the first match, or OTHER.
 */
package com.mivaro.supplychain.base.utils;

import android.os.Build;

import java.util.Locale;

/**
 * 判断手机 ROM 类型（按厂商），ordinal 与权限设置页的跳转分支一一对应
 */
public class OSRomUtils {

    public enum ROM_TYPE {
        MIUI, FLYME, EMUI, COLOROS, FUNTOUCH, SMARTISAN, EUI, NUBIA, LENOVO, ZTE, YUNOS, AMIGO, SAMSUNG,
        MOTOROLA, GOOGLE, SONY, HTC, QIKU, OTHER
    }

    public static ROM_TYPE getRomType() {
        // Locale.ROOT keeps the lower-casing the same whatever the device language.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String[][] names = {
                {"xiaomi", "MIUI"}, {"meizu", "FLYME"}, {"huawei", "EMUI"}, {"honor", "EMUI"}, {"oppo", "COLOROS"},
                {"vivo", "FUNTOUCH"}, {"smartisan", "SMARTISAN"}, {"letv", "EUI"}, {"leeco", "EUI"},
                {"nubia", "NUBIA"}, {"lenovo", "LENOVO"}, {"zte", "ZTE"}, {"alibaba", "YUNOS"},
                {"gionee", "AMIGO"}, {"samsung", "SAMSUNG"}, {"motorola", "MOTOROLA"}, {"google", "GOOGLE"},
                {"sony", "SONY"}, {"htc", "HTC"}, {"360", "QIKU"}, {"qiku", "QIKU"}};
        for (String[] name : names) {
            // The check uses contains, not equals, and the first match wins: "honor" and "huawei"
            // both give EMUI, and a null manufacturer becomes "" and falls through to OTHER.
            if (manufacturer.contains(name[0])) {
                return ROM_TYPE.valueOf(name[1]);
            }
        }
        return ROM_TYPE.OTHER;
    }
}
