/*
 * Holds one brand entry of HousePermission's authorityInfoList: code and name strings, a list of
 * HousePermissionCategory entries, and six is-prefixed flag fields. Accessors only store and
 * return values; nothing here reads the flags or filters the categories.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.permission;

import java.io.Serializable;
import java.util.List;

public class HousePermissionBrand implements Serializable {
    private String brandCd;//品牌code
    private String brandNm;//品牌name
    /**
     * Stays null until setDeptCates is called, so callers must treat a missing category list
     * separately from an empty one.
     */
    private List<HousePermissionCategory> deptCates;//类目权限
    /**
     * The six is-prefixed fields are typed String rather than boolean, so no true/false values are
     * imposed here. Getters such as getIsShowSale return the raw string, and any comparison
     * against a particular value is left to the caller.
     */
    private String isFlowChnl;
    private String isSaleDtlXsChnl;
    private String isSaleDtlXxChnl;
    private String isShowSale;
    private String isXsChnl;
    private String isXxChnl;

    public String getBrandCd() {
        return this.brandCd;
    }

    public String getBrandNm() {
        return this.brandNm;
    }

    public List<HousePermissionCategory> getDeptCates() {
        return this.deptCates;
    }

    public String getIsFlowChnl() {
        return this.isFlowChnl;
    }

    public String getIsSaleDtlXsChnl() {
        return this.isSaleDtlXsChnl;
    }

    public String getIsSaleDtlXxChnl() {
        return this.isSaleDtlXxChnl;
    }

    public String getIsShowSale() {
        return this.isShowSale;
    }

    public String getIsXsChnl() {
        return this.isXsChnl;
    }

    public String getIsXxChnl() {
        return this.isXxChnl;
    }

    public void setBrandCd(String brandCd) {
        this.brandCd = brandCd;
    }

    public void setBrandNm(String brandNm) {
        this.brandNm = brandNm;
    }

    public void setDeptCates(List<HousePermissionCategory> deptCates) {
        this.deptCates = deptCates;
    }

    public void setIsFlowChnl(String isFlowChnl) {
        this.isFlowChnl = isFlowChnl;
    }

    public void setIsSaleDtlXsChnl(String isSaleDtlXsChnl) {
        this.isSaleDtlXsChnl = isSaleDtlXsChnl;
    }

    public void setIsSaleDtlXxChnl(String isSaleDtlXxChnl) {
        this.isSaleDtlXxChnl = isSaleDtlXxChnl;
    }

    public void setIsShowSale(String isShowSale) {
        this.isShowSale = isShowSale;
    }

    public void setIsXsChnl(String isXsChnl) {
        this.isXsChnl = isXsChnl;
    }

    public void setIsXxChnl(String isXxChnl) {
        this.isXxChnl = isXxChnl;
    }
}
