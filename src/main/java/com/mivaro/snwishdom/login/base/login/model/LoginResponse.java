/*
 * Outer wrapper of the login reply: read result first, then its error part or its body.
 */
package com.mivaro.snwishdom.login.base.login.model;

import java.io.Serializable;

/**
 * 登录返回报文
 */
public class LoginResponse implements Serializable {
    /**
     * 返回内容
     */
    private LoginResult result;

    public LoginResult getResult() {
        return result;
    }
}
