/*
 * Serializable row of the stock-performance indicator overview: an indicator key, its display
 * name, its type and its value, each held as a string. StockIndexResult carries a list of these
 * rows, and this class only stores and returns what is set, converting nothing.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockIndex;

import java.io.Serializable;

/**
 *   库存表现指标总览
 *   
 */
public class StockIndexResultList implements Serializable {
    private String targetIndex;//指标

    private String targetNm;//指标名称

    private String targetType;//指标类型

    private String targetValue;

    public String getTargetIndex() {
        return targetIndex;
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

    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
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
