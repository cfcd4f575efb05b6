/*
 * Carries one WebView error with its request and response details, plus network diagnostics that
 * are filled in later through the ExceptionInfo setters. toJsonObject builds the upload form: it
 * Base64-encodes the three diagnostic results and attaches the extension values current at that
 * moment. toString gives a readable log form.
 */
package app.monitor.report;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;

import analytics.util.StatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewErrorData implements ExceptionInfo {
    /**
     * webViewId, webViewKey, createTime, pageUrl and errorType start as null, while the remaining
     * strings start empty.
     */
    public String webViewId;
    public String webViewKey;
    public String createTime;

    public String pageUrl;
    public String pageName = "";
    public String errorName = "";
    public String errorCode = "";
    public String errorDetail = "";
    public String errorType;
    public String resourceUrl = "";
    public String resourceType = "";
    public String method = "";
    public String rqsHeaders = "";
    public String rpsHeaders = "";
    public String statusCode = "";
    public String mimeType = "";
    public String contentLength = "";
    public String dnsValue = "";
    public String pingValue = "";
    public String tracerouteValue = "";


    public WebViewErrorData() {
    }

    public JSONObject toJsonObject() {
        // Several keys differ from the fields: createTime goes out as logTime, method as methods,
        // rqsHeaders as reqHeaders, rpsHeaders as respHeaders and mimeType as mimetype. A null
        // value removes its key under JSONObject.put. An exception leaves the object partly
        // filled, but it is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logTime", createTime);
            jsonObject.put("webviewId", webViewId);
            jsonObject.put("webviewKey", webViewKey);
            jsonObject.put("pageName", pageName);
            jsonObject.put("pageUrl", pageUrl);

            jsonObject.put("errorName", errorName);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorDetail", errorDetail);
            jsonObject.put("resourceUrl", resourceUrl);
            jsonObject.put("resourceType", resourceType);
            jsonObject.put("errorType", errorType);
            jsonObject.put("methods", method);
            jsonObject.put("reqHeaders", rqsHeaders);
            jsonObject.put("respHeaders", rpsHeaders);
            jsonObject.put("statusCode", statusCode);
            jsonObject.put("mimetype", mimeType);
            jsonObject.put("contentLength", contentLength);
            jsonObject.put("pingValue", StatUtils.encodeStringBase64(pingValue));
            jsonObject.put("dnsValue", StatUtils.encodeStringBase64(dnsValue));
            jsonObject.put("tracerouteValue", StatUtils.encodeStringBase64(tracerouteValue));
            jsonObject.put("exclusive", ExclusiveInfo.toJsonString());


        } catch (JSONException e) {
            MapUtils.logError("WebViewErrorData get JsonData happen exception: " + e);
        }
        return jsonObject;
    }

    @Override
    public String getDnsValue() {
        return dnsValue;
    }

    @Override
    public String getExceptionCode() {

        // Falls back to the HTTP status code when errorCode is null or empty, so errorCode "" with
        // statusCode "404" yields "404".
        if (TextUtils.isEmpty(errorCode)) {
            return statusCode;
        }
        return errorCode;
    }

    @Override
    public String getPingValue() {
        return pingValue;
    }

    @Override
    public String getRequestHostUrl() {

        // Returns the full page URL as stored, not only its host.
        return pageUrl;
    }

    @Override
    public boolean ignoreInterval() {
        // Always false for this type.
        return false;
    }

    @Override
    public void setDnsValue(String dnsValue) {
        // Each setter stores its raw diagnostic text; encoding happens only in toJsonObject.
        this.dnsValue = dnsValue;
    }

    @Override
    public void setPingValue(String pingValue) {
        this.pingValue = pingValue;
    }

    @Override
    public void setTraceRouteValue(String tracerouteValue) {
        this.tracerouteValue = tracerouteValue;
    }

    @Override
    public String toString() {
        // Prints the diagnostics unencoded and leaves out the extension values, unlike
        // toJsonObject.
        String toStr = "WebViewErrorData{" +
                "createTime='" + createTime + '\'' +
                ", webViewId='" + webViewId + '\'' +
                ", webViewKey='" + webViewKey + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", pageName='" + pageName + '\'' +
                ", errorName='" + errorName + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorDetail='" + errorDetail + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", errorType='" + errorType + '\'' +

                ", resourceType='" + resourceType + '\'' +
                ", method='" + method + '\'' +
                ", rqsHeaders='" + rqsHeaders + '\'' +
                ", rpsHeaders='" + rpsHeaders + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", mimeType='" + mimeType + '\'' +

                ", contentLength='" + contentLength + '\'' +
                ", pingValue='" + pingValue + '\'' +
                ", dnsValue='" + dnsValue + '\'' +
                ", tracerouteValue='" + tracerouteValue + '\'' +
                '}';

        return toStr;
    }
}
