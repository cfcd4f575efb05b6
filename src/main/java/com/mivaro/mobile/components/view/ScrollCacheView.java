/*
 * Tells registered watchers the scroll position when scrolling settles, either when an animated
 * scroll reaches its end or shortly after a touch is lifted. It reads the parent's private
 * scroller by reflection, so overScrollBy can compare the current Y with the ends of the range and
 * with the final Y. Both paths share the scrolling flag: a touch release clears it and schedules a
 * check 500 ms later, and each animated scroll step sets it again, so the check stays silent while
 * a fling runs.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * <p>
 * 滚动或触摸结束时通知监听器的ScrollView
 */
public class ScrollCacheView extends ScrollView {
    /**
     * 定义滚动结束监听器
     */
    public interface ScrollFinishedWatcher {
        void onScrollFinished(int x, int y);
    }

    /**
     * Null when reflection fails, which turns off the animated-scroll path and leaves only
     * touch-release notifications.
     */
    private OverScroller scroller;
    /**
     * 当前是否在滚动状态
     */
    private boolean scrolling;
    private ArrayList<ScrollFinishedWatcher> scrollFinishedWatchers;

    public ScrollCacheView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    public ScrollCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public ScrollCacheView(Context context) {
        super(context);
        initScroller();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scrolling = false;
            // The delay gives a fling started by this release time to set scrolling before the
            // check runs.
            postDelayed(new TouchUpRunnable(), 500);
        }
        return super.dispatchTouchEvent(ev);
    }



    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Only animated steps count here, not moves driven directly by a finger.
        if (!(scroller == null || isTouchEvent)) {
            scrolling = true;
            // Counted as finished when the scroll has reached the top or the bottom of the
            // range, or when the scroller has reached its final Y.
            boolean finished = scroller.getCurrY() == 0 || scroller.getCurrY() == scrollRangeY;
            finished = finished || (scroller.getCurrY() == scroller.getFinalY());
            if (finished) {
                SuningLog.logDebug(this, "scroll finished.");
                notifyScrollFinished();
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    /**
     * 通知滚动结束
     */
    private void notifyScrollFinished() {
        // A null list means there are no watchers, so nothing is notified.
        if (scrollFinishedWatchers != null) {
            int lengh = scrollFinishedWatchers.size();
            for (int i = 0; i < lengh; i++) {
                scrollFinishedWatchers.get(i).onScrollFinished(getScrollX(), getScrollY());
            }
        }
    }

    private void initScroller() {
        try {
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Object scr = field.get(this);
            SuningLog.logDebug(this, scr.toString());
            // Any other type in the field leaves scroller null.
            if (scr instanceof OverScroller) {
                scroller = (OverScroller) scr;
            }
        } catch (NoSuchFieldException e) {
            SuningLog.logError(this,e);
            scroller = null;
        } catch (IllegalAccessException e) {
            SuningLog.logError(this,e);
            scroller = null;
        }
    }

    /**
     * touch事件结束的异步处理
     */
    private class TouchUpRunnable implements Runnable {
        @Override
        public void run() {
            //滚动正在进行则不处理
            if (scrolling) {
                return;
            }
            SuningLog.logDebug(this, "touch finished.");
            notifyScrollFinished();
        }
    }
}
