/*
 * Robolectric test of WheelView's touch scrolling. A day wheel (values 1 to 31) starts on item 14.
 * Synthesized motion events drag it up by three item heights. The main looper is then stepped,
 * with the clock advancing, until the settle ends. The wheel must rest on item 17, which is day
 * 18.
 */
package com.mivaro.supplychain.componentwiget.picktime.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.supplychain.componentwiget.picktime.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void dayWheelScrollsToTheDayDraggedTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        // The values run from 1 to 31, so item i shows day i+1.
        NumericWheelAdapter days = new NumericWheelAdapter(activity, 1, 31, "%02d");
        wheel.setViewAdapter(days);
        wheel.setCurrentItem(14);
        FrameLayout root = new FrameLayout(activity);
        root.addView(wheel, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // This runs the pending layout, so the wheel is measured before its item height is read.
        ShadowLooper.idleMainLooper();
        int itemHeight = wheel.getItemHeight();

        // A slow upward drag of three rows, in three moves; the release settles on the row.
        long t = SystemClock.uptimeMillis();
        send(wheel, t, MotionEvent.ACTION_DOWN, 200);
        for (int i = 1; i <= 3; i++) {
            // Each move is one second later and one item height higher than the last. After three
            // moves, y is 200 - 3 × itemHeight.
            send(wheel, t + i * 1000, MotionEvent.ACTION_MOVE, 200 - i * itemHeight);
        }
        // The release comes two seconds after the last move, at the same y.
        send(wheel, t + 5000, MotionEvent.ACTION_UP, 200 - 3 * itemHeight);
        // The scroller reposts itself with no delay while it runs: let the clock move between passes.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // At most 500 passes of 16 ms each, about 8 s of clock. The loop stops as soon as the
        // looper is idle, and runOneTask runs one queued task per pass.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            SystemClock.sleep(16);
            looper.runOneTask();
        }

        // 14 plus three rows gives item 17, whose value is day 18 (17 + 1).
        assertEquals(17, wheel.getCurrentItem());
        assertEquals(18, days.getValue(wheel.getCurrentItem()));

    }

    private static void send(View view, long time, int action, float y) {
        // Down time and event time are both the given time. x stays at 10 and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        // MotionEvent.obtain takes events from a pool, so each one is recycled once dispatched.
        event.recycle();
    }
}
