/*
 * Adapts an app-requested network check to ExceptionInfo, so the probing path used for failures
 * can run on it; the probe writes its DNS, ping and traceroute results into the public fields.
 */
package app.monitor.report;

/**
 * A network check the app asks for through CloudytraceStatisticsProcessor.postNetcheck: the host
 * of url is probed (DNS, ping) and the results are reported as custom data under taskName.
 */
public class NetCheckTask implements ExceptionInfo {
    public final String taskName;
    /**
     * Only its decimal text is used, as the exception code.
     */
    public final int subVersion;
    public final String url;
    public boolean result;
    /**
     * These start empty, so a result read before or without a probe is an empty string rather than
     * null.
     */
    public String dnsValue = "";
    public String pingValue = "";
    public String traceRouteValue = "";

    public NetCheckTask(String taskName, int subVersion, String url) {
        this.taskName = taskName;
        this.subVersion = subVersion;
        this.url = url;
    }

    @Override
    public String getDnsValue() {
        return dnsValue;
    }

    @Override
    public void setDnsValue(String dnsValue) {
        this.dnsValue = dnsValue;
    }

    @Override
    public String getPingValue() {
        return pingValue;
    }

    @Override
    public void setPingValue(String pingValue) {
        this.pingValue = pingValue;
    }

    @Override
    public void setTraceRouteValue(String traceRouteValue) {
        this.traceRouteValue = traceRouteValue;
    }

    /** The check's sub-version stands as its code, so each version is checked on its own. */
    @Override
    public String getExceptionCode() {
        return String.valueOf(subVersion);
    }

    @Override
    public String getRequestHostUrl() {
        return url;
    }

    /** Asked for by the app, so it runs even when the host was checked lately. */
    @Override
    public boolean ignoreInterval() {
        return true;
    }
}
