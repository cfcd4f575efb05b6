/*
 * Rank query result extending ViewTypeBean: a return flag, an error code and message, a total
 * count, and the list of CompeteRankBean entries held in a field named bean.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.util.List;

/**
 * 竞争排行查询结果
 */
public class CompeteRankResult extends ViewTypeBean {
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 错误码（2006/2007：未配置）
     */
    private String errorCode;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 总条数
     */
    private int totalCount;
    /**
     * 排行列表
     */
    private List<CompeteRankBean> bean;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * An int, so an absent count reads as 0, unlike the string counts in LossGoodsBean and
     * LossCustomerBean.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public List<CompeteRankBean> getBean() {
        return bean;
    }
}
