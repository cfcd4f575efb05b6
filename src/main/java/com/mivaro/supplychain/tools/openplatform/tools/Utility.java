/*
 * Static helpers for display sizing, package and manifest lookups, text and amount formatting, URL
 * encoding, storage paths and window dimming.
 */
package com.mivaro.supplychain.tools.openplatform.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * 通用工具
 */
public class Utility {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 10 dp at density 1.5 is 15
        // px, and 3 dp is 4.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The manifest meta-data value as text, or null when absent. */
    public static String getMetaString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // containsKey separates a missing key from one stored as null, and both give null.
        if (metaData == null || !metaData.containsKey(key)) {
            return null;
        }
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The manifest meta-data value as a number, or 0 when absent or not a number. */
    public static int getMetaInt(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return 0;
        }
        Object value = metaData.get(key);
        // An integer meta-data value comes back as an Integer. Anything else, such as the string "
        // 12 ", is trimmed and parsed, and text that is not a number gives 0.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** null becomes "". */
    public static String toSafeString(String value) {
        return value == null ? "" : value;
    }

    /** null and the server's "unknown" become "", other values are kept. */
    public static String formatValue(String value) {
        return value == null || "unknown".equals(value) ? "" : value;
    }

    /** A number with thousands separators and its decimals kept ("1234567.8" gives "1,234,567.8"). */
    public static String formatAmount(String value) {
        if (value == null) {
            return "";
        }
        try {
            BigDecimal number = new BigDecimal(value.trim());
            DecimalFormat format = new DecimalFormat("#,##0");
            // The pattern has no fraction part, so the minimum fraction digits come from the
            // input's scale. "12.50" has scale 2 and gives "12.50", "1200" gives "1,200", and an
            // exponent form such as "1E+3" has a negative scale and gets no decimals. Text that is
            // not a number is returned as given.
            format.setMinimumFractionDigits(Math.max(number.scale(), 0));
            return format.format(number);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static String toUrlParam(String value) {
        try {
            // null is encoded as the empty string; Java always supports UTF-8, so the fallback to
            // the raw value is not reached in practice.
            return URLEncoder.encode(toSafeString(value), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String getFileDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Dims the window behind a popup: 1 is fully shown. */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        // Values below 1, such as 0.5, make the window more transparent; the attributes must be
        // written back for the change to take effect.
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
