/*
 * A plain string holder for one page's navigation timing, serialized as one pipe-separated record.
 */
package app.monitor.report;

/**
 * Navigation timing of one WebView page, as the injected script reports it (22 values).
 */
public class PageData {
    public String timestamp;
    public String pageId;
    public String pageUrl;
    public String pageSource;
    /**
     * The timing values are kept as the script's text; no parsing or unit conversion happens here.
     */
    public String timing0;
    public String timing1;
    public String timing2;
    public String timing3;
    public String timing4;
    public String timing5;
    public String timing6;
    public String timing7;
    public String timing8;
    public String timing9;
    public String timing10;
    public String timing11;
    public String timing12;
    public String timing13;
    public String timing14;
    public String timing15;
    public String timing16;
    public String timing17;
    public String timing18;
    public String timing19;
    public String timing20;
    public String timing21;

    /**
     * Writes 26 values: the timestamp, pageId, URL and source, then timing0 through timing21 in
     * index order; nothing is checked, and a field never set appears as null, so the column count
     * never changes.
     */
    @Override
    public String toString() {
        return timestamp + "|" + pageId + "|" + pageUrl + "|" + pageSource + "|"
                + timing0 + "|"
                + timing1 + "|"
                + timing2 + "|"
                + timing3 + "|"
                + timing4 + "|"
                + timing5 + "|"
                + timing6 + "|"
                + timing7 + "|"
                + timing8 + "|"
                + timing9 + "|"
                + timing10 + "|"
                + timing11 + "|"
                + timing12 + "|"
                + timing13 + "|"
                + timing14 + "|"
                + timing15 + "|"
                + timing16 + "|"
                + timing17 + "|"
                + timing18 + "|"
                + timing19 + "|"
                + timing20 + "|"
                + timing21;
    }
}
