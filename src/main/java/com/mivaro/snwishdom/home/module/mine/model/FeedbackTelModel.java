/*
 * Holds the three status strings plus a hotline string. All are serializable and exposed through
 * plain getters and setters with no checks, so any value, including null, is stored as given.
 */
package com.mivaro.snwishdom.home.module.mine.model;

import java.io.Serializable;

public class FeedbackTelModel implements Serializable {

    private String returnFlag;
    private String errorCode;
    private String errorMsg;
    /**
     * Only setHotline fills this field, so it stays null until that setter is called.
     */
    private String hotline;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getHotline() {
        return hotline;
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

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }
}
