/*
 * Serializable holder for one response: an error code and message, two flag strings and a list of
 * HouseSaleDataDetail rows; it has no logic, only getter and setter pairs.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.sale;

import java.io.Serializable;
import java.util.List;

/**
 * 核心指标接口的实体
 */

public class HouseSaleData implements Serializable{

    private String errorCode;
    private String errorMsg;
    /**
     * Stored as text, not a boolean, so any flag value is kept exactly as set, with no parsing or
     * checking.
     */
    private String isIndustry;
    private String returnFlag;
    /**
     * Null until setDataList is called; the getter returns the same list object it was given, so
     * changes made through either reference show in both.
     */
    private List<HouseSaleDataDetail> dataList;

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

    public List<HouseSaleDataDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<HouseSaleDataDetail> dataList) {
        this.dataList = dataList;
    }
}
