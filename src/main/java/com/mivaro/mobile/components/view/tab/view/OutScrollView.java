/*
 * The outer ScrollView in a nested pair. It keeps an atEdge flag that InScrollView reads to decide
 * whether to take a gesture, and it accepts setCanScroll calls from the inner view that switch off
 * its own interception. atEdge is refreshed on each intercept call while interception is allowed,
 * and on each move and release this view receives itself. Scroll changes are passed to the
 * listeners together with the value stored by setScrollEdge.
 */
package com.mivaro.mobile.components.view.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class OutScrollView extends ScrollView {
    private ArrayList<OnOutScrollChangedListener> listeners = new ArrayList<OnOutScrollChangedListener>();
    private int scrollEdge;
    private boolean canScroll = true;
    private boolean atEdge = false;


    public OutScrollView(Context context) {
        super(context);
    }

    public OutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isAtEdge() {
        return atEdge;
    }

    @Override
    public void fling(int velocityY) {
        // Quarters the fling speed, as the inner view does.
        super.fling(velocityY >> 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, this view never intercepts, so touches pass on to the inner view, and
        // atEdge keeps its last value.
        if (!canScroll) {
            return false;
        }

        // Reads child 0, so the view needs a content child before touches arrive. The bottom
        // counts as reached within 5 px: content 2000, padding 0 and height 800 give a limit of
        // 1995, which is met once scrollY is 1195.
        View contentView = getChildAt(0);
        int contentHeight = contentView.getHeight();
        int padding = getPaddingBottom();
        int scrollViewHeight = getHeight();
        int scrollY = getScrollY();

        int height = contentHeight + padding;
        height -= 5;
        atEdge = ((height <= (scrollY + scrollViewHeight)));
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the new offsets and the stored scrollEdge to each listener in the list, after the
        // default handling.
        for (OnOutScrollChangedListener listener : listeners) {
            listener.onScrolled(l, t, scrollEdge);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View contentView = getChildAt(0);
        int contentHeight;
        int padding;
        int scrollViewHeight;
        int scrollY;
        int height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_MOVE:

                contentHeight = contentView.getHeight();
                padding = getPaddingBottom();
                scrollViewHeight = getHeight();
                scrollY = getScrollY();

                height = contentHeight + padding;
                height -= 5;
                atEdge = ((height <= (scrollY + scrollViewHeight)));
                break;
            case MotionEvent.ACTION_UP:
                contentHeight = contentView.getHeight();
                padding = getPaddingBottom();
                scrollViewHeight = getHeight();
                scrollY = getScrollY();

                height = contentHeight + padding;
                height -= 5;
                atEdge = ((height <= (scrollY + scrollViewHeight)));
        }
        return super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean b) {
        canScroll = b;
    }

    public void setScrollEdge(int scrollEdge) {
        this.scrollEdge = scrollEdge;
    }

    /**
     * OutScrollView滚动接口
     */
    public interface OnOutScrollChangedListener {
        public void onScrolled(int l, int t, int edge);
    }
}
