/*
 * Response of the all-channel sales distribution: status fields, a total, per-channel figures as
 * TargetBean, and pie-chart slices as PhotoBean.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 全渠道销售分布查询结果
 */
public class SaleChlDistResult implements Serializable {
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 合计
     */
    private String targetSum;
    /**
     * 渠道指标
     */
    private List<TargetBean> targetList;
    /**
     * 饼图数据
     */
    private List<PhotoBean> photoList;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getTargetSum() {
        return targetSum;
    }

    public List<TargetBean> getTargetList() {
        return targetList;
    }

    /**
     * Kept apart from targetList; nothing here ties slice i to channel i, and either list may be
     * null.
     */
    public List<PhotoBean> getPhotoList() {
        return photoList;
    }
}
