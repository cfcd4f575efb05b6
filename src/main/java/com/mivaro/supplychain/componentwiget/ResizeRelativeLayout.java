/*
 * A RelativeLayout that watches its own size changes to tell a soft keyboard opening apart from
 * other resizes. The check runs in a Runnable posted to a Handler, so it happens after
 * onSizeChanged has returned.
 */
package com.mivaro.supplychain.componentwiget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {

    /**
     * The Handler is created on the thread that builds the view, so posted checks run on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    private KeyBordStateListener keyBoardStateListener;

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    /**
     * onLayout and onMeasure only delegate to RelativeLayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh and h are final so the posted Runnable can read them after this call returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A height drop of more than 50 pixels counts as the keyboard opening: oldh 1800
                // and h 1000 give 800. Any growth, or a smaller drop, falls to the other branch.
                if (oldh - h > 50) {// 软键盘被打开，具体数值可自己测试
                    if(keyBoardStateListener != null){
                    }
                } else if(keyBoardStateListener != null){
                }
            }
        });
    }

    public void setKeyBordStateListener(KeyBordStateListener keyBordStateListener){
    }

    /**
     * 键盘状态的监听
     */
    public interface KeyBordStateListener{
    }

}
