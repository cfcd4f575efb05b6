/*
 * Holds three status strings, returnFlag, errorCode and errorMsg, each with a plain getter and
 * setter.
 */
package com.mivaro.snwishdom.home.module.mine.model;

import common.util.text.helper.StringUtils2;

import java.io.Serializable;

public class FeedbackModel implements Serializable {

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
        // Fields print in a different order from their declaration: errorCode first, then
        // errorMsg, and returnFlag last before the closing brace. Each StringUtils2 call takes a
        // field, its closing quote and the label that follows it.
        StringBuilder builder = StringUtils2.newBuilder("FeedbackModel{errorCode='");
        StringUtils2.appendField(builder, errorCode, '\'', ", errorMsg='");
        StringUtils2.appendField(builder, errorMsg, '\'', ", returnFlag='");
        return StringUtils2.appendFieldEnd(builder, returnFlag, '\'', '}');
    }
}
