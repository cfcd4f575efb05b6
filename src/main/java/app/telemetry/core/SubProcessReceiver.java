/*
 * Receiver that flushes all statistics data when another process of this app broadcasts to it.
 */
package app.telemetry.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.stats.task.StatisticsService;

import com.alibaba.android.arouter.utils.MapUtils;

public final class SubProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int pid = intent.getIntExtra("process_pid", -1);
            // Requires the intent to target this package and to come from a different pid; a
            // missing extra gives -1, which never equals a real pid.
            if (context.getPackageName().equals(intent.getPackage()) && pid != android.os.Process.myPid()) {
                MapUtils.logVerbose("subProgressReceiver...", new Object[0]);
                StatisticsService.getInstance().sendAllData();
            }
        }
    }
}
