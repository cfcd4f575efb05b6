/*
 * Tracks recently visited Activities as a trail of up to 20 PageRecords plus a separate current
 * page in pre. addPage appends to the trail and setCurrentPage only replaces pre. getPageTrace
 * folds pre into the trail, builds the "source@label;" string and resets pre to the trail's last
 * entry. Labels registered by setPageLabel are keyed by canonical class name and copied onto
 * records when the trace is built.
 */
package app.telemetry.core;

import common.util.text.helper.StringUtils2;

import android.app.Activity;
import android.content.Context;

import analytics.util.StatUtils;
import com.alibaba.android.arouter.utils.MapUtils;

import java.util.HashMap;

public class PageTracker {
    public static PageTracker instance = new PageTracker();
    public HashMap<String, String> pageLabels;
    public PageRecord pre = null;
    /**
     * Capacity 20, so the 21st distinct consecutive page evicts the oldest.
     */
    public final BoundedList<PageRecord> record = new BoundedList<>(20);

    public static class PageRecord {
        public String pageId;
        public String pageLabel;
        public String sourceName;

        public PageRecord(String sourceName, String pageId) {
            this.sourceName = sourceName;
            this.pageId = pageId;
            this.pageLabel = pageId;
        }

        /**
         * Equality looks only at pageId, so two visits to the same Activity class are equal
         * whatever their timestamps.
         */
        @Override
        public boolean equals(Object page) {
            if (page == null) {
                return false;
            }
            return pageId.equals(((PageRecord) page).pageId);
        }

        @Override
        public String toString() {
            return sourceName + '@' + pageLabel;
        }
    }

    public PageTracker() {
        this.pageLabels = new HashMap<>(20);
    }

    public void addPage(Activity activity) {
        if (activity != null) {
            try {
                PageRecord pageRecord = new PageRecord(StatUtils.getFormattedDateTime(), getObjectName(activity));
                // peekLast is null on an empty trail, which equals rejects, so the first page is
                // always added; repeat visits in a row are stored once.
                if (!pageRecord.equals(this.record.items.peekLast())) {
                    this.record.add(pageRecord);
                }
            } catch (Exception e) {
                MapUtils.reportError("PageTrackManager.addPage", e, false);
            }
        }
    }

    public void setCurrentPage(Activity activity) {
        if (activity != null) {
            this.pre = new PageRecord(StatUtils.getFormattedDateTime(), getObjectName(activity));
        }
    }

    /**
     * Null context or label is ignored; a later label for the same class overwrites the earlier
     * one.
     */
    public void setPageLabel(Context context, String pageLabel) {
        if (!(context == null || pageLabel == null)) {
            pageLabels.put(getObjectName(context), pageLabel);
        }
    }

    /**
     * Returns the recorded page trail and the current page.
     */
    public String[] getPageTrace() {
        String[] pageTrace = new String[]{"", ""};
        int size = record.items.size();
        int i = 0;
        if (size > 0) {
            // size was counted before pre is appended, so below capacity the loop stops before pre
            // and pre only reaches pageTrace[1]; at capacity 20 the oldest entry is evicted and
            // pre falls inside the loop.
            if (pre != null && !((PageRecord) record.items.getLast()).equals(pre)) {
                record.add(pre);
            }
            StringBuilder sb = new StringBuilder(64);
            while (i < size) {
                PageRecord page = record.get(i);
                applyLabel(page);
                sb.append(page.toString());
                sb.append(";");
                i++;
            }
            // pre now matches the trail's last entry, so the next call will not append it again.
            pre = (PageRecord) record.items.getLast();
            pageTrace[0] = sb.toString();
            MapUtils.logDebug(StringUtils2.concat("页面轨迹：", pageTrace[0]), new Object[0]);
            pageTrace[1] = pre.toString();
        } else if (pre != null) {
            pageTrace[1] = applyLabel(pre).toString();
        }
        return pageTrace;
    }

    /**
     * Changes the record in place, so the label stays on entries kept in the trail.
     */
    public final PageRecord applyLabel(PageRecord pageRecord) {
        if (pageLabels.isEmpty()) {
            return pageRecord;
        }
        String pageLabel = (String) pageLabels.get(pageRecord.pageId);
        if (pageLabel != null) {
            pageRecord.pageLabel = pageLabel;
        }
        return pageRecord;
    }

    /**
     * Failures are reported and yield "", which then serves as the page id.
     */
    public static String getObjectName(Object object) {
        try {
            return object.getClass().getCanonicalName();
        } catch (Throwable e) {
            MapUtils.reportError("PageTrackManager.getObjectName", e, false);
            return "";
        }
    }
}
