/*
 * Holds one response made of errorCode, errorMsg and returnFlag strings plus a list of
 * HouseCoreDataDetail entries. Accessors only store and return values, so nothing here checks the
 * status before the list is read.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.core;

import java.io.Serializable;
import java.util.List;

public class HouseCoreData implements Serializable {
    private String errorCode;
    private String errorMsg;
    private String returnFlag;
    /**
     * Starts null, unlike the lists inside HouseCoreDataDetail, so a caller must null-check it
     * before iterating.
     */
    private List<HouseCoreDataDetail> targetList;

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getReturnFlag() {
        return this.returnFlag;
    }

    public List<HouseCoreDataDetail> getTargetList() {
        return this.targetList;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }

    public void setTargetList(List<HouseCoreDataDetail> targetList) {
        this.targetList = targetList;
    }
}
