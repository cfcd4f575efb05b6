/*
 * Groups the error part and the body part of a login reply; either may be null, so check each one
 * before reading it.
 */
package com.mivaro.snwishdom.login.base.login.model;

import java.io.Serializable;

/**
 * 登录返回内容
 */
public class LoginResult implements Serializable {
    /**
     * 错误信息
     */
    private LoginError loginError;
    /**
     * 报文体
     */
    private LoginBody loginBody;

    public LoginError getLoginError() {
        return loginError;
    }

    public LoginBody getLoginBody() {
        return loginBody;
    }
}
