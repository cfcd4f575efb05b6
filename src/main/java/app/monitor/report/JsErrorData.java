/*
 * Holds one immutable JavaScript error report and formats it as a nine-field pipe-separated
 * record.
 */
package app.monitor.report;

import analytics.util.StatUtils;

/**
 * One JavaScript error of a WebView page; message, file and error object are Base64-encoded in
 * the record.
 */
public class JsErrorData {
    public final String createTime;
    public final String pageUrl;
    public final String errorMessage;
    public final String pageSource;
    public final String errorFile;
    public final String errorColNumber;
    public final String errorObj;
    public final String errorLineNumber;
    public final String userAgent;

    /**
     * All values are stored as given; encoding happens only in toString.
     */
    public JsErrorData(String createTime, String pageUrl, String errorMessage, String pageSource,
                       String errorFile, String errorColNumber, String errorObj,
                       String errorLineNumber, String userAgent) {
        this.createTime = createTime;
        this.pageUrl = pageUrl;
        this.errorMessage = errorMessage;
        this.pageSource = pageSource;
        this.errorFile = errorFile;
        this.errorColNumber = errorColNumber;
        this.errorObj = errorObj;
        this.errorLineNumber = errorLineNumber;
        this.userAgent = userAgent;
    }

    @Override
    public String toString() {
        // Message, file and error object go through Base64, so any pipe inside their free text
        // cannot split the record; URL, source, positions and user agent are written raw, and a
        // null field prints as null.
        return createTime + "|" + pageUrl + "|" + StatUtils.encodeStringBase64(errorMessage) + "|"
                + pageSource + "|" + StatUtils.encodeStringBase64(errorFile) + "|" + errorColNumber
                + "|" + StatUtils.encodeStringBase64(errorObj) + "|" + errorLineNumber + "|"
                + userAgent;
    }
}
