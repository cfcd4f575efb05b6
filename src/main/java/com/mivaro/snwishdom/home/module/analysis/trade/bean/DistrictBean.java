/*
 * One area in the user's scope (a large area, province or city), with its code, name and the
 * inherited checked flag; ProvinceBean extends it with cities.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

/**
 * 区域（大区/省/市）
 */
public class DistrictBean extends AuthorityViewBean {
    /**
     * 区域编码
     */
    private String districtCd;
    /**
     * 区域名称
     */
    private String districtNm;

    public String getDistrictCd() {
        return districtCd;
    }

    public String getDistrictNm() {
        return districtNm;
    }
}
