/*
 * Wraps the CheckLogin object; getCheckLogin returns null unless the field is filled from outside
 * this class.
 */
package com.mivaro.snwishdom.login.base.login.model;

import java.io.Serializable;

/**
 * 登录返回报文体
 */
public class LoginBody implements Serializable {
    /**
     * 登录校验结果
     */
    private CheckLogin checkLogin;

    public CheckLogin getCheckLogin() {
        return checkLogin;
    }
}
