/*
 * Serializable row of the stock turnover-days detail: one place's code and name with its stock,
 * its sales over the last seven or 28 days, its turnover days and an indicator key. All values are
 * strings, so quantities and rates arrive as text and must be parsed by whoever computes with
 * them; nothing in the row itself records whether the sales figure covers the seven-day or the
 * 28-day window.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast;

import java.io.Serializable;

/**
 *   库存周转天数
 */
public class StockForcastResultDetailList implements Serializable {
    private String l7DayOrL28SaleQty;//近七日或28日销量

    private String placeCd;//地点编码

    private String placeNm;//地点名称

    private String stockNum;//库存

    private String stockTouseRate;//周转天数

    private String targetIndex;//指标

    public String getL7DayOrL28SaleQty() {
        return l7DayOrL28SaleQty;
    }

    public String getPlaceCd() {
        return placeCd;
    }

    public String getPlaceNm() {
        return placeNm;
    }

    public String getStockNum() {
        return stockNum;
    }

    public String getStockTouseRate() {
        return stockTouseRate;
    }

    public String getTargetIndex() {
        return targetIndex;
    }

    public void setL7DayOrL28SaleQty(String l7DayOrL28SaleQty) {
        this.l7DayOrL28SaleQty = l7DayOrL28SaleQty;
    }

    public void setPlaceCd(String placeCd) {
        this.placeCd = placeCd;
    }

    public void setPlaceNm(String placeNm) {
        this.placeNm = placeNm;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public void setStockTouseRate(String stockTouseRate) {
        this.stockTouseRate = stockTouseRate;
    }

    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
    }
}
