/*
 * Holds filter values as a Serializable value object: codes with matching name fields for
 * department, brand and L2 category, plus the query and comparison date ranges, channel, store,
 * district, sort field, a query type and two int positions. Each accessor only reads or writes its
 * own field, so this class never keeps a code and its name, or a date and its comparison date, in
 * step; callers must set each one. It has the same fields as BeanForSearch except targetType.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean;

import java.io.Serializable;

public class HouseFilterBean implements Serializable{
    /**
     * 部门编码
     */

    private String deptCd;
    /**
     * 部门名称
     */

    private String deptNm;
    /**
     * 品牌编码
     */

    private String brandCd;
    /**
     * 品牌名称
     */

    private String brandNm;
    /**
     * l2品类编码
     */

    private String l2GdsGroupCd;
    /**
     * l2品类名称
     */

    private String l2GdsGroupNm;
    /**
     * 查询开始日期
     */

    private String beginDate;
    /**
     * 查询结束日期
     */

    private String endDate;
    /**
     * 查询日期类型
     */

    private String timeType;
    /**
     * 对比开始日期
     */

    private String beginCmpDate;
    /**
     * 对比结束日期
     */

    private String endCmpDate;

    /**
     * 渠道编码
     */

    private String chCd;
    /**
     * 门店编码
     */

    private String terCd;

    /**
     * 地区编码
     */

    private String districtCd;

    /**
     * 地区类型
     */
    private String districtType;
    /**
     * 排序字段
     */

    private String orderBy;

    /**
     * An int, so an unset position reads as 0 rather than null and cannot be told apart from an
     * explicit 0.
     */
    private int firstCodePos;

    private int secondCodePos;

    /**
     * Stored without any check, like the other String fields, and null until set.
     */
    private String queryType;
    /**
     * Stored apart from chCd; setting the code does not fill in this name.
     */
    private String chName;

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }


    /**
     * The comparison range is separate from beginDate and endDate; nothing here derives one from
     * the other or checks that begin comes before end.
     */
    public String getBeginCmpDate() {
        return beginCmpDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getBrandCd() {
        return brandCd;
    }

    public String getBrandNm() {
        return brandNm;
    }

    public String getChCd() {
        return chCd;
    }

    public String getDeptCd() {
        return deptCd;
    }

    public String getDeptNm() {
        return deptNm;
    }

    /**
     * districtType is stored separately, so a district code has no type unless setDistrictType is
     * also called.
     */
    public String getDistrictCd() {
        return districtCd;
    }

    public String getDistrictType() {
        return districtType;
    }

    public String getEndCmpDate() {
        return endCmpDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Returns 0 for a bean whose position was never set.
     */
    public int getFirstCodePos() {
        return firstCodePos;
    }

    public String getL2GdsGroupCd() {
        return l2GdsGroupCd;
    }

    public String getL2GdsGroupNm() {
        return l2GdsGroupNm;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getQueryType() {
        return queryType;
    }

    public int getSecondCodePos() {
        return secondCodePos;
    }

    public String getTerCd() {
        return terCd;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setBeginCmpDate(String beginCmpDate) {
        this.beginCmpDate = beginCmpDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setBrandCd(String brandCd) {
        this.brandCd = brandCd;
    }

    public void setBrandNm(String brandNm) {
        this.brandNm = brandNm;
    }

    public void setChCd(String chCd) {
        this.chCd = chCd;
    }

    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    public void setDeptNm(String deptNm) {
        this.deptNm = deptNm;
    }

    public void setDistrictCd(String districtCd) {
        this.districtCd = districtCd;
    }

    public void setDistrictType(String districtType) {
        this.districtType = districtType;
    }

    public void setEndCmpDate(String endCmpDate) {
        this.endCmpDate = endCmpDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFirstCodePos(int firstCodePos) {
        this.firstCodePos = firstCodePos;
    }

    public void setL2GdsGroupCd(String l2GdsGroupCd) {
        this.l2GdsGroupCd = l2GdsGroupCd;
    }

    public void setL2GdsGroupNm(String l2GdsGroupNm) {
        this.l2GdsGroupNm = l2GdsGroupNm;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setSecondCodePos(int secondCodePos) {
        this.secondCodePos = secondCodePos;
    }

    public void setTerCd(String terCd) {
        this.terCd = terCd;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
