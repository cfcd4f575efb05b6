/*
 * Response wrapper that adds a list of StockIndexResultList indicator rows to the fields inherited
 * from StockBaseBean; the list is stored and returned as given, possibly null.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockIndex;

import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.StockBaseBean;

import java.util.List;

public class StockIndexResult extends StockBaseBean  {

    private List<StockIndexResultList> targetList;

    public List<StockIndexResultList> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<StockIndexResultList> targetList) {
        this.targetList = targetList;
    }
}
