package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * B2B/零售云排行查询结果
 */
public class B2BCloudResult implements Serializable {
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
    public String totalCount;
    /**
     * 排行列表
     */
    public List<B2BCloudBean> dataList;
}
