/*
 * Base class for results that share a return flag and an error message; subclasses such as
 * PasswordPublicKeyResult add their own payload fields.
 */
package com.mivaro.snwishdom.login.base.login.model;

import java.io.Serializable;

/**
 * 登录模块接口返回的公共部分
 */
public class LoginBaseResult implements Serializable {
    /**
     * 返回标识（Y：成功）
     */
    private String returnFlag;
    /**
     * 错误信息
     */
    private String errorMsg;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
