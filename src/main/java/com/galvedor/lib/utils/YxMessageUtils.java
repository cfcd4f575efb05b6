/*
 * Converts vendor push data into YxMessage. Mi messages start from the fields the Mi SDK provides.
 * Huawei messages come only from the YXInfo query parameter of the intent's URI. Both pass their
 * JSON body through fillFromPayload, which records a parse failure in error instead of throwing.
 */
package com.galvedor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvedor.lib.bean.YxMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把各厂商通道的消息转为 YxMessage。GalveDor 的消息体是 JSON：msgId、title、content、action、actionParam
 */
public class YxMessageUtils {

    /**
     * The Mi message gives id, title and description; the payload in its content, if any, fills
     * in or overrides them.
     */
    public static YxMessage initYxMessageFromMi(MiPushMessage miPushMessage) {
        YxMessage message = new YxMessage();
        message.setMsgId(miPushMessage.getMessageId());
        message.setTitle(miPushMessage.getTitle());
        message.setContent(miPushMessage.getDescription());
        if (!TextUtils.isEmpty(miPushMessage.getContent())) {
            fillFromPayload(message, miPushMessage.getContent());
        }
        return message;
    }

    /**
     * A Huawei notification opens hwsnzd://...?YXInfo={payload}; a missing or bad payload is
     * reported in the message's error.
     */
    public static YxMessage initYxMessageFromHuaWei(Context context, Intent intent) {
        YxMessage message = new YxMessage();
        Uri data = intent.getData();
        // getQueryParameter throws on opaque URIs such as "mailto:x", so those are treated like a
        // missing payload.
        String info = data == null || data.isOpaque() ? null : data.getQueryParameter("YXInfo");
        if (TextUtils.isEmpty(info)) {
            message.setError("YXInfo 为空");
            return message;
        }
        fillFromPayload(message, info);
        return message;
    }

    private static void fillFromPayload(YxMessage message, String payload) {
        try {
            // Only this constructor can throw JSONException; if it does, no field changes, so a Mi
            // message keeps its Mi values.
            JSONObject json = new JSONObject(payload);
            // The fallback keeps the current value when the key is absent: payload {"title":"A"}
            // sets title "A" and keeps the Mi id and description.
            message.setMsgId(json.optString("msgId", message.getMsgId()));
            message.setTitle(json.optString("title", message.getTitle()));
            message.setContent(json.optString("content", message.getContent()));
            // Action and actionParam are null whenever the payload lacks them.
            message.setAction(json.optString("action", null));
            message.setActionParam(json.optString("actionParam", null));
        } catch (JSONException e) {
            message.setError("消息解析失败：" + e.getMessage());
        }
    }
}
