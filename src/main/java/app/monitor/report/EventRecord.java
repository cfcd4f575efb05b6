/*
 * Groups one page's timing with its resource and ajax rows and serializes them as one record.
 */
package app.monitor.report;

import java.util.List;

/**
 * One WebView page of the wv_webview_data queue: its page timing with the resources and ajax
 * requests collected for it.
 */
public class EventRecord {
    public PageData pageData;
    public List<ResData> resDataList;
    public List<AjaxData> ajaxDataList;

    /** The page record, then "$^$" and its resources, then "$^$" and its ajax requests, each "@"-joined. */
    @Override
    public String toString() {
        return pageData + "$^$" + join(resDataList) + "$^$" + join(ajaxDataList);
    }

    /**
     * A null list yields an empty string; separators go only between items, so [a, b] becomes
     * "a@b", and each item contributes its own toString.
     */
    private static String join(List<?> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Object item : list) {
                if (sb.length() > 0) {
                    sb.append('@');
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
