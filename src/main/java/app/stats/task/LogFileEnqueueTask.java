/*
 * Registers one log file for upload. runTask builds a request JSON from the uploader's system data
 * and the given log source, then packs it with the path and the upload flags into a LogFileData.
 * It logs the fields and submits a LogZipTask for that data on the uploader's executor. Unlike the
 * queue-based tasks here, it adds nothing to an uploader queue; the listener is handed on to
 * LogZipTask.
 */
package app.stats.task;

import common.util.text.helper.StringUtils2;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;

import app.telemetry.core.task.BaseTask;
import app.monitor.report.LogFileData;
import app.stats.task.upload.LogZipTask;
import analytics.util.StatUtils;

public class LogFileEnqueueTask extends BaseTask {
    public final Object logSource;
    public final String logPath;
    public final boolean sendImmediately;
    public final StatisticsService uploader;
    public final CloudytraceLogFileUploadListener uploadListener;
    public final boolean deleteSourceFile;
    public final boolean structured;
    public final boolean sdkLog;

    public LogFileEnqueueTask(StatisticsService uploader, Object logSource, String logPath, boolean sendImmediately, boolean deleteSourceFile, boolean structured, boolean sdkLog, CloudytraceLogFileUploadListener uploadListener) {
        this.uploader = uploader;
        this.logSource = logSource;
        this.logPath = logPath;
        this.sendImmediately = sendImmediately;
        this.deleteSourceFile = deleteSourceFile;
        this.structured = structured;
        this.sdkLog = sdkLog;
        this.uploadListener = uploadListener;
    }

    @Override
    public void runTask() {
        String buildRequestJson = StatUtils.buildRequestJson(this.uploader.getSysData(), this.logSource);
        // logZipPath starts as null, which the log line shows, and nothing in this class sets it.
        LogFileData data = new LogFileData(StatUtils.getCompactTimestamp(), this.logPath, null, buildRequestJson, this.sendImmediately, this.deleteSourceFile, this.structured, this.sdkLog);
        StringBuilder sb = StringUtils2.concatBuilder("LogFileData{", "logTime='");
        MapUtils.appendField(sb, data.logTime, '\'', sb, ", logPath='");
        MapUtils.appendField(sb, data.logPath, '\'', sb, ", logZipPath='");
        MapUtils.appendField(sb, data.logZipPath, '\'', sb, ", packageInfo='");
        MapUtils.appendField(sb, data.packageInfo, '\'', sb, ", isSendImmediately=");
        MapUtils.logInfo("addUploadLogFile",
                sb.append(data.isSendImmediately).append(", isDeleteLogSourceFile=").append(data.isDeleteLogSourceFile)
                .append(", isStructured=").append(data.isStructured).append(", isSDKLog=").append(data.isSDKLog)
                .append('}').toString(), new Object[0]);
        // The LogZipTask runs on the uploader's executor rather than on this task's thread, so
        // runTask returns without waiting for it.
        this.uploader.executor.execute(new LogZipTask(data, this.uploadListener));
    }
}
