/*
 * Holds one survey entry as three strings (fromOrToNm, uv, uvPer) plus a nested list of
 * TrafficSurveyResultFormSubList entries with the same three fields. Values are stored and
 * returned unchanged, so the bean does no parsing or number formatting of uv or uvPer.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey;

import java.io.Serializable;
import java.util.List;

public class TrafficSurveyResultFormList implements Serializable {
    private String fromOrToNm;
    private String uv;
    private String uvPer;
    /**
     * Stays null until setSubTargetList is called, and getSubTargetList returns the stored
     * reference itself, so callers must check for null.
     */
    private List<TrafficSurveyResultFormSubList> subTargetList;

    public List<TrafficSurveyResultFormSubList> getSubTargetList() {
        return subTargetList;
    }

    public void setSubTargetList(List<TrafficSurveyResultFormSubList> subTargetList) {
        this.subTargetList = subTargetList;
    }

    public void setFromOrToNm(String fromOrToNm) {
        this.fromOrToNm = fromOrToNm;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public void setUvPer(String uvPer) {
        this.uvPer = uvPer;
    }

    public String getFromOrToNm() {
        return fromOrToNm;
    }

    public String getUv() {
        return uv;
    }

    public String getUvPer() {
        return uvPer;
    }

}
