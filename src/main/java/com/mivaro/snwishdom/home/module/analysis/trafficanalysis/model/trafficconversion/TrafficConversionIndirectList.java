/*
 * Row of the indirectList part of a TrafficConversionResult. It holds fromOrToNm, uv and uvPer
 * strings and a nested list of TrafficConversionIndirectSubList rows, so readers walk two levels
 * for this part.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion;

import java.io.Serializable;
import java.util.List;

public class TrafficConversionIndirectList implements Serializable{

    private String fromOrToNm;
    private String uv;
    private String uvPer;

    /**
     * The element type differs from the one in TrafficConversionFromOrToList.subList even though
     * both element classes hold the same three fields. The setter stores the reference it
     * receives.
     */
    private List<TrafficConversionIndirectSubList> subList;

    public String getFromOrToNm() {
        return fromOrToNm;
    }

    public List<TrafficConversionIndirectSubList> getSubList() {
        return subList;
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

    public void setSubList(List<TrafficConversionIndirectSubList> subList) {
        this.subList = subList;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public void setUvPer(String uvPer) {
        this.uvPer = uvPer;
    }
}
