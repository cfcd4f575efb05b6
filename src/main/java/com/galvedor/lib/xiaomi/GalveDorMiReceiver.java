/*
 * Bridges MiPush SDK callbacks to the app's receivers, which are held as static fields on
 * GalveDorManager. Each callback first drops a null context or message with a warning.
 * Pass-through messages and notification clicks are converted to YxMessage and forwarded, while
 * arrived notifications are only logged. Registration results become either a success carrying a
 * reg ID or a failure carrying a code and reason. Each forward is skipped when the matching
 * GalveDorManager receiver is null, and command results are ignored.
 */
package com.galvedor.lib.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxMessageUtils;

import java.util.List;

/**
 * <p>Title: GalveDorMiReceiver</>
 * <p>Description: 接收小米推送通知和异步返回</p>
 *
 */
public class GalveDorMiReceiver extends PushMessageReceiver {

    public static final String TAG = "GalveDorMiReceiver";

    /**
     * 小米推送服务端透传消息到达
     *
     * @param context     上下文
     * @param mMiPushMsg  消息实体类
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage mMiPushMsg) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onReceivePassThroughMessage] 传入 Context 为空");
            return;
        }

        if (mMiPushMsg == null) {
            YxLogUtils.w(TAG, "[onReceivePassThroughMessage] 传入 MiPushMessage 为空");
            return;
        }

        YxLogUtils.d(TAG, "[onReceivePassThroughMessage] 服务端透传消息到达处理");

        // The SDK message is converted once here, so the app receiver is handed a YxMessage rather
        // than the SDK type.
        YxMessage mYxMsg = YxMessageUtils.initYxMessageFromMi(mMiPushMsg);

        // The app-level receiver is a static field on GalveDorManager and may be unset; if so, the
        // converted message is dropped.
        if (GalveDorManager.mMiPushMessageReceiver != null) {
            GalveDorManager.mMiPushMessageReceiver.onMessageReceive(context, mYxMsg);
        }
    }

    /**
     * 小米推送通知栏消息到达
     *
     * @param context     上下文
     * @param mMiPushMsg  消息实体类
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage mMiPushMsg) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageArrived] 传入 Context 为空");
            return;
        }

        if (mMiPushMsg == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageArrived] 传入 MiPushMessage 为空");
            return;
        }

        // Arrival is only logged, with the full message text. Unlike clicks and pass-through
        // messages, no app receiver is told.
        YxLogUtils.d(TAG, "[onNotificationMessageArrived] 通知栏消息 = " + mMiPushMsg.toString());
    }

    /**
     * 小米推送通知栏消息点击
     *
     * @param context     上下文
     * @param mMiPushMsg  消息实体类
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage mMiPushMsg) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageClicked] 传入 Context 为空");
            return;
        }

        if (mMiPushMsg == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageClicked] 传入 MiPushMessage 为空");
            return;
        }

        YxLogUtils.d(TAG, "[onNotificationMessageClicked] 通知栏消息点击事件处理");

        // Clicks are converted the same way as pass-through messages and go to
        // onNotificationClicked on the same receiver.
        YxMessage mYxMsg = YxMessageUtils.initYxMessageFromMi(mMiPushMsg);

        if (GalveDorManager.mMiPushMessageReceiver != null) {
            GalveDorManager.mMiPushMessageReceiver.onNotificationClicked(context, mYxMsg);
        }
    }

    /**
     * 小米推送异步返回推送注册回执
     *
     * @param context     上下文
     * @param mMiPushCommandMsg  消息实体类
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage mMiPushCommandMsg) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onReceiveRegisterResult] 传入 Context 为空");
            return;
        }

        if (mMiPushCommandMsg == null) {
            YxLogUtils.w(TAG, "[onReceiveRegisterResult] 传入 MiPushMessage 为空");
            return;
        }

        // Success needs both the "register" command and result code 0. Any other command or code
        // reaches the final else and is reported as a failure with the SDK's own code and reason.
        if ("register".equals(mMiPushCommandMsg.getCommand())
                && mMiPushCommandMsg.getResultCode() == 0L) {

            // The reg ID is taken from the first command argument. A null or empty argument list
            // leaves it null.
            String mRegId = null;
            List<String> mCmdArg = mMiPushCommandMsg.getCommandArguments();
            if (mCmdArg != null && mCmdArg.size() > 0) {
                mRegId = mCmdArg.get(0);
            }

            // A successful register command without a usable reg ID is still reported as a
            // failure, with code "-1" from String.valueOf(-1) and a fixed reason text.
            if (!TextUtils.isEmpty(mRegId)) {
                YxLogUtils.d(TAG, "[onReceiveRegisterResult] 小米 RegId = " + mRegId);
                if (GalveDorManager.mMiPushRegisterResultReceiver != null) {
                    GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterSuccess(mRegId);
                }
            } else {
                if (GalveDorManager.mMiPushRegisterResultReceiver != null) {
                    GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(-1), "小米 RegId 为空");
                }
            }
        } else {
            if (GalveDorManager.mMiPushRegisterResultReceiver != null) {
                // The long result code is passed as its decimal string, alongside the SDK's reason
                // text.
                GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(mMiPushCommandMsg.getResultCode()), mMiPushCommandMsg.getReason());
            }
        }
    }

    /**
     * 小米推送异步返回命令回执
     *
     * @param context         上下文
     * @param mMiPushCommandMsg  消息实体类
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage mMiPushCommandMsg) {
    }
}
