/*
 * Core metric query result extending ViewTypeBean: a return flag, an error code and message, and a
 * list of CoreTargetBean, one per metric.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.util.List;

/**
 * 核心指标查询结果
 */
public class CoreTargetResult extends ViewTypeBean {
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 错误码（2006：未配置竞品）
     */
    private String errorCode;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 核心指标列表
     */
    private List<CoreTargetBean> bean;

    public String getReturnFlag() {
        return returnFlag;
    }

    /**
     * Held as a string, so any comparison against it is a text comparison.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<CoreTargetBean> getBean() {
        return bean;
    }
}
