/*
 * Lists every outgoing queue name in one array so code can walk all queues.
 */
package app.sampling;

/**
 * Every queue the SDK sends: the in-memory ones StatisticsService.getQueueData builds, then those
 * kept only on disk (crash, ANR, native crash, log files).
 */
public final class QueueNames {
    /**
     * The disk-only queues start at sendQueueCrash and run to the end.
     */
    public static final String[] ALL = {
            "sendQueueSysInfo", "sendQueueAcs", "sendQueueHttpAllError", "sendQueueAjaxError",
            "sendQueueWebViewError", "sendQueueWebView", "sendQueueJsError", "sendQueueCustom",
            "sendQueueBusiJson", "sendQueueBusi", "sendQueueMiniProgramError", "sendQueueFst",
            "sendQueueAdr", "sendQueueCrash", "sendQueueAnr", "sendQueueNativeCrash",
            "sendQueueLogFile"
    };

    /**
     * Private, so the class is never instantiated.
     */
    private QueueNames() {
    }
}
