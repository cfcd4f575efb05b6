/*
 * Loading indicator that shows a fixed image and, once start is called, spins it without end.
 */
package com.mivaro.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 验证加载中的等待图：显示给定图片并持续旋转
 */
public class SnGifView extends ImageView {

    public SnGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        setImageResource(resId);
    }

    public void start() {
        // The pivot is at half the view's own width and height, so the image turns about its
        // center. One full turn takes 1000 ms at constant speed because of the linear
        // interpolator.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }
}
