/*
 * Issues an HTTP call through VolleyCaller and turns its result into calls on an AjaxCallBack.
 * Each public verb stamps the start time, stores the callback, builds a string or form request
 * with common headers, queues it and logs the request. The two listeners then log the reply,
 * convert it to the callback's responseType and end with onFinish. Redirect statuses are followed
 * by queuing a new GET with the same listeners. The instance also keeps timing values behind the
 * IStatisticNet and IRequestTime methods and is passed to every request it builds.
 */
package com.mivaro.openplatform.sdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaro.openplatform.sdk.net.statistic.IRequestTime;
import com.mivaro.openplatform.sdk.net.statistic.IStatisticNet;
import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.utils.VolleyStatisticsManager;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.openplatform.sdk.net.volley.VolleyCaller;
import com.mivaro.openplatform.sdk.net.volley.VolleyManagerFormRequest;
import com.mivaro.openplatform.sdk.net.volley.VolleyManagerStringRequest;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolleyManager implements IStatisticNet, IRequestTime {

    /**
     * Only one callback is held. Starting a second request on the same instance replaces it, so
     * replies to the first request reach the new callback.
     */
    private AjaxCallBack callBack;
    private boolean cancelled;//接口是否被取消
    private String contentType;
    /**
     * Chooses URL-encoded over raw params for string requests and is handed on to form requests.
     * It also decides whether the logged body is URL-decoded first.
     */
    private boolean decodeParams = true;//请求参数是否经过URL编码

    private long serverTime;
    private long requestStartTime;//请求开始时间

    /**
     * Set by logRequest and read by both listeners to label response logs, including those of a
     * followed redirect.
     */
    private String requestUrl;

    /**
     * 请求结束时间
     */
    private long finishTime;

    private long sendTime;

    private long networkTime;

    private long parseStartTime; //解析开始时间

    /**
     * Dispatches on callBack.responseType: String gets the trimmed text, and JSONObject and
     * JSONArray are parsed from that trimmed text. Any other type goes through Gson on the
     * untrimmed text.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String data) {
            logResponse(requestUrl, data);
            VolleyLog.d("%s", "接口返回——" + data);

            if (!cancelled) {
                if (callBack != null) {
                    try {
                        recordParseStartTime();
                        if (callBack.responseType == String.class) {
                            recordFinishTime();
                            callBack.onSuccess(data.trim());
                            callBack.onFinish();
                        } else if (callBack.responseType == JSONObject.class) {
                            recordFinishTime();
                            callBack.onSuccess(new JSONObject(data.trim()));
                            callBack.onFinish();
                        } else if (callBack.responseType == JSONArray.class) {
                            recordFinishTime();
                            callBack.onSuccess(new JSONArray(data.trim()));
                            callBack.onFinish();
                        } else {
                            Gson gson = new GsonBuilder().create();
                            recordFinishTime();
                            callBack.onSuccess(gson.fromJson(data, callBack.responseType));
                            callBack.onFinish();
                        }
                    } catch (Exception e) {
                        // Any exception, whether from parsing or thrown by onSuccess itself, is
                        // reported as a failure wrapping a ParseError, followed by onFinish. A
                        // callback whose own onSuccess throws therefore sees onSuccess and then
                        // onFailure.
                        VolleyNetError error = new VolleyNetError(new ParseError(new Throwable("parsing exception" + e.getMessage())));
                        VolleyLog.e("%s", "" + error.getMessage());
                        recordFinishTime();
                        callBack.onFailure(error);
                        callBack.onFinish();
                    }
                }
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            logResponse(requestUrl, error.toString());
            if (!cancelled) {
                if (callBack != null) {
                    //如果为重定向 重新请求
                    int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                    // A missing networkResponse, such as when no reply arrived, yields code 0 and
                    // skips this path. For 301, 302 or 303 with a Location header, a fresh GET
                    // with an empty body is queued with the same listeners. Chained redirects
                    // repeat this step, and the callback hears nothing until the final reply.
                    if (code == HttpURLConnection.HTTP_MOVED_PERM ||
                            code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_SEE_OTHER) {
                        String newUrl = error.networkResponse.headers.get("Location");
                        if (!TextUtils.isEmpty(newUrl)) {
                            VolleyManagerStringRequest request = new VolleyManagerStringRequest(
                                    Request.Method.GET, newUrl, "", contentType, responseListener, errorListener, VolleyManager.this);
                            // Headers are rebuilt, so extraHeaders apply to the redirected call
                            // too.
                            request.addHeaders(buildHeaders());
                            VolleyCaller.getInstance().addRequest(request, "", false);
                            return;
                        }
                    }

                    // With no usable redirect, the Volley error is wrapped and reported, then
                    // onFinish runs.
                    VolleyNetError cume = new VolleyNetError(error);
                    VolleyLog.e("%s", "" + cume.getMessage());
                    callBack.onFailure(cume);
                    callBack.onFinish();
                }
            }
        }
    };

    /**
     * Merged last in buildHeaders, so an entry here overrides a default header of the same name.
     */
    private Map<String, String> extraHeaders = new HashMap<String, String>();

    /**
     * Needs VolleyInitialize's context to be set; only NameNotFoundException is caught, so a null
     * context throws here. appVer carries the URL-encoded version name, so '2.1 beta' becomes
     * '2.1+beta'. It is empty when the name is missing or is the literal 'null'.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String appVer = "";
        Context context = VolleyInitialize.getInstance().getContext();
        PackageInfo pinfo = null;
        try {
            String packageName = context.getPackageName();
            pinfo = context.getPackageManager().getPackageInfo(packageName,
                    0);
            appVer = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String osVer = "";
        try {
            if (!TextUtils.isEmpty(appVer) && !"null".equals(appVer)) {
                osVer = URLEncoder.encode(appVer, "utf-8");
            }
        } catch (Exception e) {
        }
        headers.put("appVer", osVer);
        headers.put("clientOs", "Android");
        // An empty user number is sent as 'UnKnown', so the userNo header is always present.
        String userNo = VolleyCaller.getUserNo();
        if (TextUtils.isEmpty(userNo)) {
            userNo = "UnKnown";
        }
        headers.put("userNo", userNo);

        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            headers.putAll(extraHeaders);
        }
        return headers;
    }

    private void recordFinishTime() {
        finishTime = System.currentTimeMillis();
    }

    private void recordParseStartTime() {
        parseStartTime = System.currentTimeMillis();
    }

    /**
     * get and post send the params as one string body, while the Form variants hand AjaxParams to
     * a form request. All four queue with an empty tag; note the two perform methods take url and
     * method in different orders.
     */
    public void get(String url, AjaxParams params, AjaxCallBack jrAjaxCallBack) {

        performStringRequest("", url, Request.Method.GET, params, jrAjaxCallBack);
    }

    public void getForm(String url, AjaxParams params, AjaxCallBack jrAjaxCallBack) {

        performFormRequest("", Request.Method.GET, url, params, jrAjaxCallBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack jrAjaxCallBack) {

        performStringRequest("", url, Request.Method.POST, params, jrAjaxCallBack);
    }

    public void postForm(String url, AjaxParams params, AjaxCallBack jrAjaxCallBack) {

        performFormRequest("", Request.Method.POST, url, params, jrAjaxCallBack);
    }

    @Override
    public long getServerTime() {
        return this.serverTime;
    }

    @Override
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public long getRequestStartTime() {
        return requestStartTime;
    }

    @Override
    public void logRequest(String url, String body) {
        this.requestUrl = url;
        StringBuilder sb = new StringBuilder();
        sb.append("request url:").append(url).append("\r\n");
        sb.append("request body:").append(body).append("\r\n");
        VolleyStatisticsManager.saveLog(VolleyInitialize.getInstance().getContext(), sb.toString());
    }

    @Override
    public void logResponse(String url, String body) {
        StringBuilder sb = new StringBuilder();
        sb.append("response url:").append(url).append("\r\n");
        sb.append("response result:").append(body).append("\r\n");
        VolleyStatisticsManager.saveLog(VolleyInitialize.getInstance().getContext(), sb.toString());
    }

    @Override
    public long getSendTime() {
        return sendTime;
    }

    @Override
    public long getNetworkTime() {
        return networkTime;
    }

    @Override
    public long getFinishTime() {
        return finishTime;
    }

    @Override
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setNetworkTime(long networkTime) {
        this.networkTime = networkTime;
    }

    @Override
    public long getParseStartTime() {
        return parseStartTime;
    }

    /**
     * The start time is stamped first, so it covers building headers and queueing. Body
     * precedence: a non-empty getBody() is sent verbatim, otherwise the encoded or raw params are
     * used, and null params give an empty body.
     */
    private void performStringRequest(Object tag, String url, int method, AjaxParams params, AjaxCallBack callBack) {

        requestStartTime = System.currentTimeMillis();

        this.callBack = callBack;
        String encodeParams = "";
        if (params != null) {
            if (!TextUtils.isEmpty(params.getBody())) {
                encodeParams = params.getBody();
            } else {
                if (decodeParams) {
                    encodeParams += params.getUrlEncodedParams();
                } else {
                    encodeParams += params.getRawParams();
                }
            }
        }

        VolleyManagerStringRequest request = new VolleyManagerStringRequest(method, url, encodeParams,
                this.contentType, responseListener, errorListener, this);
        request.addHeaders(buildHeaders());
        VolleyCaller.getInstance().addRequest(request, tag, false);

        try {
            // Only the logged copy is decoded back to readable text; the wire form stays encoded.
            // If it does not decode, the encoded text is logged instead.
            logRequest(url, decodeParams ? URLDecoder.decode(encodeParams, "utf-8") : encodeParams);
        } catch (Exception e) {
            logRequest(url, encodeParams);
        }

    }

    /**
     * Unlike the string path, params must not be null here. The log step dereferences them after
     * the request is already queued, and an encoding failure falls back to logging the raw params.
     */
    private void performFormRequest(Object tag, int method, String url, AjaxParams params, AjaxCallBack callBack) {
        requestStartTime = System.currentTimeMillis();
        this.callBack = callBack;

        // decodeParams and the callback are passed into the form request along with the params
        // themselves.
        VolleyManagerFormRequest request = new VolleyManagerFormRequest(method, url, params, decodeParams,
                responseListener, errorListener, callBack, this);
        request.addHeaders(buildHeaders());
        VolleyCaller.getInstance().addRequest(request, tag, false);

        try {
            logRequest(url, decodeParams ? URLDecoder.decode(params.getUrlEncodedParams().toString(), "utf-8") : params.getRawParams().toString());
        } catch (UnsupportedEncodingException e) {
            logRequest(url, params.getRawParams().toString());
        }
    }
}
