/*
 * Serializable response holder that keeps every value directly on the object, with no nested list.
 * It carries an error code and message, a return flag and an industry flag. Amount and quantity
 * figures each come in a total-and-count pair, and each has two percentage companions, one with an
 * industry variant. All twelve fields are Strings with plain accessors, so no numeric checking or
 * conversion happens here.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.top;

import java.io.Serializable;

/**
 * 核心概述接口实体
 */

public class HouseTopOverView implements Serializable{

    /**
     * Unlike HouseSaleData and HouseTopData, this response has no dataList, so callers read totals
     * from the object itself rather than from rows.
     */
    private String errorCode;
    private String errorMsg;
    /**
     * The total and its count are separate fields with separate setters, so one can be updated
     * without the other and nothing keeps them in step.
     */
    private String indexTotAmnt;
    private String indexTotAmntCount;
    private String indexTotQty;
    private String indexTotQtyCount;
    private String isIndustry;
    private String returnFlag;
    /**
     * The four percentage fields follow the amount and quantity split, and each split has a plain
     * and an industry variant, all held as raw text.
     */
    private String totAmntIndustryPer;
    private String totAmntPer;
    private String totQtyIndustryPer;
    private String totQtyPer;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getIndexTotAmnt() {
        return indexTotAmnt;
    }

    public void setIndexTotAmnt(String indexTotAmnt) {
        this.indexTotAmnt = indexTotAmnt;
    }

    public String getIndexTotAmntCount() {
        return indexTotAmntCount;
    }

    public void setIndexTotAmntCount(String indexTotAmntCount) {
        this.indexTotAmntCount = indexTotAmntCount;
    }

    public String getIndexTotQty() {
        return indexTotQty;
    }

    public void setIndexTotQty(String indexTotQty) {
        this.indexTotQty = indexTotQty;
    }

    public String getIndexTotQtyCount() {
        return indexTotQtyCount;
    }

    public void setIndexTotQtyCount(String indexTotQtyCount) {
        this.indexTotQtyCount = indexTotQtyCount;
    }

    public String getIsIndustry() {
        return isIndustry;
    }

    public void setIsIndustry(String isIndustry) {
        this.isIndustry = isIndustry;
    }

    public String getReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }

    public String getTotAmntIndustryPer() {
        return totAmntIndustryPer;
    }

    public void setTotAmntIndustryPer(String totAmntIndustryPer) {
        this.totAmntIndustryPer = totAmntIndustryPer;
    }

    public String getTotAmntPer() {
        return totAmntPer;
    }

    public void setTotAmntPer(String totAmntPer) {
        this.totAmntPer = totAmntPer;
    }

    public String getTotQtyIndustryPer() {
        return totQtyIndustryPer;
    }

    public void setTotQtyIndustryPer(String totQtyIndustryPer) {
        this.totQtyIndustryPer = totQtyIndustryPer;
    }

    public String getTotQtyPer() {
        return totQtyPer;
    }

    public void setTotQtyPer(String totQtyPer) {
        this.totQtyPer = totQtyPer;
    }
}
