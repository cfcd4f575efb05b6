/*
 * Payload of a stock-forecast response: the StockForcastResultList rows in dataList and a
 * totalCount kept as a string that nothing here compares with the list size.
 * StockAnalysisForecastActivity reaches dataList through StockForcast.getQuery().
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast;

import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.StockBaseBean;

import java.util.List;

public class StockForcastResult extends StockBaseBean  {
    private List<StockForcastResultList> dataList;

    private String totalCount;

    public List<StockForcastResultList> getDataList() {
        return dataList;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setDataList(List<StockForcastResultList> dataList) {
        this.dataList = dataList;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
