/*
 * Carries the list of TrafficSearchList rows beside the inherited TrafficBaseBean fields, as the
 * middle level under TrafficSearch.search.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.search;

import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TrafficBaseBean;

import java.util.List;

public class TrafficSearchBean extends TrafficBaseBean {

    private List<TrafficSearchList> dataList;

    public List<TrafficSearchList> getDataList() {
        return dataList;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getDataList.
     */
    public void setDataList(List<TrafficSearchList> dataList) {
        this.dataList = dataList;
    }
}
