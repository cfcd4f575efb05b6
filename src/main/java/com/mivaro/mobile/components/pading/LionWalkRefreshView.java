/*
 * Draws the refresh header picture: a MovingBackgroundView filling the frame, with a message
 * pinned bottom-centre. setPullProgress scales the picture while the header is pulled. startWalk
 * runs movingView on its own thread, and stopWalk asks it to stop. getShowHeight tells the caller
 * how far to pull before the picture is fully shown.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.pading.ptr.MovingBackgroundView;

/**
 * The pull-to-refresh picture of RefreshLoadingLayout: a scrolling background strip with the
 * refresh message over it. It grows in as the header is pulled and walks while refreshing.
 */
public class LionWalkRefreshView extends FrameLayout {

    private MovingBackgroundView movingView;
    private TextView messageView;
    private Thread walkThread;

    public LionWalkRefreshView(Context context) {
        this(context, null);
    }

    public LionWalkRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        movingView = new MovingBackgroundView(context);
        // The background is added first, so the message is drawn on top of it.
        addView(movingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void setRefreshMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Pull progress: 1 or more is fully shown; below that the picture is scaled down with it.
     */
    public void setPullProgress(float progress) {
        // Clamped to 0..1. For example, 0.5 shows the picture at half size, and 1.4 shows it at
        // full size.
        float scale = Math.max(0f, Math.min(1f, progress));
        movingView.setScaleX(scale);
        movingView.setScaleY(scale);
    }

    /**
     * Starts the walk: the background scrolls until stopWalk().
     */
    public void startWalk() {
        // Starts a thread only when none is running, so repeated calls while refreshing share one
        // walk.
        if (walkThread == null || !walkThread.isAlive()) {
            // movingView itself is the thread's Runnable.
            walkThread = new Thread(movingView, "LionWalk");
            walkThread.start();
        }
    }

    /**
     * Stops the walk.
     */
    public void stopWalk() {
        movingView.stop();
        // Dropping the reference lets the next startWalk create a new thread even if the old one
        // is still finishing.
        walkThread = null;
    }

    /**
     * The pulled height at which the picture is fully shown; 60 dp until the view is laid out.
     */
    public int getShowHeight() {
        // For example, at density 2 an unmeasured view reports 120 px. Once laid out, its actual
        // height is used.
        return getHeight() > 0 ? getHeight() : (int) (60 * getResources().getDisplayMetrics().density);
    }
}
