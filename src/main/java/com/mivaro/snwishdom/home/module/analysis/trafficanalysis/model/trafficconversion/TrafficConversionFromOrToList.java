/*
 * Row of the fromOrToList part of a TrafficConversionResult. It carries the same label, uv and
 * uvPer strings as the flat rows, plus a nested list of TrafficConversionSubList rows that adds a
 * second level.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion;

import java.io.Serializable;
import java.util.List;

public class TrafficConversionFromOrToList implements Serializable{

    private String fromOrToNm;
    private String uv;
    private String uvPer;

    /**
     * Null until setSubList runs. The setter keeps the given reference, so the caller and this row
     * share one list.
     */
    private List<TrafficConversionSubList> subList;

    public String getFromOrToNm() {
        return fromOrToNm;
    }

    public List<TrafficConversionSubList> getSubList() {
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

    public void setSubList(List<TrafficConversionSubList> subList) {
        this.subList = subList;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public void setUvPer(String uvPer) {
        this.uvPer = uvPer;
    }
}
