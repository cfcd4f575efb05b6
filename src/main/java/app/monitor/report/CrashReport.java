/*
 * A flat holder for one crash's device state and logs, written as a single pipe-separated record
 * of nineteen fields.
 */
package app.monitor.report;

/**
 * One Java crash of the crash_data queue; crash, otherThread, systemLog and userCustomLog arrive
 * Base64-encoded.
 */
public class CrashReport {
    public String createTime;
    public String appStartTime;
    public String sysRate;
    public String appRate;
    public String sysMemory;
    public String appMemory;
    public String freeMemory;
    public String freeDisk;
    public String freeBattery;
    public String orientation;
    public String charging;
    public String previousVersion;
    public String screenActivity;
    public String trace;
    public String systemLog;
    public String crash;
    public String otherThread;
    public String userCustomLog;
    /**
     * Taken when the report object is created, unlike AcsData, which reads it while formatting.
     */
    public String exclusive = ExclusiveInfo.toJsonString();

    @Override
    public String toString() {
        // No encoding is applied here: the Base64 fields must already be encoded when assigned,
        // and unset fields print as null.
        return createTime + "|" + appStartTime + "|" + sysRate + "|" + appRate + "|" + sysMemory
                + "|" + appMemory + "|" + freeMemory + "|" + freeDisk + "|" + freeBattery + "|"
                + orientation + "|" + charging + "|" + previousVersion + "|" + screenActivity + "|"
                + trace + "|" + systemLog + "|" + crash + "|" + otherThread + "|" + userCustomLog
                + "|" + exclusive;
    }
}
