/*
 * Counts down whole seconds, then re-enables itself so a new code can be requested. setTime stores
 * the count and posts a Runnable that shows the remaining seconds, disables the button and reposts
 * itself each second until the count reaches zero.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.mobile.components.R;

/**
 * 获取验证码控件
 */
public class RegetCodeButton extends Button {

    /**
     * Created in a field initializer, so it posts to the looper of the thread that builds the
     * button.
     */
    private Handler handler = new Handler();
    public int remainingSeconds;
    private CountDownListener countDownListener;

    public RegetCodeButton(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegetCodeButton(Context context) {
        super(context);
    }

    public void setTime(int time) {
        remainingSeconds = time;
        // Removing pending callbacks first stops a second setTime from starting a parallel
        // countdown.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Example: setTime(2) shows 2 at once and 1 a second later; after another second this
            // branch runs. The count must not start below zero, or this branch is never reached.
            if (remainingSeconds == 0) {
                setText(getResources().getString(R.string.cpt_reget_checkcode));
                setEnabled(true);
                setTextColor(getResources().getColorStateList(R.color.cpt_color_twenty_one));
                if (countDownListener != null) {
                }

            } else {
                setText(Integer.toString(remainingSeconds) + getResources().getString(R.string.cpt_app_time_second));
                remainingSeconds--;
                setEnabled(false);
                setTextColor(getResources().getColorStateList(R.color.cpt_grey_secound));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setCountDownListener(CountDownListener countDownListener) {
    }

    public interface CountDownListener {

    }
}
