/*
 * Carries a response's status flag, error code and error message as serializable string fields
 * with plain getters and setters. toString chains StringUtils2 calls, each passing one field, a
 * quote character and the label of the next field, so the text opens with returnFlag and closes
 * with errorMsg and a brace.
 */
package com.mivaro.snwishdom.home.module.mine.model;

import common.util.text.helper.StringUtils2;

import java.io.Serializable;

public class CommonModel implements Serializable {
    private String returnFlag;
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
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

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringUtils2.newBuilder("CommonModel{returnFlag='");
        StringUtils2.appendField(builder, returnFlag, '\'', ", errorCode='");
        StringUtils2.appendField(builder, errorCode, '\'', ", errorMsg='");
        return StringUtils2.appendFieldEnd(builder, errorMsg, '\'', '}');
    }
}
