/*
 * Serializable response holder with an error code and message, a return flag and a list of
 * HouseTopDataDetail rows; it has accessors only.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.top;

import java.io.Serializable;
import java.util.List;

public class HouseTopData implements Serializable{

    private String errorCode;
    private String errorMsg;
    private String returnFlag;
    /**
     * Null until set; the getter hands back the stored list itself, not a copy.
     */
    private List<HouseTopDataDetail> dataList;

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

    public String getReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }

    public List<HouseTopDataDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<HouseTopDataDetail> dataList) {
        this.dataList = dataList;
    }
}
