/*
 * Flat row of the leaveList part of a TrafficConversionResult, holding fromOrToNm, uv and uvPer as
 * Strings. Unlike the fromOrToList and indirectList rows, it carries no nested subList.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion;

import java.io.Serializable;

public class TrafficConversionLeaveList implements Serializable{

    private String fromOrToNm;
    private String uv;
    private String uvPer;

    public String getFromOrToNm() {
        return fromOrToNm;
    }

    public String getUv() {
        return uv;
    }

    public String getUvPer() {
        return uvPer;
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
}
