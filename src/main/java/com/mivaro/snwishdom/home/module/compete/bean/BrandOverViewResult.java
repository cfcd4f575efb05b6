/*
 * Brand overview result extending ViewTypeBean. It carries the return flag and error message, the
 * brand's name, department and picture, and four rank and change pairs for views, visitors, units
 * paid and amount paid. Every value is kept as a string exactly as received. Each rank pairs with
 * the field of the same stem ending in Trd.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

/**
 * 品牌概览查询结果：各项排名及变化
 */
public class BrandOverViewResult extends ViewTypeBean {
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 品牌名称
     */
    private String brandNm;
    /**
     * 事业部名称
     */
    private String deptNm;
    /**
     * 品牌图片
     */
    private String brandPic;
    /**
     * 浏览量排名
     */
    private String pvRank;
    /**
     * 浏览量排名变化，"-"开头为下降
     */
    private String pvRankTrd;
    /**
     * 访客数排名
     */
    private String uvRank;
    /**
     * 访客数排名变化
     */
    private String uvRankTrd;
    /**
     * 支付件数排名
     */
    private String payNumRank;
    /**
     * 支付件数排名变化
     */
    private String payNumRankTrd;
    /**
     * 支付金额排名
     */
    private String payAmntRank;
    /**
     * 支付金额排名变化
     */
    private String payAmntRankTrd;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getBrandNm() {
        return brandNm;
    }

    public String getDeptNm() {
        return deptNm;
    }

    public String getBrandPic() {
        return brandPic;
    }

    /**
     * Ranks are strings, so a missing rank reads as null rather than zero.
     */
    public String getPvRank() {
        return pvRank;
    }

    /**
     * The string is passed through unchanged; no sign or number is interpreted here.
     */
    public String getPvRankTrd() {
        return pvRankTrd;
    }

    public String getUvRank() {
        return uvRank;
    }

    public String getUvRankTrd() {
        return uvRankTrd;
    }

    public String getPayNumRank() {
        return payNumRank;
    }

    public String getPayNumRankTrd() {
        return payNumRankTrd;
    }

    public String getPayAmntRank() {
        return payAmntRank;
    }

    public String getPayAmntRankTrd() {
        return payAmntRankTrd;
    }
}
