/*
 * A ScrollView nested inside an OutScrollView that decides which of the two scrolls. While the
 * linked outer view reports it is not at its bottom edge, both touch methods decline every event
 * so the outer view scrolls. At the edge, a press locks the outer view with setCanScroll(false). A
 * release at this view's top, or a downward drag near its top, unlocks it again.
 */
package com.mivaro.mobile.components.view.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InScrollView extends ScrollView {
    /**
     * Last recorded pointer position; lastY also advances on each move that keeps control here.
     */
    private int lastY;
    private int lastX;
    private OutScrollView outScrollView;

    public InScrollView(Context context, AttributeSet attr, int d) {
        super(context, attr, d);
    }

    public InScrollView(Context context) {
        super(context);
    }

    public InScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    private void setOutScrollable(boolean can) {
        outScrollView.setCanScroll(can);
    }

    @Override
    public void fling(int velocityY) {
        // Quarters the fling speed; the shift keeps the sign, so 4000 becomes 1000 and -4000
        // becomes -1000.
        super.fling(velocityY >> 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (null == outScrollView) {
            return super.onInterceptTouchEvent(ev);
        }
        if (!outScrollView.isAtEdge()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = (int) ev.getY();
            lastX = (int) ev.getX();
            setOutScrollable(false);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            int scrollY = this.getScrollY();
            if (scrollY == 0) {
                setOutScrollable(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int range = computeVerticalScrollOffset();
            int offset = this.getScrollY();
            int dY = (int) ev.getY();
            float deltaX = Math.abs(ev.getX() - lastX);
            float deltaY = Math.abs(ev.getY() - lastY);

            // A downward, mostly vertical drag. If this view is more than 5 px below its top, it
            // keeps scrolling; otherwise the outer view is unlocked and the event is declined so
            // the outer view takes over.
            if (lastY < dY && deltaX < deltaY) {
                if (range > 5 && offset > 5) {
                } else {
                    setOutScrollable(true);
                    return false;
                }
            } else {
                // Any other move keeps the outer view locked and moves lastY forward, so the next
                // downward test starts from the latest point.
                setOutScrollable(false);
                lastY = dY;
            }
        }
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Follows the same steps as onInterceptTouchEvent for events that reach this view
        // directly.
        if (null == outScrollView) {
            return super.onTouchEvent(ev);
        }

        if (!outScrollView.isAtEdge()) {
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = (int) ev.getY();
            lastX = (int) ev.getX();
            setOutScrollable(false);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            int scrollY = this.getScrollY();
            if (scrollY == 0) {
                setOutScrollable(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int range = computeVerticalScrollOffset();
            int offset = this.getScrollY();
            int dY = (int) ev.getY();
            float deltaX = Math.abs(ev.getX() - lastX);
            float deltaY = Math.abs(ev.getY() - lastY);

            if (lastY < dY && deltaX < deltaY) {
                if (range > 5 && offset > 5) {
                } else {
                    setOutScrollable(true);
                    return false;
                }
            } else {
                setOutScrollable(false);
                lastY = dY;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Until this is set, or when it is set to null, both touch methods act as in a plain
     * ScrollView.
     */
    public void setOutScrollView(OutScrollView scrollView) {
        this.outScrollView = scrollView;
    }
}
