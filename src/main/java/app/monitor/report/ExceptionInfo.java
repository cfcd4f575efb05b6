/*
 * Lets one probing routine handle several failure kinds: it reads a host and code from the object,
 * then stores each probe's result back on the same object.
 */
package app.monitor.report;

/**
 * A failed request or page load that NetCheckManager can probe: it reads the host and error code
 * and writes back the DNS, ping and traceroute results.
 */
public interface ExceptionInfo {
    String getDnsValue();

    void setDnsValue(String dnsValue);

    String getPingValue();

    void setPingValue(String pingValue);

    void setTraceRouteValue(String traceRouteValue);

    String getExceptionCode();

    String getRequestHostUrl();

    /**
     * True when the check must run even if the same host, code and network were checked within
     * the last 30 minutes.
     */
    boolean ignoreInterval();
}
