package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 价格段分布查询结果
 */
public class PriceSegmentResult implements Serializable {
    /**
     * 返回标识
     */
    public String returnFlag;
    /**
     * 错误信息
     */
    public String errorMsg;
    /**
     * 横坐标（百分比刻度，最后一个为最大值）
     */
    public List<String> x_coordinate;
    /**
     * 价格段列表
     */
    public List<PriceSegmentBean> dataList;
}
