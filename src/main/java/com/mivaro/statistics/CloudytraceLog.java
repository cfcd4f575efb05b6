/*
 * Keeps recent log lines in memory, in a BoundedList created with capacity 100, so they can be
 * fetched later as one string. Every level method formats through appendLog, which prefixes time,
 * process id, level and tag and shortens long messages. getLogs joins the buffered lines under a
 * lock on the buffer, and only e and wtf also write to Logcat, only in MapUtils.debugMode.
 */
package com.mivaro.statistics;

import android.util.Log;

import com.alibaba.android.arouter.utils.MapUtils;

import analytics.util.StatUtils;
import app.telemetry.core.BoundedList;

public final class CloudytraceLog {

    public static final BoundedList<String> logBuffer = new BoundedList<String>(100);

    public static void appendLog(String level, String tag, String msg) {
        if (null == msg) {
            return;
        }

        final StringBuilder buffer = new StringBuilder();
        // A message over 199 characters keeps its first 198: a 250-character message stores 198
        // characters, while a 199-character one is stored whole.
        buffer.append(StatUtils.getFormattedDateTime()).append("(").append(android.os.Process.myPid()).append(") ")
                .append(level)
                .append('/').append(tag).append(" ")
                .append(msg.length() > 199 ? msg.substring(0, 198) : msg);
        logBuffer.add(buffer.toString());
    }

    /**
     * d, i, v and w only buffer the line and never reach Logcat.
     */
    public static void d(String tag, String msg) {
        appendLog("D", tag, msg); // 'D' for 'debug'
    }

    public static void e(String tag, String msg) {
        appendLog("E", tag, msg); // 'E' for 'error'
        // Also written to Logcat, but only when MapUtils.debugMode is true.
        if (MapUtils.debugMode) {
            Log.e(tag, msg);
        }
    }

    public static String getLogs() {
        // The size is read before taking the lock; the loop holds the lock on logBuffer while
        // iterating items, and every line, the last included, ends with a newline.
        if (logBuffer.items.size() > 0) {
            final StringBuilder logs = new StringBuilder();
            synchronized (logBuffer) {
                for (String log : logBuffer.items) {
                    logs.append(log);
                    logs.append("\n");
                }
            }
            return logs.toString();
        } else {
            return "";
        }
    }

    public static void i(String tag, String msg) {
        appendLog("I", tag, msg); // 'I' for 'information'
    }

    public static void v(String tag, String msg) {
        appendLog("V", tag, msg); // 'V' for 'verbose'
    }

    public static void w(String tag, String msg) {
        appendLog("W", tag, msg); // 'W' for 'warning'
    }

    public static void wtf(String tag, String msg) {
        appendLog("WTF", tag, msg); // 'WTF' for 'what a terrible failure'
        if (MapUtils.debugMode) {
            Log.wtf(tag, msg);
        }
    }
}
