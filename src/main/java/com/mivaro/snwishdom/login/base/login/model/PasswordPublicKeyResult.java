/*
 * Adds the key to the return flag and error message that LoginBaseResult provides.
 */
package com.mivaro.snwishdom.login.base.login.model;

/**
 * 密码加密公钥查询结果
 */
public class PasswordPublicKeyResult extends LoginBaseResult {
    /**
     * 公钥（Base64）
     */
    private String key;

    public String getKey() {
        return key;
    }
}
