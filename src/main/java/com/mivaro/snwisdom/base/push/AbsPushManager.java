/*
 * Contract for bringing the top activity forward or opening a PushResult's target.
 */
package com.mivaro.snwisdom.base.push;

import android.content.Context;

public interface AbsPushManager {

    void jumpToTopActivity(Context context);

    void openPushTarget(Context context, PushResult result);
}
