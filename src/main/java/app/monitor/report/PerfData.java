/*
 * An immutable performance sample rendered as a six-field pipe-separated record.
 */
package app.monitor.report;

/**
 * One performance sample of the perf_data queue.
 */
public class PerfData {
    public final String createTime;
    public final String name;
    public final String signalStrength;
    public final String usageTime;
    public final String requestLength;
    public final String responseLength;

    /**
     * All values arrive as strings, so their formatting and units are set by the caller.
     */
    public PerfData(String createTime, String name, String signalStrength, String usageTime,
                    String requestLength, String responseLength) {
        this.createTime = createTime;
        this.name = name;
        this.signalStrength = signalStrength;
        this.usageTime = usageTime;
        this.requestLength = requestLength;
        this.responseLength = responseLength;
    }

    @Override
    public String toString() {
        // A null argument prints as the text null, keeping all six columns in place.
        return createTime + "|" + name + "|" + signalStrength + "|" + usageTime + "|"
                + requestLength + "|" + responseLength;
    }
}
