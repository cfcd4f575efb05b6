/*
 * Task that creates a SignalStrengthListener and registers it with the system TelephonyManager for
 * signal-strength updates. It keeps both objects in static MapUtils fields, and the listener then
 * writes readings into NetworkState.
 */
package app.telemetry.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.telemetry.core.task.BaseTask;

import com.alibaba.android.arouter.utils.MapUtils;

public final class SignalListenerStarter extends BaseTask {
    public final Context context;

    public SignalListenerStarter(Context context) {
        this.context = context;
    }

    @Override
    public void runTask() {
        MapUtils.signalListener = new SignalStrengthListener();
        MapUtils.telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        // 256 = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
        MapUtils.telephonyManager.listen(MapUtils.signalListener, 256);
    }
}
