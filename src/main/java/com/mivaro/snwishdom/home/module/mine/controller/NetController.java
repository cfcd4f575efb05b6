/*
 * Single shared entry point for the mine module's network calls. Each method builds AjaxParams
 * where needed and hands the request to a new VolleyManager together with the caller's
 * AjaxCallBackWrapper, which receives the result. The class holds no state besides its singleton,
 * and getInstance ignores its context argument.
 */
package com.mivaro.snwishdom.home.module.mine.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

import java.util.HashMap;
import java.util.Map;

public class NetController {

    /**
     * Created once when the class loads; getInstance only returns it.
     */
    private static final NetController instance = new NetController();

    private NetController() {

    }

    public synchronized static NetController getInstance(Context context) {
        return instance;
    }

    /**
     * 获取反馈界面电话号码信息
     */
    public void getFeedbackTel(AjaxCallBackWrapper callBack) {
        new VolleyManager().get(NetConstant.confListUrl, null, callBack);
    }

    /**
     * Sends a GET with no parameters to the secretKeyUrl constant.
     */
    public void fetchNoticeList(AjaxCallBackWrapper callBack) {
        new VolleyManager().get(NetConstant.secretKeyUrl, null, callBack);
    }

    public void fetchUpdateInfo(AjaxCallBackWrapper callBack) {
        new VolleyManager().get(NetConstant.modifyPassSmsQueryUrl, null, callBack);
    }

    public void getMineInfo(AjaxCallBackWrapper callBack) {
        AjaxParams params = new AjaxParams();
        // An empty JSON object is serialized, so the "companyInfo" field carries "{}".
        JsonObject companyInfoJson = new JsonObject();
        params.putData("companyInfo", companyInfoJson.toString());
        new VolleyManager().get(NetConstant.companyInfoUrl, params, callBack);
    }

    /**
     * 查询消息信息列表
     *
     * @param pageNo 列表第几页
     */
    public void getMessageList(String pageNo, AjaxCallBackWrapper callBack) {
        AjaxParams params = new AjaxParams();

        final Map<String, String> requestArgs = new HashMap<>();
        requestArgs.put("pageNo", pageNo);
        // Page size is fixed at 10; pageNo "2" gives a JSON object with pageNo "2" and pageSize
        // "10".
        requestArgs.put("pageSize", 10 + "");
        // Gson turns the map into a JSON string, which is sent under "messageList" to the root
        // URL.
        params.putData("messageList", new Gson().toJson(requestArgs));
        new VolleyManager().post(NetConstant.msopRootUrl, params, callBack);
    }

    /**
     * 提交验证码进行校验
     */
    public void submitVerifyCode(String verifyCode, AjaxCallBackWrapper callBack) {
        AjaxParams params = new AjaxParams();
        params.putData("verifyCode", verifyCode);
        new VolleyManager().postForm(NetConstant.modifyPassSmsCheckUrl, params, callBack);
    }

    /**
     * 修改密码
     */
    public void changePassword(String oldPass, String newPass, String token, AjaxCallBackWrapper callBack) {
        AjaxParams params = new AjaxParams();
        // Token, old password and new password are all sent as fields of one form post.
        params.putData("token", token);
        params.putData("oldPass", oldPass);
        params.putData("newPass", newPass);
        new VolleyManager().postForm(NetConstant.modifyPassConfirmUrl, params, callBack);
    }
}
