/*
 * Holds a company name, job title, account name and mobile number. There are no setters or
 * constructor, so each getter returns null unless the fields are filled from outside this class.
 */
package com.mivaro.snwishdom.home.module.mine.model;

import java.io.Serializable;

/**
 * 公司及账号信息
 */
public class CompanyInfoBean implements Serializable {
    /**
     * 公司名称
     */
    private String companyNm;
    /**
     * 职位
     */
    private String job;
    /**
     * 账号
     */
    private String accountNm;
    /**
     * 手机号
     */
    private String mobile;

    public String getCompanyNm() {
        return companyNm;
    }

    public String getJob() {
        return job;
    }

    public String getAccountNm() {
        return accountNm;
    }

    public String getMobile() {
        return mobile;
    }
}
