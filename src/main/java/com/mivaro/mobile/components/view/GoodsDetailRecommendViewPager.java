/*
 * ViewPager that claims the gesture from its parent once the accumulated horizontal movement
 * outweighs the vertical. super.dispatchTouchEvent runs first so paging itself still works, and
 * its result is then replaced by this direction test. The two total fields sum absolute per-event
 * movement since ACTION_DOWN.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description:商品详情页 底部推荐购买的  viewPager
 */

public class GoodsDetailRecommendViewPager extends ViewPager {
    private float lastX;
    private float lastY;

    /**
     * 移动的时候 x轴和y轴的绝对距离。
     */

    private float totalDeltaX;
    private float totalDeltaY;


    public GoodsDetailRecommendViewPager(Context context) {
        super(context);
    }

    public GoodsDetailRecommendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        super.dispatchTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = event.getX();
                lastY = event.getY();
                // Returning true for DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Sums path length per axis, so back-and-forth motion adds up. Moves of +5 and
                // then -5 in x give 10.
                totalDeltaX += Math.abs(currentX - lastX);
                totalDeltaY += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                // 横向移动大于纵向移动
                if (totalDeltaX > totalDeltaY) {
                    // The parent stops intercepting for the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifts the block so the parent can intercept the next gesture again.
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            default:
                return false;
        }

    }
}
