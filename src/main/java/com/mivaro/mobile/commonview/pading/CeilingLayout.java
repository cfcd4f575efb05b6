/*
 * Vertical LinearLayout that stacks a subclass-supplied header above a content view, with a header
 * that collapses as the user drags upward. initHeaderOffset runs on every size change: it pulls
 * the children up by the header height through negative top padding and offsets the scroll by the
 * same amount. As a result scrollY runs from -headerHeight (header fully shown) to 0 (header
 * scrolled away). While scrollY is negative, onInterceptTouchEvent claims vertical drags past the
 * touch slop and onTouchEvent moves the scroll by each finger delta, clamped to that range. At 0
 * the events go to the content view.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 具有可下拉头的控件
 */
public abstract class CeilingLayout<V extends View> extends LinearLayout {

    private FrameLayout contentContainer;
    private View headerView;
    V contentView;
    /**
     * Y of the last handled event in this view's coordinates; reset on each down.
     */
    private float lastTouchY = -1;
    /**
     * Stays 0 until the first size change, so before layout the scroll clamp range is the single
     * value 0.
     */
    private int headerHeight;
    /**
     * Once false, whether from an upward drag at scroll 0 or from setInterceptTouchEventEnabled,
     * no later gesture is intercepted until it is enabled again.
     */
    private boolean interceptEnabled = true;
    /**
     * Shared by both touch methods: true from the moment a drag is claimed until an up, cancel or
     * down clears it.
     */
    private boolean dragging = false;
    private int touchSlop;

    public CeilingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createHeaderView(context, attrs);
        // The subclass hooks run from this constructor, before the subclass's own field
        // initializers.
        if (null == headerView) {
            throw new NullPointerException("HeaderView can not be null.");
        }
        contentView = createContentView(context, attrs);
        if (null == contentView) {
            throw new NullPointerException("ContentView can not be null.");
        }
        addContentView(context, contentView);
        // Content goes in first and the header is inserted at index 0, so the header ends up above
        // the content.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int getScrollYValue() {
        return getScrollY();
    }

    private void setScrollYBy(int y) {
        scrollBy(0, y);
    }

    private void setScrollYTo(int y) {
        scrollTo(0, y);
    }

    protected abstract View createHeaderView(Context context, AttributeSet attrs);

    protected abstract V createContentView(Context context, AttributeSet attrs);

    protected void addContentView(Context context, V content) {
        contentContainer = new FrameLayout(context);
        contentContainer.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void initHeaderOffset() {
        // getHeight is 0 before the first layout, so the measured height serves as a fallback.
        headerHeight = headerView.getHeight();
        if (headerHeight == 0) {
            headerHeight = headerView.getMeasuredHeight();
        }
        // Negative top padding of the header height puts the header above the visible top; a
        // scrollY of -headerHeight then brings it back into view. Scrolling toward 0 hides it.
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
        setScrollY(-headerHeight);
    }

    public V getContentView() {
        return contentView;
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only intercepts while scrollY is negative, that is, while part of the header is on
        // screen.
        if (interceptEnabled && isHeaderHidden()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    break;
                // Falls through on purpose: a down resets the state and then reaches the move
                // check, which it skips, returning false.
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = ev.getY();
                    dragging = false;
                default:
                    if (dragging) {
                        return true;
                    }
                    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                        float deltaY = ev.getY() - lastTouchY;
                        // Movement within the touch slop is ignored, so taps and small jitter
                        // still reach the content.
                        if (Math.abs(deltaY) > touchSlop) {
                            lastTouchY = ev.getY();
                            if (getScrollY() == 0 && deltaY < 0) {
                                interceptEnabled = false;
                            } else {
                                dragging = isHeaderHidden();
                                if (dragging) {
                                    // 将事件交给子View处理
                                    contentView.onTouchEvent(ev);
                                }
                            }
                        }
                    }
                    // Returning true takes the rest of the gesture: the content receives
                    // ACTION_CANCEL and later events come to onTouchEvent.
                    return dragging;
            }
        }
        return false;
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initHeaderOffset();
        // Null if a subclass overrides addContentView without calling it.
        if (null != contentContainer) {
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
            if (containerParams.height != h) {
                // The container gets the layout's full height, not the height left below the
                // header, so the content fills the view once the header is scrolled away.
                containerParams.height = h;
                contentContainer.requestLayout();
            }
        }
        // Posted so the new padding and container height are measured in a layout pass after the
        // current one finishes.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // An up that ends a claimed drag is consumed while the header is still partly
                    // shown; there is no snapping, so the scroll stays where the finger left it.
                    if (isHeaderHidden()) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastTouchY;
                lastTouchY = ev.getY();
                if (isHeaderHidden()) {
                    scrollByDelta(deltaY / 1);
                    return true;
                } else {
                    // Once the scroll reaches 0, further moves are not consumed.
                    dragging = false;
                }
                break;
            default:
                break;
        }
        return false;
    }

    protected void setInterceptTouchEventEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    @Override
    public void setOrientation(int orientation) {
        if (VERTICAL != orientation) {
            throw new IllegalArgumentException("This View only supports VERTICAL orientation.");
        }
        super.setOrientation(orientation);
    }

    protected boolean isHeaderHidden() {
        return getScrollYValue() < 0;
    }

    protected void scrollByDelta(float delta) {
        // Moving the finger up gives a negative delta and so a positive step. With headerHeight
        // 120 at scroll -120, a 50-pixel upward move gives -70; another 100 pixels would give 30,
        // which is clamped to 0.
        int value = -(int) delta;
        int oldScrollValue = getScrollYValue();
        int newScrollValue = oldScrollValue + value;

        if (newScrollValue < -headerHeight) {
            setScrollYTo(-headerHeight);
        } else if (newScrollValue > 0) {
            setScrollYTo(0);
        } else {
            setScrollYBy(value);
        }
    }
}
