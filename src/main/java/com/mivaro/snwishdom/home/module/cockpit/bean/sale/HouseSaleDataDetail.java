/*
 * Serializable row of seven string fields, holding a metric value, its related percentages and
 * trend, a region code and name, and an index field; it has getter and setter pairs only.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.sale;

import java.io.Serializable;

public class HouseSaleDataDetail implements Serializable{

    /**
     * Every metric field is a String, so numbers and percentages are held unparsed; any arithmetic
     * or formatting is left to the code that reads them.
     */
    private String kpiVal;
    private String kpiValIndustryPer;
    private String kpiValPer;
    private String kpiValTrd;
    /**
     * Code and name are set separately, and nothing here keeps the two consistent with each other.
     */
    private String regionCd;
    private String regionNm;
    /**
     * Like every field here it defaults to null, so an unset value reads back as null, not as an
     * empty string.
     */
    private String targetIndex;

    public String getKpiVal() {
        return kpiVal;
    }

    public void setKpiVal(String kpiVal) {
        this.kpiVal = kpiVal;
    }

    public String getKpiValIndustryPer() {
        return kpiValIndustryPer;
    }

    public void setKpiValIndustryPer(String kpiValIndustryPer) {
        this.kpiValIndustryPer = kpiValIndustryPer;
    }

    public String getKpiValPer() {
        return kpiValPer;
    }

    public void setKpiValPer(String kpiValPer) {
        this.kpiValPer = kpiValPer;
    }

    public String getKpiValTrd() {
        return kpiValTrd;
    }

    public void setKpiValTrd(String kpiValTrd) {
        this.kpiValTrd = kpiValTrd;
    }

    public String getRegionCd() {
        return regionCd;
    }

    public void setRegionCd(String regionCd) {
        this.regionCd = regionCd;
    }

    public String getRegionNm() {
        return regionNm;
    }

    public void setRegionNm(String regionNm) {
        this.regionNm = regionNm;
    }

    public String getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
    }
}
