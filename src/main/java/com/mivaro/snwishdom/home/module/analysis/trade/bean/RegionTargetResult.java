package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 区域分布查询结果
 */
public class RegionTargetResult implements Serializable {
    /**
     * 返回标识
     */
    public String returnFlag;
    /**
     * 错误信息
     */
    public String errorMsg;
    /**
     * 总条数
     */
    public int totalCount;
    /**
     * 单位
     */
    public String unit;
    /**
     * 横坐标
     */
    public String[] x_coordinate;
    /**
     * 纵坐标
     */
    public String[] y_coordinate;
    /**
     * 区域列表
     */
    public List<RegionTargetBean> dataList;
}
