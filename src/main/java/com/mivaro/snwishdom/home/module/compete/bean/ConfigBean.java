/*
 * Serializable outcome of a follow or unfollow request, holding only a return flag and an error
 * message as strings, read through getters.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 关注/取消关注结果
 */
public class ConfigBean implements Serializable {
    /**
     * 返回标识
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
