/*
 * Read-only industry loss summary. It holds a return flag and error message, then a funnel of
 * product visitors, cart adders and buyers with their conversion rates, then lost visitors, loss
 * rate and lost amount. All figures are strings, so any units, percent signs or decimals come with
 * the data and must be parsed before arithmetic.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 行业流失概况
 */
public class LossOverViewBean implements Serializable {
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 商品访客数
     */
    private String productUv;
    /**
     * 加购人数
     */
    private String cartCustNum;
    /**
     * 加购转化率
     */
    private String cartBuyRate;
    /**
     * 下单人数
     */
    private String orderCustNum;
    /**
     * 访客下单转化率
     */
    private String uvOrderRate;
    /**
     * 流失访客数
     */
    private String lostUvNum;
    /**
     * 流失率
     */
    private String lostUvRate;
    /**
     * 流失金额
     */
    private String lostUvAmnt;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getProductUv() {
        return productUv;
    }

    public String getCartCustNum() {
        return cartCustNum;
    }

    public String getCartBuyRate() {
        return cartBuyRate;
    }

    public String getOrderCustNum() {
        return orderCustNum;
    }

    public String getUvOrderRate() {
        return uvOrderRate;
    }

    public String getLostUvNum() {
        return lostUvNum;
    }

    /**
     * Returned as received; nothing here checks it against lostUvNum or productUv.
     */
    public String getLostUvRate() {
        return lostUvRate;
    }

    public String getLostUvAmnt() {
        return lostUvAmnt;
    }
}
