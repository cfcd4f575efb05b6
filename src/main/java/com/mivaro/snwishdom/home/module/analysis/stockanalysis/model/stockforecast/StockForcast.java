/*
 * Stock-forecast response wrapper: StockBaseBean's common fields plus a query object whose
 * StockForcastResult holds the forecast rows.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast;

import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.StockBaseBean;

public class StockForcast extends StockBaseBean {
    private StockForcastResult query;

    public StockForcastResult getQuery() {
        return query;
    }

    public void setQuery(StockForcastResult query) {
        this.query = query;
    }
}
