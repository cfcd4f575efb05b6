/*
 * VolleyError subtype that VolleyNetError maps to error type 3; it keeps the given cause.
 */
package com.mivaro.openplatform.sdk.net.utils;

import com.android.volley.VolleyError;

/**
 * @Description: 登录失效错误（响应头带 passport.login.flag）
 */
public class LoginTimeoutError extends VolleyError {

    public LoginTimeoutError(Throwable cause) {
        super(cause);
    }
}
