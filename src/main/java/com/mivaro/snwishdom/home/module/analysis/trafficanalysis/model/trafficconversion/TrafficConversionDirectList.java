/*
 * Flat row of the directList part of a TrafficConversionResult, holding a fromOrToNm label with uv
 * and uvPer values, all stored as Strings exactly as set.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion;

import java.io.Serializable;

public class TrafficConversionDirectList  implements Serializable{

    private String fromOrToNm;
    private String uv;
    /**
     * uvPer is not derived from uv here, and nothing keeps the two consistent.
     */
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
