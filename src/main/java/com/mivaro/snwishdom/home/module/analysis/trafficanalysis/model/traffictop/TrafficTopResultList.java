/*
 * Holds one result row as seven String fields with plain getters and setters: dataIndex, the gds
 * fields (gdsCd, gdsNm, gdsPic) and the target fields (targetNm, targetType, targetValue). Nothing
 * is parsed or validated.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop;

import java.io.Serializable;

public class TrafficTopResultList implements Serializable {
    /**
     * Kept as text, so if rows are compared on this field without parsing it, "10" sorts before
     * "9".
     */
    private String dataIndex;
    private String gdsCd;
    private String gdsNm;
    private String gdsPic;
    private String targetNm;
    private String targetType;
    /**
     * Nothing ties targetValue to targetType or checks its format; each of the three target fields
     * is set on its own.
     */
    private String targetValue;

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getGdsCd() {
        return gdsCd;
    }

    public void setGdsCd(String gdsCd) {
        this.gdsCd = gdsCd;
    }

    public String getGdsNm() {
        return gdsNm;
    }

    public void setGdsNm(String gdsNm) {
        this.gdsNm = gdsNm;
    }

    public String getGdsPic() {
        return gdsPic;
    }

    public void setGdsPic(String gdsPic) {
        this.gdsPic = gdsPic;
    }

    public String getTargetNm() {
        return targetNm;
    }

    public void setTargetNm(String targetNm) {
        this.targetNm = targetNm;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
}
