/*
 * Holds a response's error code, error message and status flag together with a token string, each
 * read and written through plain accessors.
 */
package com.mivaro.snwishdom.home.module.mine.model;

import java.io.Serializable;

public class VerificationCodeModel implements Serializable {
    private String errorCode;
    private String errorMsg;
    private String returnFlag;
    /**
     * Stays null until setToken is called. The setter stores whatever it receives, including null
     * or empty text.
     */
    private String token;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getToken() {
        return token;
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

    public void setToken(String token) {
        this.token = token;
    }
}
