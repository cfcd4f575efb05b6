/*
 * Records one app-launch measurement. runTask wraps the stored page, launch time and launch type
 * with a fresh compact timestamp in an AcsData, appends it to the uploader's acsQueue, logs a
 * readable form of it, and asks the uploader to flush once the queue grows past its limit. All
 * inputs are fixed at construction, so running the same task twice adds two entries.
 */
package app.stats.task;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.agent.outenum.AppLaunchType;

import app.telemetry.core.task.BaseTask;
import app.monitor.report.AcsData;
import analytics.util.StatUtils;

public class AcsTask extends BaseTask {
    public final long launchTime;
    public final AppLaunchType launchType;
    public final String page;
    public final StatisticsService uploader;

    public AcsTask(StatisticsService uploader, String page, long launchTime, AppLaunchType launchType) {
        this.uploader = uploader;
        this.page = page;
        this.launchTime = launchTime;
        this.launchType = launchType;
    }

    @Override
    public void runTask() {
        AcsData data = new AcsData(StatUtils.getCompactTimestamp(), this.page, this.launchTime, this.launchType);
        this.uploader.acsQueue.add(data);
        StringBuilder sb = new StringBuilder();
        sb.append("AcsData{");
        sb.append("logTime='");
        MapUtils.appendField(sb, data.logTime, '\'', sb, ", page='");
        MapUtils.appendField(sb, data.page, '\'', sb, ", launchTime=");
        sb.append(data.launchTime);
        sb.append(", appLaunchType=");
        sb.append(data.appLaunchType);
        sb.append('}');
        MapUtils.logInfo("setAppLaunchTime", sb.toString(), new Object[0]);
        // Flushes only when the queue holds more than 100 entries, so the 101st entry is the first
        // to trigger sendQueue.
        if (this.uploader.acsQueue.size() > 100) {
            this.uploader.sendQueue("sendQueueAcs");
        }
    }
}
