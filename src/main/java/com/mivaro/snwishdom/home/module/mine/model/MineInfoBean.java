/*
 * Pairs a response's status flag and error message with a CompanyInfoBean, all of them settable.
 * Unlike the other models here, it has no errorCode field.
 */
package com.mivaro.snwishdom.home.module.mine.model;

import java.io.Serializable;

public class MineInfoBean implements Serializable {
    private String returnFlag;
    private String errorMsg;
    /**
     * The setter stores the reference it is given, so later changes made to that object through
     * the caller's reference show up in what this bean returns.
     */
    private CompanyInfoBean companyInfo;

    public CompanyInfoBean getCompanyInfo() {
        return companyInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReturnFlag() {
        return returnFlag;
    }

    public void setCompanyInfo(CompanyInfoBean companyInfo) {
        this.companyInfo = companyInfo;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }
}
