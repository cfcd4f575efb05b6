/*
 * Holds a goods identity as gdsCd, gdsNm and gdsPic strings, the same three fields that
 * TrafficConversionResult and TrafficSearchList carry inline. Nothing here copies values between
 * them.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion;

import java.io.Serializable;

public class TrafficGoods implements Serializable {

    private String gdsCd;
    private String gdsNm;
    private String gdsPic;

    public String getGdsCd() {
        return gdsCd;
    }

    public String getGdsNm() {
        return gdsNm;
    }

    public String getGdsPic() {
        return gdsPic;
    }

    public void setGdsCd(String gdsCd) {
        this.gdsCd = gdsCd;
    }

    public void setGdsNm(String gdsNm) {
        this.gdsNm = gdsNm;
    }

    public void setGdsPic(String gdsPic) {
        this.gdsPic = gdsPic;
    }
}
