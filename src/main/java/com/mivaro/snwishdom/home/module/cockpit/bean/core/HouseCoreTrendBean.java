/*
 * Holds five strings for one point of HouseCoreDataDetail's trendList. All fields, staticDate
 * included, are kept as String, so any parsing or formatting happens in the callers.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.core;

import java.io.Serializable;

public class HouseCoreTrendBean implements Serializable {
    private String kpiValue;
    private String staticDate;
    /**
     * targetNm and targetValue reuse field names found on HouseCoreDataDetail but belong to this
     * point alone; this bean holds no link back to a detail, so setting them changes nothing
     * there.
     */
    private String targetNm;
    private String targetValue;
    private String unitValue;

    public String getKpiValue() {
        return this.kpiValue;
    }

    public String getStaticDate() {
        return this.staticDate;
    }

    public String getTargetNm() {
        return this.targetNm;
    }

    public String getTargetValue() {
        return this.targetValue;
    }

    public String getUnitValue() {
        return this.unitValue;
    }

    public void setKpiValue(String kpiValue) {
        this.kpiValue = kpiValue;
    }

    public void setStaticDate(String staticDate) {
        this.staticDate = staticDate;
    }

    public void setTargetNm(String targetNm) {
        this.targetNm = targetNm;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public void setUnitValue(String unitValue) {
        this.unitValue = unitValue;
    }
}
