/*
 * Wraps a single TrafficSearchBean on top of the fields it inherits from TrafficBaseBean. It forms
 * the outer level of the TrafficSearch, TrafficSearchBean, TrafficSearchList nesting, and search
 * stays null until setSearch runs.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.search;

import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TrafficBaseBean;

public class TrafficSearch extends TrafficBaseBean{

    private TrafficSearchBean search;

    public TrafficSearchBean getSearch() {
        return search;
    }

    public void setSearch(TrafficSearchBean search) {
        this.search = search;
    }
}
