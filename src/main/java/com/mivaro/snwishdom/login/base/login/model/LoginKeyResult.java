/*
 * Returns the login public key with its own flag field, resultFlg, instead of extending
 * LoginBaseResult and its returnFlag.
 */
package com.mivaro.snwishdom.login.base.login.model;

import java.io.Serializable;

/**
 * 登录加密公钥查询结果
 */
public class LoginKeyResult implements Serializable {
    /**
     * 结果标识（Y：成功）
     */
    private String resultFlg;
    /**
     * 公钥（Base64）
     */
    private String secretKey;

    public String getResultFlg() {
        return resultFlg;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
