/*
 * Records touches on a RecyclerView and its rows and hands each record to the shared
 * EventDispatcher. Every intercepted event that is not a move and has a positive raw coordinate
 * goes out as type 1, with id 1 and position 0. The same event is then fed to a GestureDetector,
 * whose long-press and single-tap-up callbacks find the row under the finger and send type 4 or
 * type 3 records carrying its view id and adapter position. The listener never claims the gesture,
 * so scrolling and row clicks behave as they would without it.
 */
package com.mivaro.mmds.touch;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mmds.EventDispatcher;
import com.mivaro.mmds.TouchRecord;

public class TouchEventTracker implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    // 主线程Handler
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public TouchEventTracker(final RecyclerView recyclerView) {

        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {

                // findChildViewUnder needs coordinates local to the RecyclerView, while the record
                // stores the screen-relative raw coordinates.
                View touchedView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (touchedView != null) {
                    long timeStamp = System.currentTimeMillis();
                    TouchRecord touchRecord = new TouchRecord(timeStamp, 4, e.getAction(), touchedView.getId(),
                            (int) e.getRawX(), (int) e.getRawY(), recyclerView.getChildAdapterPosition(touchedView));
                    // A row without an id reports View.NO_ID (-1), so its record is sent only when
                    // a raw coordinate is positive.
                    if(touchedView.getId() >= 0 || (int)e.getRawX() > 0 || (int)e.getRawY() > 0) {
                        EventDispatcher.getInstance().dispatch(touchRecord);
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View touchedView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (touchedView != null) {
                    long timeStamp = System.currentTimeMillis();
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a row
                    // that is being removed.
                    TouchRecord touchRecord = new TouchRecord(timeStamp, 3, e.getAction(), touchedView.getId(),
                            (int) e.getRawX(), (int) e.getRawY(), recyclerView.getChildAdapterPosition(touchedView));
                    if(touchedView.getId() >= 0 || (int)e.getRawX() > 0 || (int)e.getRawY() > 0) {
                        EventDispatcher.getInstance().dispatch(touchRecord);
                    }
                }

                // The return value only tells the detector the tap was handled; the RecyclerView
                // is unaffected because the intercept method returns false.
                return true;
            }
        }, mainHandler);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        long timeStamp = System.currentTimeMillis();
        TouchRecord touchRecord = new TouchRecord(timeStamp, 1, e.getAction(), 1,
                (int) e.getRawX(), (int) e.getRawY(), 0);
        if((int)e.getRawX() > 0 || (int)e.getRawY() > 0) {
            // Moves are dropped, so a plain drag yields only its down and up records.
            if(e.getAction() != MotionEvent.ACTION_MOVE) {
                EventDispatcher.getInstance().dispatch(touchRecord);
            }
        }

        // The detector must see every event, moves included, to tell a tap from a scroll and to
        // time the long press.
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the RecyclerView, so this listener's
        // onTouchEvent is never called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
