/*
 * Process-wide activity lifecycle callback that records each created, not yet destroyed Activity
 * in creation order and counts started top-level activities. getInstance creates the single
 * instance lazily under the class lock. It collects data only after it has been registered as the
 * application's lifecycle callbacks.
 */
package com.mivaro.supplychain.base.ibase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SuningSupplyChainPropertyAspector implements
        Application.ActivityLifecycleCallbacks {

    private static SuningSupplyChainPropertyAspector instance;
    private int startedCount;
    /**
     * getActivities returns this live list, not a copy. The contains check keeps an activity from
     * being listed twice.
     */
    private List<Activity> activities = new ArrayList<>();

    private SuningSupplyChainPropertyAspector() {
    }

    public synchronized static SuningSupplyChainPropertyAspector getInstance() {
        if (instance == null) {
            instance = new SuningSupplyChainPropertyAspector();
        }
        return instance;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities embedded in a parent are skipped, so only top-level activities are counted.
        // The count rises on start and falls on stop, and returns to zero once every counted start
        // has a matching stop.
        if (activity.getParent() == null) {
            startedCount++;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.getParent() == null) {
            startedCount--;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {
    }

}
