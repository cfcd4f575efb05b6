package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 价格段销售数据
 */
public class PriceSegmentBean implements Serializable {
    /**
     * 价格段
     */
    public String priceSection;
    /**
     * 销售额
     */
    public String saleAmnt;
    /**
     * 销售额占比
     */
    public String saleAmntRate;
}
