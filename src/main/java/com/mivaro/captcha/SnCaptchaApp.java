/*
 * Singleton that opens the captcha dialog. init stores the session in CaptchaUtils and closes any
 * dialog still showing. It then builds and shows a new CaptchaDialog whose callbacks map onto
 * SnListener events. The listener is read when each callback fires, so it may be set before or
 * after init; if none is set, events are dropped.
 */
package com.mivaro.captcha;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 滑块验证入口：用服务端票据打开验证弹框，验证通过后把结果交给监听
 */
public class SnCaptchaApp {

    private static final SnCaptchaApp INSTANCE = new SnCaptchaApp();

    private SnListener listener;

    /**
     * The last dialog shown; kept so that the next init can close it.
     */
    private CaptchaDialog dialog;

    public static SnCaptchaApp getInstance() {
        return INSTANCE;
    }

    /**
     * @param displayType  展示方式下标（0 拼图）
     * @param languageType 语言下标（0 中文）
     */
    public void init(Activity activity, String ticket, int displayType, int languageType, String env) {
        CaptchaUtils.setup(ticket, displayType, languageType, env);
        // A dialog still showing from an earlier init is dismissed first; dismissing does not fire
        // the cancel listener set below.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final CaptchaDialog captchaDialog = new CaptchaDialog(activity);
        captchaDialog.setListener(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onPageLoaded() {
            }

            @Override
            public void onReady(Boolean ready) {
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.snDialogReady();
                } else {
                    listener.snDialogOnError();
                }
            }

            @Override
            public void onResult(boolean success, String result) {
                // A successful result closes the dialog even when no listener is set; a failed one
                // leaves it open and reports snDialogOnError.
                if (success) {
                    captchaDialog.dismiss();
                }
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.snGetDialogResult(result);
                } else {
                    listener.snDialogOnError();
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.snDialogSuccess();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.snDialogClose();
                }
            }
        });
        // Fires only on cancel, not on dismiss, so the close after success or before a new init
        // never reports snCancelDialog.
        captchaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.snCancelDialog();
                }
            }
        });
        dialog = captchaDialog;
        captchaDialog.show();
    }

    public void setSnListener(SnListener listener) {
        this.listener = listener;
    }

    public interface SnListener {

        void snGetDialogResult(String data);

        void snDialogReady();

        void snDialogOnError();

        void snDialogClose();

        void snDialogSuccess();

        void snCancelDialog();
    }
}
