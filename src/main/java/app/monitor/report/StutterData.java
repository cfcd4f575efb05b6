/*
 * Reportable record of one UI stall, created with its timestamp and the current extension values,
 * and written out as a pipe-separated line.
 */
package app.monitor.report;

import analytics.util.StatUtils;

/**
 * 发生卡顿时返回的数据
 */

public class StutterData implements Reportable {

    public long checkSpendTime;//卡顿时长

    public String blockInfo;

    public long smoothness;

    public String topPageName; //顶部页面名称
    public String pageTrace;

    public String exclusive; //附加字段

    public String createTime;


    /**
     * Captures the time and the encoded extension JSON at construction, so later changes to the
     * extension fields do not reach this record.
     */
    public StutterData() {
        this.createTime = StatUtils.getCompactTimestamp();
        this.exclusive = ExclusiveInfo.toJsonString();
    }

    public String toDescription() {
        return "AdrData{" +
                "createTime='" + createTime + '\'' +
                ", checkSpendTime=" + checkSpendTime +
                ", topPageName='" + topPageName + '\'' +
                ", pageTrace='" + pageTrace + '\'' +
                ", sm=" + smoothness +
                ", exclusive='" + exclusive + '\'' +
                '}';
    }

    @Override
    public String toString() {
        // Seven pipe-separated columns; blockInfo is Base64-encoded here, while exclusive is
        // already encoded by ExclusiveInfo.
        StringBuffer sb = new StringBuffer(50);
        sb.append(createTime).append("|").
                append(checkSpendTime).append("|").
                append(topPageName).append("|").
                append(pageTrace).append("|").
                append(smoothness).append("|").
                append(StatUtils.encodeStringBase64(blockInfo)).append("|").
                append(exclusive);
        return sb.toString();
    }
}
