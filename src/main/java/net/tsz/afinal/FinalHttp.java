/*
 * Posts params to url through a new VolleyManager on every call, with callBack passed along;
 * nothing is kept between calls.
 */
package net.tsz.afinal;

import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;

/**
 * 推送设备注册/注销用的请求入口，经 VolleyManager 以 POST 发出
 */
public class FinalHttp {

    public void post(String url, AjaxParams params, AjaxCallBack callBack) {
        new VolleyManager().post(url, params, callBack);
    }
}
