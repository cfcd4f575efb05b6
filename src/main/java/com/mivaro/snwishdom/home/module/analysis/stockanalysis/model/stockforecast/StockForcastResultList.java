/*
 * Serializable row of the stock-state forecast: a state code, its description, a display name, the
 * stock amount and an indicator key, all strings. StockAnalysisForecastActivity shows these rows
 * in a two-column grid and, when one is tapped, passes that row's state code on to the forecast
 * detail screen.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast;

import java.io.Serializable;

/**
 *   库存状态预测
 *   
 */
public class StockForcastResultList implements Serializable {private String state;//	库存状态

    private String stateDesc;//	库存状态描述

    private String stateNm;//	状态显示名称

    private String stockNum;//	库存

    private String targetIndex;//指标

    public String getState() {
        return state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public String getStateNm() {
        return stateNm;
    }

    public String getStockNum() {
        return stockNum;
    }

    public String getTargetIndex() {
        return targetIndex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public void setStateNm(String stateNm) {
        this.stateNm = stateNm;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
    }
}
