/*
 * Gson-mapped response to an update check, holding a body object and an optional error object;
 * both are Serializable, so the whole response can be put in an Intent or Bundle.
 */
package com.mivaro.snwisdom.base.update.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 版本更新返回内容：报文体及错误信息
 */
public class UpdateContent implements Serializable {
    /**
     * 报文体
     */
    @SerializedName("sn_body")
    private UpdateBody mBody = new UpdateBody();
    /**
     * 错误信息，成功时为空
     */
    @SerializedName("sn_error")
    private ErrorEntity mError;

    /**
     * Starts as an empty UpdateBody, so it is non-null unless the parsed data sets it to null.
     */
    public UpdateBody getBody() {
        return mBody;
    }

    public ErrorEntity getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "UpdateContent{" +
                "mBody=" + mBody +
                ", mError=" + mError +
                '}';
    }

    /**
     * Only the error code is mapped, and Gson reads it from a JSON key named errorCode because the
     * field has no SerializedName.
     */
    public static class ErrorEntity implements Serializable {
        private String errorCode;//错误码

        public String getErrorCode() {
            return errorCode;
        }

        @Override
        public String toString() {
            return "ErrorEntity{" +
                    "errorCode='" + errorCode + '\'' +
                    '}';
        }
    }
}
