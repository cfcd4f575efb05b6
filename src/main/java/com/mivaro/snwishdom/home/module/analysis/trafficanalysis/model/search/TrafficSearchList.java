/*
 * One row of a search result list: a goods entry given by gdsCd, gdsNm and gdsPic, plus its
 * targetIndex. All four are held as Strings with no conversion or checks.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.search;

import java.io.Serializable;

public class TrafficSearchList implements Serializable{
    private String gdsCd;
    private String gdsNm;
    private String gdsPic;
    /**
     * Kept as a String, so a reader that needs a number must parse it. The value is null until it
     * is set.
     */
    private String targetIndex;

    public String getGdsCd() {
        return gdsCd;
    }

    public String getGdsNm() {
        return gdsNm;
    }

    public String getGdsPic() {
        return gdsPic;
    }

    public String getTargetIndex() {
        return targetIndex;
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

    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
    }
}
