/*
 * Serializable ranking row with five string fields (a code or name, trend, value, picture URL and
 * index), exposed through plain getter and setter pairs.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.top;

import java.io.Serializable;

/**
 * top排行接口
 */
public class HouseTopDataDetail implements Serializable {

    private String kpiCdOrNm;
    private String kpiTrd;
    private String kpiVal;
    /**
     * Held as an unchecked string; nothing in this class parses it or tests its form.
     */
    private String picUrl;
    private String targetIndex;

    public String getKpiCdOrNm() {
        return kpiCdOrNm;
    }

    public void setKpiCdOrNm(String kpiCdOrNm) {
        this.kpiCdOrNm = kpiCdOrNm;
    }

    public String getKpiTrd() {
        return kpiTrd;
    }

    public void setKpiTrd(String kpiTrd) {
        this.kpiTrd = kpiTrd;
    }

    public String getKpiVal() {
        return kpiVal;
    }

    public void setKpiVal(String kpiVal) {
        this.kpiVal = kpiVal;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
    }
}
