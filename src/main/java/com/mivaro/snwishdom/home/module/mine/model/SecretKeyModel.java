/*
 * Holds the three status strings and a key string returned alongside them. Each has a getter and
 * setter that store the value unchanged.
 */
package com.mivaro.snwishdom.home.module.mine.model;

import java.io.Serializable;

public class SecretKeyModel implements Serializable {

    private String returnFlag;
    private String errorCode;
    private String errorMsg;
    /**
     * Stored as a plain String and written out when the object is serialized, since the field is
     * not transient.
     */
    private String key;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getKey() {
        return key;
    }

    public String getReturnFlag() {
        return returnFlag;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }
}
