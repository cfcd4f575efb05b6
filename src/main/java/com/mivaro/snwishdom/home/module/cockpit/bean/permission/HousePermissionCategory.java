/*
 * Holds one category entry of HousePermissionBrand's deptCates as four strings. They are set
 * together through the constructor and can be changed one by one afterwards through the setters.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.permission;

import java.io.Serializable;

public class HousePermissionCategory implements Serializable {
    private String deptCd;
    private String deptNm;
    private String l2GdsGroupCd;
    private String l2GdsGroupNm;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every caller must
     * supply all four values, and null is accepted for any of them. Java deserialization still
     * works because it only calls Object's no-argument constructor.
     */
    public HousePermissionCategory(String deptCd, String deptNm, String l2GdsGroupCd, String l2GdsGroupNm) {
        this.deptCd = deptCd;
        this.deptNm = deptNm;
        this.l2GdsGroupCd = l2GdsGroupCd;
        this.l2GdsGroupNm = l2GdsGroupNm;
    }

    public String getDeptCd() {
        return this.deptCd;
    }

    public String getDeptNm() {
        return this.deptNm;
    }

    public String getL2GdsGroupCd() {
        return this.l2GdsGroupCd;
    }

    public String getL2GdsGroupNm() {
        return this.l2GdsGroupNm;
    }

    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    public void setDeptNm(String deptNm) {
        this.deptNm = deptNm;
    }

    public void setL2GdsGroupCd(String l2GdsGroupCd) {
        this.l2GdsGroupCd = l2GdsGroupCd;
    }

    public void setL2GdsGroupNm(String l2GdsGroupNm) {
        this.l2GdsGroupNm = l2GdsGroupNm;
    }
}
