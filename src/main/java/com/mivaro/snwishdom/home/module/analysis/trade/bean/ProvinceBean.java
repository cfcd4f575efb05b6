/*
 * A province is a DistrictBean plus its cities, so provinces and cities share the same code, name
 * and checked fields.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.util.List;

/**
 * 省份，含下属城市
 */
public class ProvinceBean extends DistrictBean {
    /**
     * 城市列表
     */
    private List<DistrictBean> cityList;

    public List<DistrictBean> getCityList() {
        return cityList;
    }
}
