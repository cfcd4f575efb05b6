/*
 * Holds ten extension strings on one shared instance and turns them into a Base64-encoded JSON
 * object for reports; truncate keeps a value to at most 50 characters.
 */
package app.monitor.report;

import analytics.util.StatUtils;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展字段
 */

public class ExclusiveInfo {

    public String exclusive0 = "";
    public String exclusive1 = "";
    public String exclusive2 = "";
    public String exclusive3 = "";
    public String exclusive4 = "";

    public String exclusive5 = "";
    public String exclusive6 = "";
    public String exclusive7 = "";
    public String exclusive8 = "";
    public String exclusive9 = "";

    public static ExclusiveInfo instance;

    /**
     * Returns an empty string for null, empty or whitespace-only input; otherwise it cuts the
     * value to its first 50 characters and logs a warning, so a 60-character string comes back as
     * its first 50.
     */
    public static String truncate(String exclusive) {
        if (!TextUtils.isEmpty(exclusive)) {
            if (!TextUtils.isEmpty(exclusive.trim())) {
                if (exclusive.length() > 50) {
                    exclusive = exclusive.substring(0, 50);
                    MapUtils.logWarn("字符串长度大于50，已进行截断处理！");
                }
                return exclusive;
            }
        }
        return "";
    }

    /**
     * Returns an empty string when no instance exists or JSON building fails; otherwise the ten
     * fields go out under keys xclsv0 to xclsv9 and the JSON text is Base64-encoded.
     */
    public static String toJsonString() {
        if (instance == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("xclsv0", instance.exclusive0);
            json.put("xclsv1", instance.exclusive1);
            json.put("xclsv2", instance.exclusive2);
            json.put("xclsv3", instance.exclusive3);
            json.put("xclsv4", instance.exclusive4);
            json.put("xclsv5", instance.exclusive5);
            json.put("xclsv6", instance.exclusive6);
            json.put("xclsv7", instance.exclusive7);
            json.put("xclsv8", instance.exclusive8);
            json.put("xclsv9", instance.exclusive9);
        } catch (JSONException e) {
            return "";
        }
        //Base64编码
        return StatUtils.encodeStringBase64(json.toString());
    }
}
