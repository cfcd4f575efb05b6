/*
 * Gathers the filter choices of a trade or traffic analysis query into one mutable holder. Being
 * Serializable, it can travel in an Intent or Bundle. Every field is a string that starts as null,
 * and the class only stores values without checking any of them. Codes and display names are kept
 * side by side for brand, department and second-level category, so a screen can show the name
 * while the code is what identifies the choice.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 交易/流量分析查询条件
 */
public class AnalysisConditionBean implements Serializable {
    /**
     * 时间类型（RT/L1D/L7D/L30D/DIY）
     */
    private String timeType;
    /**
     * 开始日期
     */
    private String beginDate;
    /**
     * 结束日期
     */
    private String endDate;
    /**
     * 对比开始日期
     */
    private String beginCmpDate;
    /**
     * 对比结束日期
     */
    private String endCmpDate;
    /**
     * 品牌编码
     */
    private String brandCd;
    /**
     * 品牌名称
     */
    private String brandNm;
    /**
     * 事业部编码
     */
    private String deptCd;
    /**
     * 事业部名称
     */
    private String deptNm;
    /**
     * 二级品类编码
     */
    private String l2GdsGroupCd;
    /**
     * 二级品类名称
     */
    private String l2GdsGroupNm;
    /**
     * 渠道编码
     */
    private String chCd;
    /**
     * 终端编码
     */
    private String terCd;
    /**
     * 排序字段
     */
    private String orderBy;
    /**
     * 查询指标类型
     */
    private String queryType;
    /**
     * 区域编码
     */
    private String districtCd;
    /**
     * 区域类型（PROVINCE/CITY/LARGEAREA）
     */
    private String districtType;

    /**
     * Returns whatever was last set; a value outside the codes listed on the field is not rejected
     * here.
     */
    public String getTimeType() {
        return timeType;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * The comparison range is independent of the main range; nothing here keeps the two the same
     * length or in order.
     */
    public String getBeginCmpDate() {
        return beginCmpDate;
    }

    public String getEndCmpDate() {
        return endCmpDate;
    }

    public String getBrandCd() {
        return brandCd;
    }

    public String getBrandNm() {
        return brandNm;
    }

    public String getDeptCd() {
        return deptCd;
    }

    public String getDeptNm() {
        return deptNm;
    }

    public String getL2GdsGroupCd() {
        return l2GdsGroupCd;
    }

    public String getL2GdsGroupNm() {
        return l2GdsGroupNm;
    }

    public String getChCd() {
        return chCd;
    }

    public String getTerCd() {
        return terCd;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getQueryType() {
        return queryType;
    }

    public String getDistrictCd() {
        return districtCd;
    }

    public String getDistrictType() {
        return districtType;
    }

    /**
     * Setting the time type leaves beginDate and endDate as they were, so a caller switching to a
     * preset type must update or clear the dates itself.
     */
    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setBeginCmpDate(String beginCmpDate) {
        this.beginCmpDate = beginCmpDate;
    }

    public void setEndCmpDate(String endCmpDate) {
        this.endCmpDate = endCmpDate;
    }

    /**
     * Changing the brand does not reset deptCd or l2GdsGroupCd, so a caller must set those in the
     * same step to keep the category matched to the new brand.
     */
    public void setBrandCd(String brandCd) {
        this.brandCd = brandCd;
    }

    /**
     * Code and name are separate fields; setting one never updates the other.
     */
    public void setBrandNm(String brandNm) {
        this.brandNm = brandNm;
    }

    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    public void setDeptNm(String deptNm) {
        this.deptNm = deptNm;
    }

    public void setL2GdsGroupCd(String l2GdsGroupCd) {
        this.l2GdsGroupCd = l2GdsGroupCd;
    }

    public void setL2GdsGroupNm(String l2GdsGroupNm) {
        this.l2GdsGroupNm = l2GdsGroupNm;
    }

    /**
     * Changing the channel leaves terCd untouched, so a terminal chosen under the previous channel
     * stays unless the caller resets it.
     */
    public void setChCd(String chCd) {
        this.chCd = chCd;
    }

    public void setTerCd(String terCd) {
        this.terCd = terCd;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    /**
     * The code's meaning depends on districtType, and neither setter changes the other, so set
     * both together.
     */
    public void setDistrictCd(String districtCd) {
        this.districtCd = districtCd;
    }

    public void setDistrictType(String districtType) {
        this.districtType = districtType;
    }
}
