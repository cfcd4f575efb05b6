/*
 * Common base of parcelable response beans, exposing the return flag, error message and error code
 * read-only; subclasses fill the protected fields.
 */
package com.mivaro.supplychain.base.bean;

import android.os.Parcelable;

/**
 * 接口返回的公共字段：returnFlag、errorMsg、errorCode
 */
public abstract class BaseResult implements Parcelable {

    protected String returnFlag;
    protected String errorMsg;
    protected String errorCode;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
