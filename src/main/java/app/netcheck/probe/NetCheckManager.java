/*
 * Queues network diagnostics for failed requests and runs them on one background thread. addTask
 * takes the host from the failure and drops repeats of the same host, error code and network type
 * seen within the interval. It then enqueues a NetCheckJob and starts a NetCheckThread if none is
 * alive. The thread drains the queue and exits once it is empty, so a later addTask starts a new
 * one. Each job fills the failure entry with DNS and ping output, then hands it to the recorder
 * that matches its type.
 */
package app.netcheck.probe;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.beans.HttpInformationEntry;

import app.stats.task.StatisticsService;
import app.telemetry.core.DeviceUtils;
import app.telemetry.core.task.BaseTask;
import app.statistics.http.HttpStatsRecorder;
import app.monitor.report.ExceptionInfo;
import app.monitor.report.NetCheckTask;
import app.monitor.report.WebViewErrorData;
import analytics.util.StatUtils;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class NetCheckManager {

    public static NetCheckManager instance;

    public String tag = NetCheckManager.class.getSimpleName();

    private static final int TASK_SIZE_MAX = 100;
    /**
     * Bounded to TASK_SIZE_MAX jobs; addTask rejects new work once the queue holds that many.
     */
    public final LinkedBlockingQueue<NetCheckJob> taskQueue = new LinkedBlockingQueue<NetCheckJob>(TASK_SIZE_MAX);
    /**
     * Maps a job id to the time, stored as a decimal string, when a check for it was last queued;
     * it is only touched inside the synchronized addTask.
     */
    public final HashMap<String, String> lastCheckTimes = new HashMap<String, String>();
    public NetCheckThread thread;


    public synchronized boolean addTask(final ExceptionInfo exceptionInfo) {
        if (exceptionInfo == null || taskQueue.size() >= TASK_SIZE_MAX) {
            return false;
        }
        try {
            URL url = new URL(exceptionInfo.getRequestHostUrl());
            String host = url.getHost();
            if (TextUtils.isEmpty(host)) {
                MapUtils.logVerbose(tag, "host is empty", new Object[0]);
                return false;
            }

            // The id ties host, exception code and current network type together, so the same
            // failing host seen on two different network types counts as two separate checks.
            String id = MapUtils.md5(host + exceptionInfo.getExceptionCode() +
                    DeviceUtils.getNetworkType(StatisticsService.appContext));

            // skip the same host, error and network if checked within the last 30 minutes
            String last = lastCheckTimes.get(id);
            if (!TextUtils.isEmpty(last)) {
                if (!exceptionInfo.ignoreInterval() &&
                        StatUtils.getCorrectedTime() - MapUtils.parseLong(last) < 30 * 60 * 1000) {
                    MapUtils.logVerbose(tag, "task taskQueue repeat: " + host, new Object[0]);
                    return false;
                }
            }

            NetCheckJob task = new NetCheckJob(id, exceptionInfo, host);
            taskQueue.offer(task);

            // Stamped when the job is queued, not when it runs, so the interval counts from
            // enqueue time.
            lastCheckTimes.put(id, String.valueOf(StatUtils.getCorrectedTime()));
            // A finishing thread clears this field itself. Without a restart here, jobs queued
            // after the last thread ended would sit unprocessed.
            if (thread == null || !thread.isAlive()) {
                thread = new NetCheckThread();
                thread.start();
                MapUtils.logInfo(tag, "create thread!", new Object[0]);
            }

            MapUtils.logInfo(tag, "Task Check...", new Object[0]);

        } catch (Throwable t) {
            MapUtils.reportError(tag, t, false);
            return false;
        }
        return true;
    }

    public final class NetCheckJob extends BaseTask {
        public String key;
        public String host;
        public ExceptionInfo entry;

        public NetCheckJob(String key, ExceptionInfo exceptionInfo, String host) {
            this.key = key;
            this.host = host;
            this.entry = exceptionInfo;
        }

        @Override
        public void runTask() {
            try {
                long begin = StatUtils.getCorrectedTime();
                List<InetAddress> addresses = new ArrayList<InetAddress>();

                if (DnsResolver.instance == null) {
                    DnsResolver.instance = new DnsResolver();
                }
                // Appends any A record addresses to the list as a side effect; errors inside
                // resolve come back as report text rather than being thrown.
                String dns = DnsResolver.instance.resolve(host, addresses);
                entry.setDnsValue(dns);

                if (PingChecker.instance == null) {
                    PingChecker.instance = new PingChecker();
                }
                String ping = PingChecker.instance.ping(host);
                entry.setPingValue(ping.trim());

                // traceroute is not run; the value stays empty
                entry.setTraceRouteValue("");

                MapUtils.logInfo(tag, "net check task time: " + (StatUtils.getCorrectedTime() - begin) +"ms, id: "+key, new Object[0]);
                MapUtils.logInfo(tag,"\nDnsValue ===>>" + entry.getDnsValue(), new Object[0]);
                MapUtils.logInfo(tag,"\nPingValue===>>"+entry.getPingValue(), new Object[0]);

            } catch (Throwable e) {}

            // record
            if (entry instanceof HttpInformationEntry) {
                // Reached even when the probes above threw, so the entry is recorded with whatever
                // values were set. An entry matching none of the three branches is not recorded.
                HttpStatsRecorder.recordHttpEntry((HttpInformationEntry) entry);
            } else if (entry instanceof WebViewErrorData) {
                HttpStatsRecorder.queueJsonData((WebViewErrorData) entry);
            } else if (entry instanceof NetCheckTask) {
                NetCheckTask task = (NetCheckTask) entry;
                String eventId = task.taskName;
                Map<String, String> map = new HashMap<String, String>();
                map.put("url", task.getRequestHostUrl());
                map.put("ping", task.getPingValue());
                map.put("dns", task.getDnsValue());
                map.put("tracert", task.traceRouteValue);
                map.put("code", task.getExceptionCode());
                // The task's taskName serves as the event id, with the URL, probe output and error
                // code as its fields.
                CloudytraceStatisticsProcessor.setCustomData("info", eventId, map);
            }
        }
    }

    public class NetCheckThread extends Thread {
        public NetCheckThread() {
            super("statistics:NetCheck");
        }

        @Override
        public void run() {
            try {
                NetCheckJob task;
                // poll does not wait, so the loop ends as soon as the queue is momentarily empty.
                while ((task = taskQueue.poll()) != null) {
                    MapUtils.logInfo(tag, "task Thread run size: " + taskQueue.size(), new Object[0]);
                    task.run();
                }
            } catch (Exception e) {
                MapUtils.reportError(tag, e, false);
            }
            // Cleared so the next addTask finds no thread and starts a fresh one.
            thread = null;
            MapUtils.logInfo(tag, "task Thread complete...", new Object[0]);
        }
    }
}
