/*
 * Sends a Volley request with a plain string as its body, or as its query string for GET, and
 * returns the response as a UTF-8 string. The body goes to JsonRequest, which encodes it, while
 * getUrl appends it for GET; headers come only from addHeaders. parseNetworkResponse handles login
 * flags, timing and errors in the same way as the form request, casting requestTime to
 * VolleyManager.
 */
package com.mivaro.openplatform.sdk.net.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.statistic.IRequestTime;
import com.mivaro.openplatform.sdk.net.utils.LoginTimeoutError;
import com.mivaro.openplatform.sdk.net.utils.VolleyConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class VolleyManagerStringRequest extends JsonRequest<String> {
	private final Map<String, String> headers = new HashMap<String, String>();
	private String body = null;
	private String contentType = null;
	private IRequestTime requestTime;
	public VolleyManagerStringRequest(int method, String url,
			 String paramsa, String contentType,
			Response.Listener<String> over, Response.ErrorListener error,
			IRequestTime requestTime) {
		super(method, url, paramsa, over, error);
		this.body = paramsa;
		this.contentType = contentType;
		this.requestTime=requestTime;
		// Timeout is 30 seconds, and zero retries means a timed-out request is not resent.
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
		try {
			// The URL is decoded only for the debug log; the request keeps the URL as given.
			String bodyUrl = URLDecoder.decode(url, "utf-8");
			VolleyLog.d("%s", "--url---" + bodyUrl);
		} catch (UnsupportedEncodingException e) {
			VolleyLog.d("%s", "--url---" + url);
		}
		try {
			// A null or undecodable paramsa is logged as it is.
			String bodyBody = URLDecoder.decode(paramsa, "utf-8");
			VolleyLog.d("%s", "--body---" + bodyBody);
		} catch (Exception e) {
			VolleyLog.d("%s", "--body---" + paramsa);
		}
	}

	public void addHeaders(Map<String, String> newHeaders) {
		if (newHeaders != null && !newHeaders.isEmpty()) {
			headers.putAll(newHeaders);
		}
	}

	@Override
	public String getBodyContentType() {
		// Both null and "" fall back to the default, so callers can pass either to mean no
		// override.
		return TextUtils.isEmpty(contentType) ? VolleyConfig.DEFAULT_CONTENT_TYPE : contentType;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	@Override
	public String getUrl() {
		StringBuffer bufUrl = new StringBuffer(super.getUrl());
		if (this.getMethod() == Method.GET) {
			if (!TextUtils.isEmpty(body)) {
				bufUrl.append("?");
				bufUrl.append(body);
			}
		}
		return bufUrl.toString();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			long receviceTime = System.currentTimeMillis();
			if (requestTime!=null) {
				((VolleyManager)requestTime).setServerTime(receviceTime);
			}
			if (requestTime!=null) {
				((VolleyManager)requestTime).setNetworkTime(System.currentTimeMillis());
			}
			Map<String,String> headers = response.headers;
			// A login-flag header turns the response into a LoginTimeoutError before the body is
			// read.
			if(headers.containsKey("passport.login.flag")) {
				String passport_login_flag = headers.get("passport.login.flag");
				if(headers.containsKey("errorCode")&&headers.containsKey("snapshotId")) {
					String errorCode = headers.get("errorCode");
					String snapshotId = headers.get("snapshotId");
				}
				return Response.error(new LoginTimeoutError(new Throwable("passport.login.flag")));
			}
			String result = new String(response.data, "utf-8");
			VolleyLog.d("%s", "" + result);
			reportRequestEnd();
			return Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			reportRequestEnd();
			return Response.error(new ParseError(e));
		}
		catch (Exception e) {
			reportRequestEnd();
			return Response.error(new ParseError(e));
		}
	}
	/**
	 * Stamps the current time as the send time on the VolleyManager behind requestTime, when one
	 * was given.
	 */
	public void reportRequestEnd(){
		if (requestTime!=null) {
			((VolleyManager)requestTime).setSendTime(System.currentTimeMillis());
		}
	}
}
