/*
 * Area lists from the district query: provinces, each holding its own cities, and a separate flat
 * list of large areas. Either list may be null.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 区域数据
 */
public class DistrictResultBean implements Serializable {
    /**
     * 省份列表
     */
    private List<ProvinceBean> provinceList;
    /**
     * 大区列表
     */
    private List<DistrictBean> largeAreaList;

    public List<ProvinceBean> getProvinceList() {
        return provinceList;
    }

    public List<DistrictBean> getLargeAreaList() {
        return largeAreaList;
    }
}
