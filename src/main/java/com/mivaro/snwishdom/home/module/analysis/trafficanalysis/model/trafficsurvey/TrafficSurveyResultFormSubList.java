/*
 * Leaf entry under a TrafficSurveyResultFormList with the same fromOrToNm, uv and uvPer strings
 * but no further nesting; values are stored and returned exactly as set.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey;

import java.io.Serializable;

public class TrafficSurveyResultFormSubList implements Serializable {
    private String fromOrToNm;
    private String uv;
    private String uvPer;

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
