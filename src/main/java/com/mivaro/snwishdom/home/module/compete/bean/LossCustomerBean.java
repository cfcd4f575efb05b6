/*
 * Result for lost-customer rankings or lost-product details: a return flag, an error message, a
 * total count, and a list of CompeteCustomerListBean rows for destination products.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 流失客流排行/流失商品详情
 */
public class LossCustomerBean implements Serializable {
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 总条数
     */
    private String totalCount;
    /**
     * 去向商品列表
     */
    private List<CompeteCustomerListBean> dataList;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The total is a string, unlike the int count in CompeteRankResult, so numeric use needs
     * parsing.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public List<CompeteCustomerListBean> getDataList() {
        return dataList;
    }
}
