/*
 * Carries one ajax timing row as strings and renders it as a pipe-separated record.
 */
package app.monitor.report;

/**
 * One WebView ajax request timed by the injected script (fields in the script's order).
 */
public class AjaxData {
    public String timestamp;
    public String pageId;
    public String pageUrl;
    public String pageSource;
    public String requestUrl;
    public String timing1;
    public String timing2;
    public String timing3;
    public String timing4;
    public String httpStatusCode;
    public String timing6;

    public String getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * Fields print in declaration order; an unset field appears as the text null, so all eleven
     * columns are always present.
     */
    @Override
    public String toString() {
        return timestamp + "|" + pageId + "|" + pageUrl + "|" + pageSource + "|" + requestUrl + "|"
                + timing1 + "|" + timing2 + "|" + timing3 + "|" + timing4 + "|" + httpStatusCode
                + "|" + timing6;
    }
}
