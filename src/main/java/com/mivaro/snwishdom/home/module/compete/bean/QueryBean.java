/*
 * Holds one page of recommended or monitored brands and goods: the return flag and error message,
 * the total count across all pages, and the list for the current page. Nothing here assigns the
 * fields, so totalCount reads 0 and the other getters return null until the fields are filled from
 * outside this class.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐/监控品牌商品分页数据
 */
public class QueryBean implements Serializable {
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
    private int totalCount;
    /**
     * 品牌商品列表
     */
    private List<BrandOrGoodsBean> dataList;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<BrandOrGoodsBean> getDataList() {
        return dataList;
    }
}
