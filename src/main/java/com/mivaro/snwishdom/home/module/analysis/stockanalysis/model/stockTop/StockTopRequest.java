/*
 * Serializable set of filters for a stock top-list query: brand, department and second-level group
 * codes plus a sort field and a time dimension, all as strings. The class only holds values
 * through setters and getters, so nothing here checks which values are valid for orderBy or
 * timeType, and unset fields stay null.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop;

import java.io.Serializable;

public class StockTopRequest implements Serializable {
    private String brandCd; //品牌编码

    private String deptCd;//部门编码

    private String l2GdsGroupCd;//二级编码

    private String orderBy;//排序字段

    private String timeType;//   时间维度

    public String getBrandCd() {
        return brandCd;
    }

    public String getDeptCd() {
        return deptCd;
    }

    public String getL2GdsGroupCd() {
        return l2GdsGroupCd;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getTimeType() {
        return timeType;
    }


    public void setBrandCd(String brandCd) {
        this.brandCd = brandCd;
    }

    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    public void setL2GdsGroupCd(String l2GdsGroupCd) {
        this.l2GdsGroupCd = l2GdsGroupCd;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
