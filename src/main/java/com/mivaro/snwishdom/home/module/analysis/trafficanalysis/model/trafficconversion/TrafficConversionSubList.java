/*
 * Leaf row nested under TrafficConversionFromOrToList.subList, with fromOrToNm, uv and uvPer as
 * Strings. It matches TrafficConversionIndirectSubList field for field but is a separate type, so
 * the two cannot be mixed in one typed list.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion;

import java.io.Serializable;

public class TrafficConversionSubList implements Serializable {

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
