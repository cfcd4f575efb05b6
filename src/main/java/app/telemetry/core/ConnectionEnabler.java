/*
 * Task that sets the shared MapUtils.connectivityArmed flag, which ConnectivityReceiver requires
 * before acting.
 */
package app.telemetry.core;

import app.telemetry.core.task.BaseTask;

import com.alibaba.android.arouter.utils.MapUtils;

public final class ConnectionEnabler extends BaseTask {
    @Override
    public void runTask() {
        MapUtils.connectivityArmed = true;
    }
}
