/*
 * Holds one business error and renders it as a pipe-separated record; equals and hashCode let
 * repeated reports of the same error be matched in hash-based collections.
 */
package app.monitor.report;

import android.text.TextUtils;

import analytics.util.StatUtils;

/**
 * One business error of the businessError_data queue. Two records are the same error when all
 * fields but createTime match.
 */
public class BusinessErrorData {
    public String createTime;
    public String module;
    public String activityName;
    public String errInterface;
    public String errCode;
    public String errDetail;
    public String cost;
    public String status;
    public String traceId;
    public String errType;
    /**
     * Captured when the record is created, so it takes part in equals.
     */
    public String exclusive = ExclusiveInfo.toJsonString();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BusinessErrorData)) {
            return false;
        }
        BusinessErrorData d = (BusinessErrorData) o;
        // TextUtils.equals treats two nulls as equal, so fields left unset on both records match.
        return TextUtils.equals(module, d.module) && TextUtils.equals(activityName, d.activityName)
                && TextUtils.equals(errInterface, d.errInterface) && TextUtils.equals(errCode, d.errCode)
                && TextUtils.equals(errDetail, d.errDetail) && TextUtils.equals(cost, d.cost)
                && TextUtils.equals(status, d.status) && TextUtils.equals(traceId, d.traceId)
                && TextUtils.equals(errType, d.errType) && TextUtils.equals(exclusive, d.exclusive);
    }

    @Override
    public int hashCode() {
        // Built from four of the fields equals compares, so equal records always hash alike;
        // records that differ only in other fields share a bucket.
        return (module + "|" + activityName + "|" + errCode + "|" + status).hashCode();
    }

    @Override
    public String toString() {
        // Only errDetail is Base64-encoded, so its text cannot add pipe characters to the record;
        // the other fields are written raw.
        return createTime + "|" + module + "|" + activityName + "|" + errInterface + "|" + errCode
                + "|" + StatUtils.encodeStringBase64(errDetail) + "|" + cost + "|" + status + "|"
                + traceId + "|" + errType + "|" + exclusive;
    }
}
