/*
 * Serializable holder for a network call outcome: a success flag, an integer error type and an
 * untyped data payload, each set and read through plain accessors.
 */
package com.mivaro.supplychain.base.bean;

import java.io.Serializable;

public class CommonNetResult implements Serializable{
    private boolean isSuccess;  //是否成功
    private int  errorType;     //错误类型
    private Object data;        //返回的数据


    public Object getData() {
        return data;
    }

    public int getErrorType() {
        return errorType;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public String toString() {
        // The text label reads YunTaiNetResult, not the class name, so searches in logs must look
        // for that label.
        return "YunTaiNetResult{" +
                "isSuccess=" + isSuccess +
                ", errorType=" + errorType +
                ", data=" + data +
                '}';
    }
}
