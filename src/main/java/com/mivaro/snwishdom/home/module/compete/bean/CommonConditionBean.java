/*
 * A single mutable, serializable set of competition query conditions. It holds a date range and
 * time type, channel and terminal, brand, department and second-level category, the rank type, and
 * sort fields for the overall rank and for lost goods and lost customers. It also holds a product
 * code and two remembered list positions. Setters store values unchanged with no validation or
 * defaults, so every string starts null and both positions start at 0. Since it implements
 * Serializable, the whole object can be written out and restored in one piece.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 竞争分析查询条件
 */
public class CommonConditionBean implements Serializable {
    /**
     * 开始日期
     */
    private String beginDate;
    /**
     * 结束日期
     */
    private String endDate;
    /**
     * 时间类型（L1D/L7D/L30D/DIY）
     */
    private String timeType;
    /**
     * 渠道编码
     */
    private String chCd;
    /**
     * 终端编码
     */
    private String terCd;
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
     * 排行类型（BRAND/GDS）
     */
    private String rankType;
    /**
     * 排序字段
     */
    private String orderBy;
    /**
     * 流失商品排序字段
     */
    private String orderByGoods;
    /**
     * 流失商品排序名称
     */
    private String orderByGoodsName;
    /**
     * 流失客流排序字段
     */
    private String orderByCustomer;
    /**
     * 流失客流排序名称
     */
    private String orderByCustomerName;
    /**
     * 商品编码
     */
    private String gdsCd;
    /**
     * 已选品牌位置
     */
    private int firstCodePos;
    /**
     * 已选品类位置
     */
    private int secondCodePos;

    /**
     * Dates are stored as the caller's strings; no format is imposed or checked here.
     */
    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Nothing ties this value to beginDate or endDate, and the setter accepts any string,
     * including ones outside the listed types.
     */
    public String getTimeType() {
        return timeType;
    }

    public String getChCd() {
        return chCd;
    }

    public String getTerCd() {
        return terCd;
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

    /**
     * Returned as stored; no check limits it to the listed types.
     */
    public String getRankType() {
        return rankType;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * The sort field and its display name are separate fields, so setting one without the other
     * leaves them out of step.
     */
    public String getOrderByGoods() {
        return orderByGoods;
    }

    public String getOrderByGoodsName() {
        return orderByGoodsName;
    }

    /**
     * As with goods, the customer sort field and its name must be updated together to stay
     * consistent.
     */
    public String getOrderByCustomer() {
        return orderByCustomer;
    }

    public String getOrderByCustomerName() {
        return orderByCustomerName;
    }

    public String getGdsCd() {
        return gdsCd;
    }

    /**
     * Reads 0 both when nothing was recorded and when the first entry was chosen, since an int
     * field defaults to 0.
     */
    public int getFirstCodePos() {
        return firstCodePos;
    }

    /**
     * The same 0 ambiguity applies here as for the brand position.
     */
    public int getSecondCodePos() {
        return secondCodePos;
    }

    /**
     * Stores the value as given; passing null clears it.
     */
    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Changing the type does not clear or recompute the stored dates.
     */
    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setChCd(String chCd) {
        this.chCd = chCd;
    }

    public void setTerCd(String terCd) {
        this.terCd = terCd;
    }

    /**
     * Code and name are set separately; updating only the code leaves the old name in place.
     */
    public void setBrandCd(String brandCd) {
        this.brandCd = brandCd;
    }

    public void setBrandNm(String brandNm) {
        this.brandNm = brandNm;
    }

    /**
     * The department code and name are likewise independent, with no link kept between them.
     */
    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    public void setDeptNm(String deptNm) {
        this.deptNm = deptNm;
    }

    /**
     * The category code and name are set independently as well.
     */
    public void setL2GdsGroupCd(String l2GdsGroupCd) {
        this.l2GdsGroupCd = l2GdsGroupCd;
    }

    public void setL2GdsGroupNm(String l2GdsGroupNm) {
        this.l2GdsGroupNm = l2GdsGroupNm;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrderByGoods(String orderByGoods) {
        this.orderByGoods = orderByGoods;
    }

    public void setOrderByGoodsName(String orderByGoodsName) {
        this.orderByGoodsName = orderByGoodsName;
    }

    public void setOrderByCustomer(String orderByCustomer) {
        this.orderByCustomer = orderByCustomer;
    }

    public void setOrderByCustomerName(String orderByCustomerName) {
        this.orderByCustomerName = orderByCustomerName;
    }

    public void setGdsCd(String gdsCd) {
        this.gdsCd = gdsCd;
    }

    /**
     * Any int is accepted, including negative or out-of-range positions.
     */
    public void setFirstCodePos(int firstCodePos) {
        this.firstCodePos = firstCodePos;
    }

    public void setSecondCodePos(int secondCodePos) {
        this.secondCodePos = secondCodePos;
    }
}
