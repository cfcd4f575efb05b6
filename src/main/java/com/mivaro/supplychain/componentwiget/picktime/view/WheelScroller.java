/*
 * Turns touch gestures and programmatic scrolls into vertical distance callbacks for a wheel.
 * Finger moves are reported directly from onTouchEvent. Flings and scroll run an Android Scroller
 * that a Handler steps, re-posting itself until the animation ends. Message 0 marks a fling or
 * scroll, and its end calls finishScrolling, which asks the listener to justify and then runs
 * message 1, whose end reports onFinished. isScrolling makes onStarted and onFinished fire once
 * per scrolling session.
 */
package com.mivaro.supplychain.componentwiget.picktime.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WheelScroller {

    /**
     * Duration in milliseconds that scroll uses when it is given a time of 0.
     */
    private static final int SCROLLING_DURATION = 400;

    private Context context;

    public interface ScrollingListener {

        void onScroll(int distance);

        void onStarted();

        void onJustify();

        void onFinished();
    }

    private GestureDetector gestureDetector;
    /**
     * onScroll only reports the gesture as handled, since finger moves are applied in
     * onTouchEvent.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // The fling starts at 0 with the negated velocity and near-unbounded limits. Because
            // the handler computes delta as lastScrollY minus currY, fling deltas get the same
            // sign as finger moves, positive when moving down.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -2147483647, 2147483647);
            clearMessages();
            scrollHandler.sendEmptyMessage(0);
            return true;
        }
    };

    // Messages
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message advances the Scroller one step and reports only the pixels moved since
            // the previous step.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }

            // Ends the animation as soon as currY is within one pixel of its final value.
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                int item = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // Re-posting with the same what keeps the phase; with no delay, each step runs on a
            // later pass of the message queue.
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == 0) {
                finishScrolling();
            } else {
                stopScrolling();
            }
        }
    };
    // Scrolling
    private boolean isScrolling;
    // Scrolling
    private int lastScrollY;
    // Scrolling
    private float lastTouchY;
    // Listener
    private ScrollingListener listener;

    /**
     * Constructor
     *
     * @param context  the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollingListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Set interpolator
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        // The handler steps whichever Scroller the field holds, so the old animation is stopped
        // before it is swapped for an idle one.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Declared after the initialisers that use it, which works because the anonymous classes read
     * it only when they are called.
     */
    private Scroller scroller;

    /**
     * Clear all Messages interrupting smooth scrolling
     */
    private void clearMessages() {
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);
    }

    /**
     * Resets lastScrollY because startScroll begins at 0. For distance 120 and time 0 it animates
     * over 400 ms, and the deltas sum to -120.
     */
    public void scroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        sendScrollMessage(0);
        // The message runs later on the handler's thread, so onStarted is reported before the
        // first onScroll.
        startScrolling();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A touch down stops any fling or justify animation and drops its pending steps, so
            // neither finishScrolling nor stopScrolling runs for it and isScrolling stays set
            // until the release.
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                scrollHandler.removeMessages(0);
                scrollHandler.removeMessages(1);
                break;
            case MotionEvent.ACTION_MOVE:
                // perform scrolling
                int delta = (int) (event.getY() - lastTouchY);
                // lastTouchY moves only when the truncated delta is nonzero, so sub-pixel moves
                // add up: two moves of 0.6 give 0 and then 1.
                if (delta != 0) {
                    startScrolling();
                    listener.onScroll(delta);
                    lastTouchY = event.getY();
                }
                break;
        }
        // On ACTION_UP the detector returns true when onFling ran, and that fling's message 0
        // calls finishScrolling later; a release without a fling justifies right away.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScrolling();
        }
        // Consumes every event so the gesture keeps coming to this scroller.
        return true;
    }

    /**
     * Clears both phases first, so only one step message is ever pending.
     */
    private void sendScrollMessage(int what) {
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessage(what);
    }

    /**
     * Reports onFinished only once per session, because isScrolling is reset here.
     */
    void stopScrolling() {
        if (isScrolling) {
            listener.onFinished();
            isScrolling = false;
        }
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onStarted();
        }
    }

    private void finishScrolling() {
        listener.onJustify();
        sendScrollMessage(1);
    }

}
