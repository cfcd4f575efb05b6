/*
 * Logs a throwable at error level only while isDebug is on; the empty-string concatenation turns a
 * null message into "null".
 */
package com.mivaro.supplychain.tools.openplatform.tools;

import android.util.Log;

/**
 * 日志工具，isDebug 为调试开关
 */
public class Logger {

    public static boolean isDebug = false;

    public static void error(String tag, Throwable throwable) {
        if (isDebug) {
            Log.e(tag, "" + throwable.getMessage(), throwable);
        }
    }
}
