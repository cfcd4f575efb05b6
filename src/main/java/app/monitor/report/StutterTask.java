/*
 * Task that turns a detected stall into a StutterData record and adds it to MainThreadMonitor's
 * event list, asking the statistics service to send the queue once the list grows past ten
 * entries.
 */
package app.monitor.report;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;

import app.stats.task.StatisticsService;
import app.telemetry.core.PageTracker;
import app.telemetry.core.task.BaseTask;
import analytics.util.MainThreadMonitor;

/**
 * 采集到卡顿数据时执行的任务，将卡顿数据加入队列
 */

public class StutterTask extends BaseTask {
    public long spendTime;

    public long smoothness;

    public String blockInfo;

    public String pageTrace;
    public String pageInfo;

    public StutterTask(long spendTime, long smoothness, String blockInfo) {
        this.spendTime = spendTime;
        this.smoothness = smoothness;
        this.blockInfo = blockInfo;
        // The page trace is taken when the task is built, not when it runs, and getPageTrace must
        // return at least two elements.
        String pageInfos[] = PageTracker.instance.getPageTrace();
        pageTrace = pageInfos[0];
        pageInfo = pageInfos[1];
    }

    @Override
    public void runTask() {
        try {
            if (!StatisticsService.getInstance().canCollect() || TextUtils.isEmpty(blockInfo)) {
                return;
            }
            StutterData data = new StutterData();
            data.checkSpendTime = spendTime;
            data.blockInfo = blockInfo;
            data.smoothness = smoothness;
            data.pageTrace = pageTrace;
            if (!TextUtils.isEmpty(pageInfo)) {
                // topPageName is the segment after the first "@" and before any second one, so
                // "Home@Main@1" yields "Main"; text with nothing after the "@" leaves it null.
                if (pageInfo.contains("@")) {

                    String pageInfos[] = pageInfo.split("@");
                    if (pageInfos.length > 1) {
                        data.topPageName = pageInfos[1];
                    }
                }
            }

            MapUtils.logInfo("CatchAdrUnits", "发现卡顿，卡顿时长：" + spendTime + " ms," + data.toDescription());
            MainThreadMonitor.events.add(data);
            // Once the list holds more than ten records, each further stall requests a send again
            // for as long as the list stays above ten.
            if (MainThreadMonitor.events.size() > 10) {
                //超过10个数据后，发送存储队列指令
                StatisticsService.getInstance().sendQueue("sendQueueAdr");
            }
        } catch (Exception e) {
            MapUtils.reportError("CatchAdrUnits", e, false);
        }

    }
}
