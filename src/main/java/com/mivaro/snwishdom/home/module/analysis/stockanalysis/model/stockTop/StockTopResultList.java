/*
 * Serializable row of a stock top list, pairing one product's code, name and picture reference
 * with a named target, its type and its value. Every field is a string set and read through plain
 * accessors, so numeric values arrive as text and any parsing or formatting happens in the code
 * that consumes the row; unset fields stay null.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop;

import java.io.Serializable;

public class StockTopResultList implements Serializable {
    private String gdsCd;//商品编码

    private String gdsNm;//商品名称

    private String gdsPic;//商品图片

    private String targetNm;//目标名称

    private String targetType;//目标类型

    private String targetValue;//目标值

    public String getGdsCd() {
        return gdsCd;
    }

    public String getGdsNm() {
        return gdsNm;
    }

    public String getGdsPic() {
        return gdsPic;
    }

    public String getTargetNm() {
        return targetNm;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetValue() {
        return targetValue;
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

    public void setTargetNm(String targetNm) {
        this.targetNm = targetNm;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
}
