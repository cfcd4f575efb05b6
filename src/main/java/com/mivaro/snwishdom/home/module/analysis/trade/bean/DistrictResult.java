package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 区域查询结果
 */
public class DistrictResult implements Serializable {
    /**
     * 返回标识
     */
    public String returnFlag;
    /**
     * 错误信息
     */
    public String errorMsg;
    /**
     * 区域数据
     */
    public DistrictResultBean query;
}
