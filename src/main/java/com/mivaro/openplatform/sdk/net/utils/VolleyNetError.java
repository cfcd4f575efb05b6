/*
 * Wraps a VolleyError, keeping it as the cause and reusing its message, and sorts it into a
 * numeric errorType.
 */
package com.mivaro.openplatform.sdk.net.utils;

import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * @Description: 网络错误，errorType 区分错误类型（1 解析错误，2 超时，3 未登录，0 其他）
 */
public class VolleyNetError extends VolleyError {

    public int errorType;

    public VolleyNetError(VolleyError error) {
        super(error == null ? null : error.getMessage(), error);
        // A null error, or any subtype not tested here, leaves errorType at its default 0, because
        // instanceof is false for null.
        if (error instanceof LoginTimeoutError) {
            errorType = 3;
        } else if (error instanceof TimeoutError) {
            errorType = 2;
        } else if (error instanceof ParseError) {
            errorType = 1;
        }
    }
}
