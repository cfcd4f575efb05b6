/*
 * Wraps one Toast built on the application context, so the same toast can have its text and
 * position changed and be shown again.
 */
package com.mivaro.supplychain.componentwiget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示条：一个可复用的 Toast，文字可更换
 */
public class YunTaiToast {

    private final Toast toast;

    private YunTaiToast(Toast toast) {
        this.toast = toast;
    }

    public static YunTaiToast makeText(Context context, CharSequence text, int duration) {
        return new YunTaiToast(Toast.makeText(context.getApplicationContext(), text, duration));
    }

    public void setText(CharSequence text) {
        toast.setText(text);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
