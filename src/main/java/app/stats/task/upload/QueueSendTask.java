/*
 * Drains one named queue. Two special names hand off to native crash sending or log file upload;
 * any other name reads stored rows, parses each into a key/value map and sends it. Rows that are
 * empty, malformed or sent successfully are deleted. A static list of active queue names stops two
 * tasks from draining the same queue at once: markRunning claims the name and markDone in finally
 * releases it.
 */
package app.stats.task.upload;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;

import app.stats.task.StatisticsService;
import app.telemetry.core.task.BaseTask;
import app.statistics.storage.StatisticsDbHelper;
import stats.StatsReporter;
import analytics.util.KeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将队列中的事件上报掉
 */
public class QueueSendTask extends BaseTask {

    /**
     * Shared by all instances and guarded by synchronizing on itself; holds the names of the
     * queues currently being drained.
     */
    public final static List<String> activeKeys = new ArrayList<String>(20);
    public KeyValueStore queueStore;
    public StatsReporter eventSender;
    public String queueName;
    public CloudytraceLogFileUploadListener listener;

    /**
     * The data store and sender are fetched from the StatisticsService singleton when the task is
     * constructed, not when it runs.
     */
    public QueueSendTask(String queueName, CloudytraceLogFileUploadListener listener) {
        super(queueName);
        this.queueName = queueName;
        queueStore = StatisticsService.getInstance().getDataStore();
        eventSender = StatisticsService.getInstance().getSender();
        this.listener = listener;
    }

    /**
     * Returns an empty string instead of failing when the column is absent.
     */
    public static String getColumnValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return (index >= 0) ? cursor.getString(index) : "";
    }

    /**
     * Returns true when another task already holds this queue name; otherwise it registers the
     * name and returns false, with the check and the insert done under one lock.
     */
    public final boolean markRunning() {
        synchronized (activeKeys) {
            if (activeKeys.contains(queueName)) {
                return true;
            } else {
                activeKeys.add(queueName);
                return false;
            }
        }
    }

    public final void markDone() {
        synchronized (activeKeys) {
            activeKeys.remove(queueName);
        }
    }

    @Override
    public int hashCode() {
        // Tasks for the same queue name share a hash code.
        return queueName.hashCode();
    }

    @Override
    public void runTask() {
        Cursor cursor = null;
        // Returns before the try, so a task that did not claim the name never calls markDone and
        // never releases another task's claim.
        if (markRunning()) {
            return;
        }
        try {
            if ("sendQueueNativeCrash".equals(queueName)) {
                MapUtils.sendNativeCrashes(StatisticsService.appContext, StatisticsService.getInstance().getSysData()
                        .toString());
                return;
            } else if ("sendQueueLogFile".equals(queueName)) {
                MapUtils.uploadLogFiles(listener);
                return;
            } else {
                cursor = queueStore.queryData(queueName);
                while (cursor.moveToNext()) {
                    String value = getColumnValue(cursor, "value");
                    // Stays -1 when there is no _id column.
                    int pkID = -1;
                    int index = cursor.getColumnIndex("_id");
                    if (index >= 0) {
                        pkID = cursor.getInt(index);
                    }
                    if (TextUtils.isEmpty(value)) {
                        queueStore.deleteById(pkID);
                        continue;
                    }
                    String[] parts = value.split("!@!");
                    // System info records need exactly 6 fields separated by !@!, and all others
                    // exactly 3; rows with any other count are deleted, not retried.
                    if (parts.length != ("sendQueueSysInfo".equals(queueName) ? 6 : 3)) {
                        queueStore.deleteById(pkID);
                        continue;
                    }
                    Map<String, Object> map = null;
                    int len = parts.length;
                    if (len != 0) {
                        map = new HashMap<String, Object>();
                        for (String prop : parts) {
                            // Splits on the first colon only, so a:b:c gives key a and value b:c;
                            // parts with no colon, or starting with a colon, are skipped.
                            int i = prop.indexOf(":");
                            if (i > 0) {
                                String _key = prop.substring(0, i);
                                String _val = prop.substring(i + 1);
                                map.put(_key, _val);
                            }
                        }
                    }
                    boolean result = false;

                    // key_data单独取出，其余字段随map一起上报
                    if (map != null && map.size() != 0) {
                        // key_data is passed as its own argument and removed from the map so it is
                        // not sent twice.
                        String keyData = "";
                        if (map.containsKey("key_data")) {
                            keyData = (String) map.get("key_data");
                            map.remove("key_data");
                        }
                        result = eventSender.send(queueName,
                                keyData, map,
                                false);
                    }
                    // Rows whose send fails stay in the store for a later run.
                    if (result) {
                        queueStore.deleteById(pkID);
                    }
                }
            }
        } catch (Throwable t) {
            MapUtils.logError(t);
        } finally {
            // The cursor is still null for the two special queues.
            StatisticsDbHelper.closeQuietly(cursor);
            markDone();
        }
    }
}
