/*
 * Turns one reported business error into a BusinessErrorData record and hands it to the uploader.
 * runTask fills defaults for the optional fields and rejects the record if module, activityName,
 * status or errType is empty. It trims an oversized errDetail, and when the filter flag is on and
 * status is "3", it drops the record if an equal one sits in the uploader's moduleDataQueue.
 * Accepted records are logged and then queued, as a JSON object in busiJsonQueue or as a string in
 * busiErrorQueue depending on the uploader's businessErrorJsonSwitch setting. Each queue is
 * flushed through sendQueue once it holds more than 10 entries.
 */
package app.stats.task;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceConfig;

import common.util.text.helper.StringUtils2;

import app.telemetry.core.task.BaseTask;
import app.monitor.report.BusinessErrorData;
import analytics.util.StatUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessErrorTask extends BaseTask {
    public final String activityName;
    public final String cost;
    public final String errCode;
    public final String errDetail;
    public final String errInterface;
    public final String errType;
    public final String module;
    public final String status;
    public final String traceId;
    public final StatisticsService uploader;

    /**
     * Parameters are stored as given. All defaulting and validation waits until runTask, so a task
     * with empty required fields is only rejected when it runs.
     */
    public BusinessErrorTask(StatisticsService uploader, String module, String activityName, String errInterface, String errCode, String errDetail, String cost, String status, String traceId, String errType) {
        this.uploader = uploader;
        this.module = module;
        this.activityName = activityName;
        this.errInterface = errInterface;
        this.errCode = errCode;
        this.errDetail = errDetail;
        this.cost = cost;
        this.status = status;
        this.traceId = traceId;
        this.errType = errType;
    }

    @Override
    public void runTask() {
        BusinessErrorData baseBusinessErrorData = new BusinessErrorData();
        baseBusinessErrorData.createTime = StatUtils.getCompactTimestamp();
        baseBusinessErrorData.module = this.module;
        baseBusinessErrorData.activityName = this.activityName;
        String errInterface = this.errInterface;
        // A null or empty errInterface is stored as an empty string, so the later logging and JSON
        // output see "" rather than null.
        if (!"".equals(errInterface) && !TextUtils.isEmpty(errInterface)) {
            baseBusinessErrorData.errInterface = errInterface;
        } else {
            baseBusinessErrorData.errInterface = "";
        }
        baseBusinessErrorData.errCode = this.errCode;
        baseBusinessErrorData.errDetail = this.errDetail;
        String cost = this.cost;
        // cost falls back to "0" when absent, unlike errInterface and traceId, which fall back to
        // "", so an absent cost reads as zero.
        if (!"".equals(cost) && !TextUtils.isEmpty(cost)) {
            baseBusinessErrorData.cost = cost;
        } else {
            baseBusinessErrorData.cost = "0";
        }
        baseBusinessErrorData.status = this.status;
        String traceId = this.traceId;
        // traceId, like errInterface, defaults to an empty string when it is null or empty.
        if (!"".equals(traceId) && !TextUtils.isEmpty(traceId)) {
            baseBusinessErrorData.traceId = traceId;
        } else {
            baseBusinessErrorData.traceId = "";
        }
        baseBusinessErrorData.errType = this.errType;
        // These four are the required fields; errCode, errDetail and the defaulted fields may be
        // empty. If any required one is null or empty, control falls through to the verbose log at
        // the end and nothing is queued.
        if (!TextUtils.isEmpty(baseBusinessErrorData.module) && !TextUtils.isEmpty(baseBusinessErrorData.activityName) && !TextUtils.isEmpty(baseBusinessErrorData.status) && !TextUtils.isEmpty(baseBusinessErrorData.errType)) {
            // Example: a 4500-character errDetail becomes its first 4000 characters plus "...",
            // 4003 characters in all. Null or shorter details are left untouched.
            if (!TextUtils.isEmpty(baseBusinessErrorData.errDetail) && baseBusinessErrorData.errDetail.length() > 4000) {
                baseBusinessErrorData.errDetail = baseBusinessErrorData.errDetail.substring(0, 4000) + "...";
                MapUtils.logWarn("BusinessErrorData.errDetail>4000,截断操作", new Object[0]);
            }
            // The status was just checked non-empty, so equals cannot throw here. The duplicate
            // filter applies only to status "3"; records with any other status skip straight to
            // logging and queuing.
            if (CloudytraceConfig.isBusiErrorFilterFlag() && this.status.equals("3")) {
                // Drop a custom error that equals one of the recently recorded ones
                boolean contains = false;
                // Matching relies on BusinessErrorData.equals, and the loop stops at the first
                // match.
                for (int index = 0; index < this.uploader.moduleDataQueue.size(); index++) {
                    if (this.uploader.moduleDataQueue.get(index).equals(baseBusinessErrorData)) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    MapUtils.logVerbose("addBusiExceptionData", "自定义异常类型重复，忽略添加！", new Object[0]);
                    return;
                }
                // moduleDataQueue acts as a sliding window of recent status-3 records. At 20
                // entries the oldest, at index 0, is removed before the new one is appended, so
                // this code keeps it at 20 at most.
                if (this.uploader.moduleDataQueue.size() >= 20) {
                    this.uploader.moduleDataQueue.remove(0);
                }
                this.uploader.moduleDataQueue.add(baseBusinessErrorData);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("BusinessErrorData{");
            sb.append("createTime='");
            MapUtils.appendField(sb, baseBusinessErrorData.createTime, '\'', sb, ", module='");
            MapUtils.appendField(sb, baseBusinessErrorData.module, '\'', sb, ", activityName='");
            MapUtils.appendField(sb, baseBusinessErrorData.activityName, '\'', sb, ", errInterface='");
            MapUtils.appendField(sb, baseBusinessErrorData.errInterface, '\'', sb, ", errCode='");
            MapUtils.appendField(sb, baseBusinessErrorData.errCode, '\'', sb, ", errDetail='");
            MapUtils.appendField(sb, baseBusinessErrorData.errDetail, '\'', sb, ", cost='");
            MapUtils.appendField(sb, baseBusinessErrorData.cost, '\'', sb, ", status='");
            MapUtils.appendField(sb, baseBusinessErrorData.status, '\'', sb, ", hiro_trace_id='");
            MapUtils.appendField(sb, baseBusinessErrorData.traceId, '\'', sb, ", errType='");
            MapUtils.appendField(sb, baseBusinessErrorData.errType, '\'', sb, ", exclusive='");
            MapUtils.logInfo("addBusiExceptionData", StringUtils2.appendAndClose(sb, baseBusinessErrorData.exclusive, '\'', '}'), new Object[0]);
            // With the JSON switch on, the record goes only to busiJsonQueue and the method
            // returns. The string queue below is used only when the switch is off.
            if (this.uploader.getSettings().businessErrorJsonSwitch) {
                List<JSONObject> busiJsonQueue = this.uploader.busiJsonQueue;
                JSONObject object = new JSONObject();
                try {
                    object.put("logTime", baseBusinessErrorData.createTime);
                    object.put("module", baseBusinessErrorData.module);
                    object.put("activityName", baseBusinessErrorData.activityName);
                    object.put("errorInterface", baseBusinessErrorData.errInterface);
                    object.put("errorCode", baseBusinessErrorData.errCode);
                    object.put("errorDetail", baseBusinessErrorData.errDetail);
                    object.put("cost", baseBusinessErrorData.cost);
                    object.put("status", baseBusinessErrorData.status);
                    object.put("hiro_trace_id", baseBusinessErrorData.traceId);
                    object.put("etype", baseBusinessErrorData.errType);
                    object.put("exclusive", baseBusinessErrorData.exclusive);
                } catch (JSONException e) {
                    MapUtils.logError("get BusinessError data happen JSONException: " + e, new Object[0]);
                }
                busiJsonQueue.add(object);
                // The check is size above 10, so the 11th entry triggers a flush of the JSON
                // queue.
                if (this.uploader.busiJsonQueue.size() > 10) {
                    this.uploader.sendQueue("sendQueueBusiJson");
                    return;
                }
                return;
            }
            // The string form comes from BusinessErrorData.toString, not from the log text built
            // above.
            this.uploader.busiErrorQueue.add(baseBusinessErrorData.toString());
            if (this.uploader.busiErrorQueue.size() > 10) {
                this.uploader.sendQueue("sendQueueBusi");
                return;
            }
            return;
        }
        MapUtils.logVerbose("addBusiExceptionData", "业务数据添加失败，必填字段为空！", new Object[0]);
    }
}
