/*
 * Carries the status flag and error text that stock-analysis responses share; subclasses such as
 * the ranking and forecast results add their own payload fields.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model;

import java.io.Serializable;

/**
 * 库存分析接口返回的公共部分
 */
public class StockBaseBean implements Serializable {
    /**
     * 返回标识（Y：成功）
     */
    private String returnFlag;
    /**
     * 错误信息
     */
    private String errorMsg;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
