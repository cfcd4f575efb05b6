/*
 * Describes one log file queued for upload, with its paths and four handling flags, and converts
 * it to and from a JSON string so it can be stored as text.
 */
package app.monitor.report;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志文件相关信息
 */

public class LogFileData {

    //日志时间
    public String logTime;
    //日志文件路径
    public String logPath;
    //日志压缩包路径
    public String logZipPath;
    //包信息
    public String packageInfo;

    // 是否立即上传
    public boolean isSendImmediately;

    // 是否删除原始日志文件
    public boolean isDeleteLogSourceFile;

    // 是否已经结构化
    public boolean isStructured;

    // 是否是SDK的日志
    public boolean isSDKLog;


    public LogFileData(String logTime, String logPath, String logZipPath, String packageInfo, boolean isSendImmediately, boolean isDeleteLogSourceFile, boolean isStructured, boolean isSDKLog) {
        this.logTime = logTime;
        this.logPath = logPath;
        this.logZipPath = logZipPath;
        this.packageInfo = packageInfo;
        this.isSendImmediately = isSendImmediately;
        this.isDeleteLogSourceFile = isDeleteLogSourceFile;
        this.isStructured = isStructured;
        this.isSDKLog = isSDKLog;
    }

    /**
     * Returns null for null or empty input and for text that is not a JSON object, reporting the
     * parse error; keys missing from valid JSON become empty strings and false flags.
     */
    public static LogFileData fromJson(String logJson) {

        LogFileData data = null;

        if (!TextUtils.isEmpty(logJson)) {

            try {
                // Only this constructor can throw here, since the opt getters never do, so data
                // stays null whenever parsing fails.
                JSONObject jsonObject = new JSONObject(logJson);
                data = new LogFileData();

                data.logTime = jsonObject.optString("logTime");
                data.logPath = jsonObject.optString("logPath");
                data.packageInfo = jsonObject.optString("packageInfo");

                data.isSendImmediately = jsonObject.optBoolean("isSendImmediately");

                data.isDeleteLogSourceFile = jsonObject.optBoolean("isDeleteLogSourceFile");

                data.isStructured = jsonObject.optBoolean("isStructured");
                data.isSDKLog = jsonObject.optBoolean("isSDKLog");

                data.logZipPath = jsonObject.optString("logZipPath");

            } catch (JSONException e) {
                MapUtils.reportError("解析uploadLogInfo json成LogFileData对像出错.", e, false);
            }
        }

        return data;

    }

    public LogFileData() {
    }

    /**
     * JSONObject.put drops a key whose value is null, so a null path, time or package info is left
     * out and fromJson returns it as an empty string. On error the JSON built so far is still
     * returned.
     */
    public String toJson() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("logTime", logTime);
            jsonObject.put("logPath", logPath);
            jsonObject.put("packageInfo", packageInfo);

            jsonObject.put("isSendImmediately", isSendImmediately);

            jsonObject.put("isDeleteLogSourceFile", isDeleteLogSourceFile);

            jsonObject.put("isStructured", isStructured);

            jsonObject.put("isSDKLog", isSDKLog);

            jsonObject.put("logZipPath", logZipPath);

        } catch (JSONException e) {
            MapUtils.reportError("Bean2Json LogFileData error:", e, false);
        }

        return jsonObject.toString();
    }
}
