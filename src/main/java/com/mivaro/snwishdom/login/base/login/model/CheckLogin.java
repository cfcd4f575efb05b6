/*
 * Holds the login check found under LoginBody: the result, the member and phone data, the
 * forced-upgrade fields and the H5 redirect fields. With no setters or constructor here, every
 * field stays null unless it is filled from outside this class, so check for null before
 * comparing.
 */
package com.mivaro.snwishdom.login.base.login.model;

import java.io.Serializable;

/**
 * 登录校验结果
 */
public class CheckLogin implements Serializable {
    /**
     * 结果（Y：成功；PASS：需二次验证）
     */
    private String result;
    /**
     * 会员编码
     */
    private String custnum;
    /**
     * 手机号
     */
    private String phoneNo;
    /**
     * 是否强制升级（1：是）
     */
    private String isForceupdate;
    /**
     * 升级说明
     */
    private String desc;
    /**
     * 升级地址
     */
    private String updateurl;
    /**
     * 是否已修改初始密码（0：否）
     */
    private String isPwdReset;
    /**
     * 是否跳转H5（Y：是）
     */
    private String isJumpToH5;
    /**
     * H5地址
     */
    private String h5Url;

    public String getResult() {
        return result;
    }

    public String getCustnum() {
        return custnum;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    /**
     * The flag is a string, so compare it with the string "1", not with a number.
     */
    public String getIsForceupdate() {
        return isForceupdate;
    }

    public String getDesc() {
        return desc;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public String getIsPwdReset() {
        return isPwdReset;
    }

    public String getIsJumpToH5() {
        return isJumpToH5;
    }

    public String getH5Url() {
        return h5Url;
    }
}
