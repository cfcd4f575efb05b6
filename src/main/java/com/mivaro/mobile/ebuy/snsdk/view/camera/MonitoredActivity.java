/*
 * Base activity that forwards its create, start, stop and destroy callbacks to a list of
 * listeners. Each handler lets the superclass finish first, then notifies the listeners in list
 * order.
 */
package com.mivaro.mobile.ebuy.snsdk.view.camera;

import android.os.Bundle;

import java.util.ArrayList;

public class MonitoredActivity extends com.mivaro.mobile.ebuy.snsdk.view.camera.NoSearchActivity {

    /**
     * The list is private and final, and is only read by the loops in the lifecycle methods below.
     */
    private final ArrayList<LifeCycleListener> lifeCycleListeners = new ArrayList<LifeCycleListener>();

    public static interface LifeCycleListener {
        public void onActivityCreated(MonitoredActivity activity);

        public void onActivityStarted(MonitoredActivity activity);

        public void onActivityStopped(MonitoredActivity activity);

        public void onActivityDestroyed(MonitoredActivity activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners run after super.onCreate, so they get an activity whose base setup has already
        // finished.
        super.onCreate(savedInstanceState);
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onActivityCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are notified after super.onDestroy has run, so they receive an activity that
        // has already been destroyed.
        super.onDestroy();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onActivityStopped(this);
        }
    }
}
