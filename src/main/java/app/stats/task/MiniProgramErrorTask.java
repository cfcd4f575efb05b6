/*
 * Queues one mini-program error as JSON on the uploader's miniProgramErrorQueue. runTask first
 * calls checkLength on it. When the mini-program filter flag is on, it skips the error if isQueued
 * finds a queued entry that the error reports as the same. The queue is flushed once it holds more
 * than 10 entries.
 */
package app.stats.task;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceConfig;
import com.mivaro.statistics.beans.MiniProgramErr;

import app.telemetry.core.task.BaseTask;

import org.json.JSONObject;

public class MiniProgramErrorTask extends BaseTask {
    public final MiniProgramErr miniProgramErr;
    public final StatisticsService uploader;

    public MiniProgramErrorTask(StatisticsService uploader, MiniProgramErr miniProgramErr) {
        this.uploader = uploader;
        this.miniProgramErr = miniProgramErr;
    }

    @Override
    public void runTask() {
        // checkLength is called before both the duplicate test and the JSON conversion.
        this.miniProgramErr.checkLength();
        if (CloudytraceConfig.isMiniProgramFilterFlag() && isQueued()) {
            StringBuilder sb = MapUtils.newStringBuilder("MiniProgramErr 存在重复数据: ");
            sb.append(this.miniProgramErr.toDebugString());
            MapUtils.logVerbose("addMiniProgramError", sb.toString(), new Object[0]);
            return;
        }
        this.uploader.miniProgramErrorQueue.add(this.miniProgramErr.getJson());
        MapUtils.logInfo("addMiniProgramError", this.miniProgramErr.toDebugString(), new Object[0]);
        if (this.uploader.miniProgramErrorQueue.size() > 10) {
            this.uploader.sendQueue("sendQueueMiniProgramError");
        }
    }

    /** The queue holds JSON objects, so the error is matched against each one's fields. */
    public final boolean isQueued() {
        // The scan iterates under the queue's lock, so it cannot overlap with other code that
        // synchronizes on the same list.
        synchronized (this.uploader.miniProgramErrorQueue) {
            for (JSONObject queued : this.uploader.miniProgramErrorQueue) {
                if (this.miniProgramErr.sameAs(queued)) {
                    return true;
                }
            }
        }
        return false;
    }
}
