package com.mivaro.mobile.ebuy.snsdk.view.camera;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Relays create, start, stop and destroy to each listener after the activity's own callback has
 * run.
 */
public class MonitoredActivity extends com.mivaro.mobile.ebuy.snsdk.view.camera.NoSearchActivity {

    private final ArrayList<LifeCycleListener> lifeCycleListeners = new ArrayList<LifeCycleListener>();

    public static interface LifeCycleListener {
        public void onCreate2(MonitoredActivity activity);

        public void onStart2(MonitoredActivity activity);

        public void onStop2(MonitoredActivity activity);

        public void onDestroy2(MonitoredActivity activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Iterates the live list, so adding or removing a listener inside a callback throws
        // ConcurrentModificationException.
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onStop2(this);
        }
    }
}
