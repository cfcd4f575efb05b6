/*
 * Process-wide logging switch over android.util.Log. i and d are dropped unless setShowLog(true)
 * was called; w and e always go through.
 */
package com.galvedor.lib.utils;

import android.util.Log;

/**
 * SDK 日志：i/d 仅在配置 showLog 时输出，w/e 总是输出
 */
public class YxLogUtils {
    /**
     * Static and false by default, so nothing below warning level is logged before setShowLog
     * runs.
     */
    private static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
