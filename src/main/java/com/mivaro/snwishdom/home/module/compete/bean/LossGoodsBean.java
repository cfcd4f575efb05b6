/*
 * Lost-goods ranking result with a return flag, an error message, a string total count and a list
 * of CompeteRankBean rows, the same row type the competition rank uses.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 流失商品排行
 */
public class LossGoodsBean implements Serializable {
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
     * 流失商品列表
     */
    private List<CompeteRankBean> dataList;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Returns the list directly; it is null when the field was never filled.
     */
    public List<CompeteRankBean> getDataList() {
        return dataList;
    }
}
