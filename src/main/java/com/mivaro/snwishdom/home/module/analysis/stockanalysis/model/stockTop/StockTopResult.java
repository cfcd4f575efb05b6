/*
 * Stock ranking response: the shared status fields, the total count kept as the string received,
 * and the list of ranked rows.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop;

import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.StockBaseBean;
import java.util.List;

/**
 * 库存排行查询结果
 */
public class StockTopResult extends StockBaseBean {
    /**
     * 总条数
     */
    private String totalCount;
    /**
     * 排行列表
     */
    private List<StockTopResultList> dataList;

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * The field is never initialised here, so this returns null when the response carried no list.
     */
    public List<StockTopResultList> getDataList() {
        return dataList;
    }
}
