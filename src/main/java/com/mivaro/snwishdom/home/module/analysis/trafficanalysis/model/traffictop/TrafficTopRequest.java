/*
 * Carries the parameters of one query as plain strings: beginDate, endDate and timeType, the codes
 * brandCd, chCd, deptCd, l2GdsGroupCd and terCd, the sort key orderBy, and the paging values
 * pageNo and pageSize. Every field is a String with a plain getter and setter, so nothing here
 * checks formats, ranges or required values. An unset field stays null, and whatever text is set
 * is kept unchanged.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop;

import java.io.Serializable;

public class TrafficTopRequest implements Serializable {
    /**
     * The bean checks neither the date format nor that beginDate comes before endDate.
     */
    private String beginDate;
    private String brandCd;
    private String chCd;
    private String deptCd;
    private String endDate;
    private String l2GdsGroupCd;
    /**
     * Free-form text; no set of allowed values is enforced here.
     */
    private String orderBy;
    /**
     * pageNo and pageSize are strings rather than numbers, so "0", "" or "abc" are all kept as
     * set.
     */
    private String pageNo;
    private String pageSize;
    private String terCd;
    private String timeType;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getBrandCd() {
        return brandCd;
    }

    public void setBrandCd(String brandCd) {
        this.brandCd = brandCd;
    }

    public String getChCd() {
        return chCd;
    }

    public void setChCd(String chCd) {
        this.chCd = chCd;
    }

    public String getDeptCd() {
        return deptCd;
    }

    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getL2GdsGroupCd() {
        return l2GdsGroupCd;
    }

    public void setL2GdsGroupCd(String l2GdsGroupCd) {
        this.l2GdsGroupCd = l2GdsGroupCd;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getTerCd() {
        return terCd;
    }

    public void setTerCd(String terCd) {
        this.terCd = terCd;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
