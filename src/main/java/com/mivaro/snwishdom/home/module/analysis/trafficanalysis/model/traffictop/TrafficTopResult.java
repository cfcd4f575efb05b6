/*
 * Traffic goods ranking response: the shared status fields, the total count kept as a string, and
 * the ranked rows.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop;

import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TrafficBaseBean;
import java.util.List;

/**
 * 流量商品排行查询结果
 */
public class TrafficTopResult extends TrafficBaseBean {
    /**
     * 总条数
     */
    private String totalCount;
    /**
     * 排行列表
     */
    private List<TrafficTopResultList> dataList;

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Returns null when the response carried no rows.
     */
    public List<TrafficTopResultList> getDataList() {
        return dataList;
    }
}
