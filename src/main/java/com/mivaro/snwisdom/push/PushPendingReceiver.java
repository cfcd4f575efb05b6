/*
 * Handles a push-notification broadcast by reading a YxMessage from the intent extras. Its action
 * param is parsed as JSON into a PushResult, and the message's action and raw param are copied
 * onto that result. The result then goes to the application's push manager, which opens the
 * target. If anything is missing or parsing fails, message stays null and the receiver only
 * launches the app.
 */
package com.mivaro.snwisdom.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwisdom.base.base.AbsSnWisdomApplication;
import com.mivaro.snwisdom.base.push.PushResult;
import com.mivaro.snwisdom.controller.JsonController;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.utils.YxLogUtils;

public class PushPendingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushResult message = null;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                YxMessage yxMessage = bundle.getParcelable("YxMessage");
                String info = "[onReceive]:接受到消息原始数据=" + yxMessage;
                // A missing message or an empty action param skips parsing and leads to the plain
                // app launch.
                if (yxMessage != null && !TextUtils.isEmpty(yxMessage.getActionParam())) {
                    Object object = JsonController.getInstance().fromJson(yxMessage.getActionParam(), PushResult.class);
                    if (object != null) {
                        message = (PushResult) object;
                        // The message's action overwrites any url that came from the parsed JSON.
                        message.setUrl(yxMessage.getAction());
                        message.setActionParam(yxMessage.getActionParam());
                    }
                    YxLogUtils.i("PushPendingReceiver", "[onNotificationClicked]:接受到源消息数据转换为PushResult=" + message);
                }
            }
        } catch (Exception e) {
            YxLogUtils.i("PushPendingReceiver", "[onNotificationClicked]:原始消息数据转换失败");
            e.printStackTrace();
        }
        // Reached after both success and caught failures; a null result always falls back to
        // launching the app.
        if (message != null) {
            // The cast sits outside the try, so the application's push manager must be a
            // YTPushManager.
            YTPushManager ytPushManager = (YTPushManager) AbsSnWisdomApplication.getInstance().getPushManager();
            ytPushManager.openPushTarget(context, message);
        } else {
            MapUtils.launchApp(context);
        }
    }
}
