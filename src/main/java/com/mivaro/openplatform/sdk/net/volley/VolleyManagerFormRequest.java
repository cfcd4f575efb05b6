/*
 * Sends a Volley request whose body is an AjaxParams form and returns the response as a UTF-8
 * string. The constructor sets the retry policy and stores the listeners. Volley then calls
 * getHeaders, getBody and getBodyContentType to send the request, and parseNetworkResponse before
 * deliverResponse hands the string to the success listener. parseNetworkResponse turns a
 * passport.login.flag header into a LoginTimeoutError and stamps timing values on the
 * IRequestTime, which it casts to VolleyManager.
 */
package com.mivaro.openplatform.sdk.net.volley;

import android.os.RecoverySystem;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.statistic.IRequestTime;
import com.mivaro.openplatform.sdk.net.utils.LoginTimeoutError;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VolleyManagerFormRequest extends Request<String> {
	private final Map<String, String> headers = new HashMap<>();
	private AjaxParams params = null;
	protected RecoverySystem.ProgressListener progressListener = null;
	private boolean shouldEncode = false;
	private Response.Listener<String> successListener = null;
	private IRequestTime requestTime=null;
	private AjaxCallBack callBack=null;

	public VolleyManagerFormRequest(int method, String url, AjaxParams paramsa, boolean encode,
			Response.Listener<String> over, Response.ErrorListener error,
			AjaxCallBack callBack,
			IRequestTime requestTime) {
		super(method, url, error);
		// A null params becomes an empty AjaxParams, so getBody, getBodyContentType and
		// getCacheKey can use params without null checks.
		if (paramsa == null) {
			paramsa = new AjaxParams();
		}
		shouldEncode = encode;
		params = paramsa;
		successListener = over;
		this.callBack=callBack;
		this.requestTime=requestTime;
		// Timeout is 30000 ms with zero retries and backoff multiplier 1.0, so a request that
		// times out fails at once and is not resent.
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
		VolleyLog.d("%s", "--url---" + url);
	}

	public void addHeaders(Map<String, String> newHeaders) {
		if (newHeaders != null && !newHeaders.isEmpty()) {
			headers.putAll(newHeaders);
		}
	}

	/**
	 * Wraps the body stream and reports upload progress to the AjaxCallBack as bytes pass through.
	 */
	public static class CountingOutputStream extends FilterOutputStream {
		private final RecoverySystem.ProgressListener listener;
		private long total;
		private long written;
		private AjaxCallBack callBack;

		public CountingOutputStream(OutputStream out, long total,
				RecoverySystem.ProgressListener listener,AjaxCallBack callBack) {
			super(out);
			this.total = total;
			this.listener = listener;
			this.written = 0L;
			this.callBack=callBack;
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);

			if (listener != null && ++written % 20 == 0 && written <=total) {
				callBack.onLoading(total, written);
			}
		}
	}

	@Override
	protected void deliverResponse(String arg0) {
		if (successListener != null) {
			successListener.onResponse(arg0);
		}
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			// Progress is counted only when progressListener is set; otherwise params write
			// straight into the buffer.
			if (progressListener != null) {
				(params).writeTo(new CountingOutputStream(bos, (params).getContentLength(),
						progressListener,callBack), shouldEncode);
			} else {
				(params).writeTo(bos, shouldEncode);
			}
		} catch (IOException e) {
			// After a failure the bytes written so far are still returned as the body.
			VolleyLog.e("VolleyManagerFormRequest", "FormRequest#getBody()--->IOException writing to ByteArrayOutputStream");
		}
		return bos.toByteArray();
	}

	@Override
	public String getBodyContentType() {
		// A content type from params wins; otherwise Volley's default form content type is used.
		if ((this.params).getContentType() != null) {
			return (this.params).getContentType();
		}
		return super.getBodyContentType();
	}

	@Override
	public String getCacheKey() {
		String url ="";
		// Method 1 is Volley's POST, so two POSTs to one URL with params "a=1" and "a=2" get
		// separate cache keys.
		if (this.getMethod() == 1) {
			url = this.getUrl() + params.getParamString();// post请求支持缓存
		} else {
			url = this.getUrl();
		}

		return url;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// This is set on every call, so it replaces any Accept-Encoding given through addHeaders
		// and asks the server for an uncompressed body.
		headers.put("Accept-Encoding", "identity");
		return headers;
	}

	@Override
	public Priority getPriority() {
		return Priority.IMMEDIATE;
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
			// A login-flag header fails the request with LoginTimeoutError, whatever the body
			// holds.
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
	 * Records the current time as the send time on the VolleyManager behind requestTime;
	 * parseNetworkResponse calls this on every path except the login-flag error.
	 */
	public void reportRequestEnd(){
		if (requestTime!=null) {
			((VolleyManager)requestTime).setSendTime(System.currentTimeMillis());
		}
	}
}
