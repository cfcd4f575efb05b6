/*
 * One category permission, pairing a department code and name with a second-level category code
 * and name. StockFilterPopWindow reports the deptCd and l2GdsGroupCd of the tapped entry.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

/**
 * 品类权限：事业部+二级品类
 */
public class AuthoritySecondCategory extends AuthorityViewBean {
    /**
     * 事业部编码
     */
    private String deptCd;
    /**
     * 事业部名称
     */
    private String deptNm;
    /**
     * 二级品类编码
     */
    private String l2GdsGroupCd;
    /**
     * 二级品类名称
     */
    private String l2GdsGroupNm;

    public String getDeptCd() {
        return deptCd;
    }

    public String getDeptNm() {
        return deptNm;
    }

    public String getL2GdsGroupCd() {
        return l2GdsGroupCd;
    }

    public String getL2GdsGroupNm() {
        return l2GdsGroupNm;
    }
}
