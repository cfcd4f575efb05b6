/*
 * Handles connectivity-change broadcasts once MapUtils.connectivityArmed is set. It records the
 * network type in the statistics data store, passes it to MAAService and stores the operator type
 * in NetworkState for SignalStrengthListener to read. When a network is present, it may rerun the
 * sample-rate task and flushes pending data. Any Throwable is reported, not rethrown.
 */
package app.telemetry.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.stats.task.StatisticsService;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.MAAService;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") || !MapUtils.connectivityArmed) {
                return;
            }
            String net = DeviceUtils.getNetworkType(context);
            StatisticsService.getInstance().getDataStore().putValue("sysConnectType", net);
            MAAService.networkChange(net);
            NetworkState.networkType = DeviceUtils.getOperatorType(context);
            // An empty network type is treated as no connection, so data is neither resampled nor
            // sent.
            if (!"".equals(net)) {
                StatisticsService instance = StatisticsService.getInstance();
                if (instance.updateRatio) {
                    instance.sampleRateTask.run();
                }
                instance.sendRemainData();
            }
        } catch (Throwable e) {
            MapUtils.reportError("ConnectBroadcastReceiver", e, false);
        }
    }
}
