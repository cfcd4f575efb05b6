package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 渠道分布查询结果
 */
public class ChannelResult implements Serializable {
    /**
     * 返回标识
     */
    public String returnFlag;
    /**
     * 错误信息
     */
    public String errorMsg;
    /**
     * 全渠道
     */
    public ChannelBean all;
    /**
     * 线上
     */
    public ChannelBean online;
    /**
     * 线下
     */
    public ChannelBean unline;
}
