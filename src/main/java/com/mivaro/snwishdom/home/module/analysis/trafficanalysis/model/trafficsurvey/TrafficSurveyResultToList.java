/*
 * To-side survey entry holding a name, uv and uvPer as strings with plain accessors.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey;

import java.io.Serializable;

public class TrafficSurveyResultToList implements Serializable{
    private String ToNm;
    private String uv;
    private String uvPer;

    public void setToNm(String toNm) {
        // No "this." is needed because the field ToNm differs in case from the parameter toNm, so
        // the parameter does not shadow it.
        ToNm = toNm;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public void setUvPer(String uvPer) {
        this.uvPer = uvPer;
    }

    public String getToNm() {
        return ToNm;
    }

    public String getUv() {
        return uv;
    }

    public String getUvPer() {
        return uvPer;
    }
}
