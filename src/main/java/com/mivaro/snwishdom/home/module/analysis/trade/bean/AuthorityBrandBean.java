/*
 * One brand the user may view. It carries the brand's code and name, a switch for showing industry
 * data, and the department and second-level categories allowed under it; the checked flag comes
 * from AuthorityViewBean.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.util.List;

/**
 * 品牌权限
 */
public class AuthorityBrandBean extends AuthorityViewBean {
    /**
     * 品牌编码
     */
    private String brandCd;
    /**
     * 品牌名称
     */
    private String brandNm;
    /**
     * 是否展示行业数据（"0"不展示）
     */
    private String industryShow;
    /**
     * 品类权限
     */
    private List<AuthoritySecondCategory> deptCates;

    public String getBrandCd() {
        return brandCd;
    }

    public String getBrandNm() {
        return brandNm;
    }

    public String getIndustryShow() {
        return industryShow;
    }

    /**
     * May be null; StockFilterPopWindow checks for this and then shows no categories for the
     * brand.
     */
    public List<AuthoritySecondCategory> getDeptCates() {
        return deptCates;
    }
}
