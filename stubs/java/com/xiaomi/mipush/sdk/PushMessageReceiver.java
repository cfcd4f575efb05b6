/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver: a broadcast
 * receiver (declared in the app's manifest for com.xiaomi.mipush.RECEIVE_MESSAGE) that hands what
 * the push service delivers to the callback methods below, which the app's receiver overrides.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String KEY_COMMAND = "key_command";

    /**
     * The stand-in service only delivers command results (MiPushClient.registerPush); messages
     * reach the callbacks below directly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every command result reaches both callbacks here, whatever its command; the Xiaomi SDK
        // hands onReceiveRegisterResult only the result of a register command.
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(KEY_COMMAND);
        if (command != null) {
            onReceiveRegisterResult(context, command);
            onCommandResult(context, command);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
