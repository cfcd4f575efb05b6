/*
 * Adds named error-type codes to VolleyNetError and otherwise just forwards the Volley error to
 * the parent constructor; code 3 matches the type AjaxCallBackWrapper routes to refresh.
 */
package com.mivaro.supplychain.base.task;

import com.android.volley.VolleyError;
import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;

/**
 * VolleyNetError包装类
 */
public class VolleyNetErrorWrapper extends VolleyNetError {
    
    // 解析错误
    public static final int ERROR_PARSER = 1;
    
    // 超时错误
    public static final int ERROR_TIME_OUT = 2;
    
    // 未登录错误
    private static final int ERROR_NOT_LOGIN = 3;
    
    
    public VolleyNetErrorWrapper(VolleyError err) {
        super(err);
    }

}
