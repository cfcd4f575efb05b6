/*
 * Holds one shared set of intents delivered to an activity under the "pushIntents" extra.
 * loadPushIntents copies them into pendingIntents, and startPendingIntents launches them once and
 * clears them. Load must therefore run before start for anything to be launched.
 */
package com.mivaro.snwisdom.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 推送路由
 */
public class PushRouter extends PushBundleIml {

    private static PushRouter instance;

    /**
     * Null means nothing is queued; only startPendingIntents resets it after a launch.
     */
    private Intent[] pendingIntents = null;

    public static PushRouter getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new PushRouter();
                }
            }
        }
        return instance;
    }

    private PushRouter() {

    }


    public void startPendingIntents(Activity activity) {
        if (pendingIntents != null) {
            // The whole array is launched together as a back stack, with the last intent on top.
            activity.startActivities(pendingIntents);
            // Cleared so that a repeated call, for example on a later resume, launches nothing.
            pendingIntents = null;
        }
    }

    public void loadPushIntents(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            Bundle bundle = activity.getIntent().getExtras();
            // If the extra is absent, pendingIntents is left as it was rather than cleared.
            boolean isPending = bundle != null && bundle.getParcelableArrayList("pushIntents") != null;
            if (isPending) {
                ArrayList<Intent> parcels = bundle.getParcelableArrayList("pushIntents");
                pendingIntents = parcels == null ? null : parcels.toArray(new Intent[parcels.size()]);
                String s = new StringBuilder("[init]: 获取需要推送跳转页面信息：").append(Arrays.asList(pendingIntents).toString()).toString();
            }
        }
    }
}
