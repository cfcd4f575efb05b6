/*
 * Records one performance sample. runTask stamps the name, signal strength, usage time, and
 * request and response lengths with a compact timestamp into a PerfData. It appends that to the
 * uploader's perfQueue, logs a readable form of it, and asks the uploader to flush once the queue
 * passes its limit. All values stay strings, exactly as the constructor received them.
 */
package app.stats.task;

import common.util.text.helper.StringUtils2;

import com.alibaba.android.arouter.utils.MapUtils;

import app.telemetry.core.task.BaseTask;
import app.monitor.report.PerfData;
import analytics.util.StatUtils;

public class PerfTask extends BaseTask {
    public final String name;
    public final String requestLength;
    public final String responseLength;
    public final String signalStrength;
    public final String usageTime;
    public final StatisticsService uploader;

    /**
     * The parameter order differs from the field declaration order: signalStrength and usageTime
     * come before the two lengths.
     */
    public PerfTask(StatisticsService uploader, String name, String signalStrength, String usageTime, String requestLength, String responseLength) {
        this.uploader = uploader;
        this.name = name;
        this.signalStrength = signalStrength;
        this.usageTime = usageTime;
        this.requestLength = requestLength;
        this.responseLength = responseLength;
    }

    @Override
    public void runTask() {
        PerfData data = new PerfData(StatUtils.getCompactTimestamp(), this.name, this.signalStrength, this.usageTime, this.requestLength, this.responseLength);
        this.uploader.perfQueue.add(data);
        StringBuilder sb = new StringBuilder();
        sb.append("PerfData{");
        sb.append("createTime='");
        MapUtils.appendField(sb, data.createTime, '\'', sb, ", name='");
        MapUtils.appendField(sb, data.name, '\'', sb, ", sinalStrength='");
        MapUtils.appendField(sb, data.signalStrength, '\'', sb, ", usageTime='");
        MapUtils.appendField(sb, data.usageTime, '\'', sb, ", requestctlongth='");
        MapUtils.appendField(sb, data.requestLength, '\'', sb, ", responsectlongth='");
        MapUtils.logInfo("addPerfData", StringUtils2.appendAndClose(sb, data.responseLength, '\'', '}'), new Object[0]);
        // The test is size above 100, so the flush starts at the 101st entry.
        if (this.uploader.perfQueue.size() > 100) {
            this.uploader.sendQueue("sendQueueSysInfo");
        }
    }
}
