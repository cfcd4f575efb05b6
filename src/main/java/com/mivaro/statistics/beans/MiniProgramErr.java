/*
 * Holds one mini-program error report, checks that its required fields are set, trims an overlong
 * detail, and turns it into a JSON record stamped with the current compact time and the
 * ExclusiveInfo text. sameAs compares a stored record back against the fields, so an equal error
 * can be recognized even though its logTime differs. getJson and sameAs both read the fields as
 * they stand, so checkLength must run before both for the trimmed detail to be the one written and
 * compared.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import analytics.util.StatUtils;
import app.monitor.report.ExclusiveInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error a mini program reports through CloudytraceStatisticsProcessor.miniProgramError.
 * errType is BIZ_ERR ("1") or SYS_ERR ("0").
 */
public class MiniProgramErr {
    public static final String BIZ_ERR = "1";
    public static final String SYS_ERR = "0";
    /**
     * Upper bound on errDetail in characters; the cut text ends up 4003 long because the three
     * dots are appended after the cut.
     */
    private static final int MAX_DETAIL = 4000;

    public String appId;
    public String appVersion;
    public String pageUrl;
    public String errType;
    public String errCode;
    public String errMsg;
    public String errDetail;

    public MiniProgramErr(String appId, String appVersion, String pageUrl, String errType,
                          String errCode, String errMsg, String errDetail) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.pageUrl = pageUrl;
        this.errType = errType;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errDetail = errDetail;
    }

    /** True when a required field (app, page, type, message) is null or empty. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(errType)
                || TextUtils.isEmpty(errMsg);
    }

    public String getErrorType() {
        return errType;
    }

    /** Cuts a detail over 4000 characters to its first 4000 plus "...". */
    public void checkLength() {
        if (errDetail != null && errDetail.length() > MAX_DETAIL) {
            errDetail = errDetail.substring(0, MAX_DETAIL) + "...";
        }
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // Taken fresh on every call, so two records of the same error differ here; sameAs
            // reads neither this key nor exclusive.
            json.put("logTime", StatUtils.getCompactTimestamp());
            json.put("appId", appId);
            json.put("appVersion", appVersion);
            json.put("pageUrl", pageUrl);
            json.put("errType", errType);
            json.put("errCode", errCode);
            json.put("errMsg", errMsg);
            json.put("errDetail", errDetail);
            json.put("exclusive", ExclusiveInfo.toJsonString());
        } catch (JSONException e) {
            // every value is a String, so put does not throw
        }
        return json;
    }

    /** True when json was built from an error equal to this one, its time left aside. */
    public boolean sameAs(JSONObject json) {
        // A null field is never stored, since JSONObject.put with a null value removes the key,
        // and optString with a null fallback then gives null, so two nulls compare equal.
        return TextUtils.equals(appId, json.optString("appId", null))
                && TextUtils.equals(appVersion, json.optString("appVersion", null))
                && TextUtils.equals(pageUrl, json.optString("pageUrl", null))
                && TextUtils.equals(errType, json.optString("errType", null))
                && TextUtils.equals(errCode, json.optString("errCode", null))
                && TextUtils.equals(errMsg, json.optString("errMsg", null))
                && TextUtils.equals(errDetail, json.optString("errDetail", null));
    }

    public String toDebugString() {
        return "MiniProgramErr{appId='" + appId + "', appVersion='" + appVersion + "', pageUrl='"
                + pageUrl + "', errType='" + errType + "', errCode='" + errCode + "', errMsg='"
                + errMsg + "', errDetail='" + errDetail + "'}";
    }
}
