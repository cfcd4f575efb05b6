/*
 * Holds the parameters of a cockpit search as plain Strings: the date range and date type, brand,
 * channel, department, L2 category, sort field and target type. Getters and setters only read and
 * write fields, with no validation or defaults, so any field not set stays null.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean;

import java.io.Serializable;

/**
 * Serializable, so an instance can go through Java serialization, for example as an Intent extra
 * or Bundle value. Every field is a String, so no other type has to be Serializable.
 */
public class BeanForSearch implements Serializable {
    /**
     * 查询开始日期
     */
    private String beginDate;
    /**
     * 品牌编码
     */
    private String brandCd;
    /**
     * 渠道编码
     */

    private String chCd;
    /**
     * 部门编码
     */

    private String deptCd;
    /**
     * 查询结束日期
     */

    private String endDate;
    /**
     * l2品类编码
     */

    private String l2GdsGroupCd;
    /**
     * 排序字段
     */

    private String orderBy;
    /**
     * 目标类型
     */

    private String targetType;
    /**
     * 查询日期类型
     */

    private String timeType;

    /**
     * Dates are kept as strings; nothing here checks their format or that the begin date comes
     * before the end date.
     */
    public String getBeginDate() {
        return beginDate;
    }

    public String getBrandCd() {
        return brandCd;
    }

    public String getChCd() {
        return chCd;
    }

    public String getDeptCd() {
        return deptCd;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getL2GdsGroupCd() {
        return l2GdsGroupCd;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setBrandCd(String brandCd) {
        this.brandCd = brandCd;
    }

    public void setChCd(String chCd) {
        this.chCd = chCd;
    }

    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setL2GdsGroupCd(String l2GdsGroupCd) {
        this.l2GdsGroupCd = l2GdsGroupCd;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
