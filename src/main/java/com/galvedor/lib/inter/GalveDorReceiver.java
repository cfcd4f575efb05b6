/*
 * App callbacks for push events: a pass-through message arrives, a Notification must be built for
 * a message, or a notification is tapped.
 */
package com.galvedor.lib.inter;

import android.app.Notification;
import android.content.Context;

import com.galvedor.lib.bean.YxMessage;

/**
 * 推送消息回调：透传消息到达、通知栏样式、通知栏点击
 */
public interface GalveDorReceiver {
    void onMessageReceive(Context context, YxMessage message);

    Notification onNotification(Context context, YxMessage message);

    void onNotificationClicked(Context context, YxMessage message);
}
