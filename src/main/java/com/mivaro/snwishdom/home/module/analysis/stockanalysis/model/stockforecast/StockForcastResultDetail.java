/*
 * Per-location stock forecast response: the shared status fields, the total count as a string, and
 * one detail row per location.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast;

import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.StockBaseBean;
import java.util.List;

/**
 * 库存预测分地点明细
 */
public class StockForcastResultDetail extends StockBaseBean {
    /**
     * 总条数
     */
    private String totalCount;
    /**
     * 地点明细列表
     */
    private List<StockForcastResultDetailList> dataList;

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Returns null when the response carried no rows; callers need their own null check before
     * iterating.
     */
    public List<StockForcastResultDetailList> getDataList() {
        return dataList;
    }
}
