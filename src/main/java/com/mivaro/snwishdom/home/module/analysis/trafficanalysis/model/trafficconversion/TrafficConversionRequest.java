/*
 * Gathers the query inputs for a traffic conversion lookup as ten independent String fields with
 * plain accessors. Nothing here validates or converts them, and any field not set stays null. The
 * gdsCd field matches by name the gdsCd on TrafficConversionResult and TrafficGoods, but no code
 * here links them.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion;

import java.io.Serializable;

public class TrafficConversionRequest implements Serializable{

    /**
     * Both date bounds are free text. A beginDate later than endDate, or a date in any format, is
     * accepted here without error.
     */
    private String beginDate;
    private String brandCd;
    private String chCd;
    private String deptCd;
    private String endDate;
    private String gdsCd;
    private String l2GdsGroupCd;
    /**
     * queryType and timeType are plain strings, and this class enforces no fixed set of values for
     * them.
     */
    private String queryType;
    private String terCd;
    private String timeType;

    public String getBeginDate() {
        return beginDate;
    }

    public String getBrandCd() {
        return brandCd;
    }

    public String getChCd() {
        return chCd;
    }

    public String getDeptCd() {
        return deptCd;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGdsCd() {
        return gdsCd;
    }

    public String getL2GdsGroupCd() {
        return l2GdsGroupCd;
    }

    public String getQueryType() {
        return queryType;
    }

    public String getTerCd() {
        return terCd;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setBrandCd(String brandCd) {
        this.brandCd = brandCd;
    }

    public void setChCd(String chCd) {
        this.chCd = chCd;
    }

    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGdsCd(String gdsCd) {
        this.gdsCd = gdsCd;
    }

    public void setL2GdsGroupCd(String l2GdsGroupCd) {
        this.l2GdsGroupCd = l2GdsGroupCd;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setTerCd(String terCd) {
        this.terCd = terCd;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
