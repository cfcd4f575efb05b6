/*
 * Collects what is measured about one HTTP request and turns it into one queue record. Hooks fetch
 * the thread's entry with getEntry, which creates it on first use, and stamp each phase through
 * the setters; isEnd, getTotalTime and toString then read the result. Times stay 0 until stamped
 * and strings start empty, so a request that failed early still produces a record with every field
 * present. removeEntry ends the thread's ownership, and the next getEntry starts a new record.
 */
package com.mivaro.statistics.beans;

import analytics.util.StatUtils;
import app.monitor.report.ExceptionInfo;
import app.monitor.report.ExclusiveInfo;

/**
 * Timing of one HTTP request, filled in by the OkHttp and URLConnection hooks and recorded by
 * HttpStatsRecorder. Times are corrected milliseconds, 0 while a phase has not happened. The hooks
 * of one request run on one thread, so the entry in progress is kept per thread.
 */
public class HttpInformationEntry implements ExceptionInfo {
    /**
     * One entry per thread. A pooled thread keeps its entry across requests until removeEntry is
     * called; without that call, a later request on the same thread would reuse the old entry and
     * mix its values with the new ones.
     */
    private static final ThreadLocal<HttpInformationEntry> CURRENT = new ThreadLocal<>();

    /**
     * Fixed when the entry is constructed, which is at the first getEntry on a thread and not at
     * startTime.
     */
    private final String createTime = StatUtils.getCompactTimestamp();
    private long startTime;
    private long endTime;
    private long dnsStart;
    private long dnsEnd;
    private long connectStart;
    private long connectEnd;
    private long secureConnStart;
    private long secureConnEnd;
    private long sendStart;
    private long sendEnd;
    private long firstPkgStart;
    private long firstPkgEnd;
    private long remainingPkgStart;
    private long remainingPkgEnd;
    private long redirectStart;
    private long redirectEnd;
    /**
     * Defaults to 0 like the times, so an unknown length and an empty body look the same in the
     * record.
     */
    private long responseLength;
    private int maaFast;
    /**
     * Strings default to empty, so toString writes an empty field rather than "null" unless a
     * setter is given null.
     */
    private String serverIP = "";
    private String localDnsIP = "";
    private String requestHostUrl = "";
    private String pageUrl = "";
    private String requestHead = "";
    private String responseHead = "";
    private String statusCode = "";
    private String exceptionCode = "";
    private String exceptionName = "";
    private String exceptionInfo = "";
    private String hiro_trace_id = "";
    private String dnsValue = "";
    private String pingValue = "";
    private String traceRouteValue = "";
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean addToErrorList;
    private boolean addToHttpList;

    /** The entry of the request running on this thread, created on first use. */
    public static HttpInformationEntry getEntry() {
        HttpInformationEntry entry = CURRENT.get();
        // The entry is created lazily, so getEntry never returns null; use hasEntry to test for an
        // entry without creating one.
        if (entry == null) {
            entry = new HttpInformationEntry();
            CURRENT.set(entry);
        }
        return entry;
    }

    public static void setEntry(HttpInformationEntry entry) {
        // Replaces this thread's entry. After setEntry(null), hasEntry is false and the next
        // getEntry builds a new entry.
        CURRENT.set(entry);
    }

    public static boolean hasEntry() {
        return CURRENT.get() != null;
    }

    public static void removeEntry() {
        // Drops the thread's entry; the next getEntry starts a new one with a new createTime.
        CURRENT.remove();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** An entry is ended once its end time is stamped. */
    public boolean isEnd() {
        // An end time of 0 counts as not ended, so end stamps must be positive values.
        return endTime > 0;
    }

    public long getTotalTime() {
        // Example: a start of 1000 and an end of 1350 give 350. A missing start or end, or an end
        // that is not after the start, gives 0 rather than a negative or oversized value.
        return endTime > startTime && startTime > 0 ? endTime - startTime : 0;
    }

    public void setDnsStart(long dnsStart) {
        this.dnsStart = dnsStart;
    }

    public void setDnsEnd(long dnsEnd) {
        this.dnsEnd = dnsEnd;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }

    public void setConnectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
    }

    public void setSecureConnStart(long secureConnStart) {
        this.secureConnStart = secureConnStart;
    }

    public void setSecureConnEnd(long secureConnEnd) {
        this.secureConnEnd = secureConnEnd;
    }

    /**
     * Getters such as this one let hooks see whether a phase has begun, since 0 means the phase is
     * not yet stamped.
     */
    public long getSendStart() {
        return sendStart;
    }

    public void setSendStart(long sendStart) {
        this.sendStart = sendStart;
    }

    public void setSendEnd(long sendEnd) {
        this.sendEnd = sendEnd;
    }

    public void setFirstPkgStart(long firstPkgStart) {
        this.firstPkgStart = firstPkgStart;
    }

    public void setFirstPkgEnd(long firstPkgEnd) {
        this.firstPkgEnd = firstPkgEnd;
    }

    public void setRemainingPkgStart(long remainingPkgStart) {
        this.remainingPkgStart = remainingPkgStart;
    }

    public void setRemainingPkgEnd(long remainingPkgEnd) {
        this.remainingPkgEnd = remainingPkgEnd;
    }

    public long getRedirectStart() {
        return redirectStart;
    }

    public void setRedirectStart(long redirectStart) {
        this.redirectStart = redirectStart;
    }

    public void setRedirectEnd(long redirectEnd) {
        this.redirectEnd = redirectEnd;
    }

    public void setResponseLength(long responseLength) {
        this.responseLength = responseLength;
    }

    public int getMaaFast() {
        return maaFast;
    }

    public void setMaaFast(int maaFast) {
        this.maaFast = maaFast;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setLocalDnsIP(String localDnsIP) {
        this.localDnsIP = localDnsIP;
    }

    /**
     * This override and the others below let code that holds an ExceptionInfo read the host and
     * the exception code, and attach DNS, ping and trace-route results to this entry.
     */
    @Override
    public String getRequestHostUrl() {
        return requestHostUrl;
    }

    public void setRequestHostUrl(String requestHostUrl) {
        this.requestHostUrl = requestHostUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setRequestHead(String requestHead) {
        this.requestHead = requestHead;
    }

    public void setResponseHead(String responseHead) {
        this.responseHead = responseHead;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setHiro_trace_id(String hiro_trace_id) {
        this.hiro_trace_id = hiro_trace_id;
    }

    public boolean isAddToErrorList() {
        return addToErrorList;
    }

    public void setAddToErrorList(boolean addToErrorList) {
        this.addToErrorList = addToErrorList;
    }

    public boolean isAddToHttpList() {
        return addToHttpList;
    }

    public void setAddToHttpList(boolean addToHttpList) {
        this.addToHttpList = addToHttpList;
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

    @Override
    public boolean ignoreInterval() {
        return false;
    }

    /** One "|"-separated record of the http_data / httpError_data queues; free text is Base64. */
    @Override
    public String toString() {
        // 256 is only the starting capacity; the builder grows to fit long headers.
        StringBuilder sb = new StringBuilder(256);
        // Fields are joined in a fixed order, 35 in all with the ExclusiveInfo JSON last, so
        // readers split by position and any new field belongs at the end. Base64 output never
        // contains '|', so encoded headers and messages cannot add separators; the URLs, IPs,
        // names and codes are written raw.
        sb.append(createTime).append('|').append(requestHostUrl).append('|').append(pageUrl)
                .append('|').append(statusCode).append('|').append(startTime).append('|')
                .append(endTime).append('|').append(getTotalTime()).append('|').append(dnsStart)
                .append('|').append(dnsEnd).append('|').append(connectStart).append('|')
                .append(connectEnd).append('|').append(secureConnStart).append('|')
                .append(secureConnEnd).append('|').append(sendStart).append('|').append(sendEnd)
                .append('|').append(firstPkgStart).append('|').append(firstPkgEnd).append('|')
                .append(remainingPkgStart).append('|').append(remainingPkgEnd).append('|')
                .append(redirectStart).append('|').append(redirectEnd).append('|')
                .append(responseLength).append('|').append(serverIP).append('|')
                .append(localDnsIP).append('|').append(exceptionCode).append('|')
                .append(exceptionName).append('|')
                .append(StatUtils.encodeStringBase64(exceptionInfo)).append('|')
                .append(StatUtils.encodeStringBase64(requestHead)).append('|')
                .append(StatUtils.encodeStringBase64(responseHead)).append('|')
                .append(hiro_trace_id).append('|').append(maaFast).append('|')
                .append(StatUtils.encodeStringBase64(dnsValue)).append('|')
                .append(StatUtils.encodeStringBase64(pingValue)).append('|')
                .append(StatUtils.encodeStringBase64(traceRouteValue)).append('|')
                .append(ExclusiveInfo.toJsonString());
        return sb.toString();
    }
}
