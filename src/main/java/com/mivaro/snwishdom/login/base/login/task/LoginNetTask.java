/*
 * Builds the login request. The constructor stores the user name, the two passwords, uuid and the
 * other string fields, and getParams nests them in a JSON object under sn_request, which is
 * serialised into one AjaxParams string. The URL is LoginConstant.loginUrl and the request type is
 * 2, unlike the other tasks here that use putData.
 */
package com.mivaro.snwishdom.login.base.login.task;

import android.text.TextUtils;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

import org.json.JSONObject;

/**
 * 登录请求的网络TASK
 *
 */
public class LoginNetTask extends BaseNetTask {

    private final String userName;
    private final String password;
    private       String password2;
    private final String uuid;
    private       String dfpToken;
    private       String detect;
    private       String orderChannel;
    private       String iarVerifyCode;

    /**
     * 初始化构造函数，完成登录TASK对象的创建
     * @param userName  用户名
     * @param password2  密码2，非空时代替password上送
     * @param password  密码，password2为空时上送
     * @param uuid  uuid
     * @param dfpToken  dfpToken
     * @param detect    detect
     * @param orderChannel  下单渠道
     * @param iarVerifyCode iar
     */
    public LoginNetTask(String userName, String password2, String password, String uuid, String dfpToken, String detect,
            String orderChannel, String iarVerifyCode) {
        // The parameter order puts password2 before password, so swapping arguments at a call site
        // sends the wrong field.
        this.userName = userName;
        this.password = password;
        this.password2 = password2;
        this.uuid = uuid;
        this.dfpToken = dfpToken;
        this.detect = detect;
        this.orderChannel = orderChannel;
        this.iarVerifyCode = iarVerifyCode;
    }

    @Override
    public AjaxParams getParams() {
        JSONObject json = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // Exactly one password key is sent. If password2 is null or empty, password goes under
            // passWord; otherwise password2 goes under passWord2 and password is ignored. For
            // example, password2 "" with password "x" gives passWord=x.
            if (TextUtils.isEmpty(password2)) {
                jsonObject.put("passWord", password);
            } else {
                jsonObject.put("passWord2", password2);
            }
            jsonObject.put("uuid", uuid);
            // These four values are fixed for every login and do not depend on constructor input.
            jsonObject.put("jsonViewType", "true");
            jsonObject.put("rememberMe", "true");
            jsonObject.put("rememberMeType", "app");
            jsonObject.put("appName", "WISDOM");
            jsonObject.put("dfpToken", dfpToken);
            jsonObject.put("detect", detect);
            jsonObject.put("orderChannel", orderChannel);
            jsonObject.put("iarVerifyCode", iarVerifyCode);
            json.put("sn_request", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AjaxParams(json.toString());
    }

    @Override
    public String getUrl() {
        return LoginConstant.loginUrl;
    }

    @Override
    public int getRequestType() {
        return 2;
    }
}
