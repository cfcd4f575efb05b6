/*
 * Forecast-detail response wrapper: StockBaseBean's common fields plus a search object holding
 * StockForcastResultDetail, stored and returned unchanged.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast;

import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.StockBaseBean;

public class StockForcastDetail extends StockBaseBean {
    private StockForcastResultDetail search;

    public StockForcastResultDetail getSearch() {
        return search;
    }

    public void setSearch(StockForcastResultDetail search) {
        this.search = search;
    }
}
