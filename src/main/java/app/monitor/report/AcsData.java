/*
 * Holds one launch sample and formats it as a pipe-separated record for its queue.
 */
package app.monitor.report;

import com.mivaro.statistics.agent.outenum.AppLaunchType;

/**
 * One app launch sample of the acs_data queue.
 */
public class AcsData {
    public final String logTime;
    public final String page;
    public final long launchTime;
    public final AppLaunchType appLaunchType;

    public AcsData(String logTime, String page, long launchTime, AppLaunchType appLaunchType) {
        this.logTime = logTime;
        this.page = page;
        this.launchTime = launchTime;
        this.appLaunchType = appLaunchType;
    }

    /**
     * The exclusive info is read when the record is formatted, not when the sample was made; a
     * null appLaunchType throws here.
     */
    @Override
    public String toString() {
        return logTime + "|" + page + "|" + launchTime + "|" + appLaunchType.name() + "|"
                + ExclusiveInfo.toJsonString();
    }
}
