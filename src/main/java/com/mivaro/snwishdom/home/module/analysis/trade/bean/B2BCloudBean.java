package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * B2B/零售云排行条目
 */
public class B2BCloudBean implements Serializable {
    /**
     * 排名
     */
    public String rank;
    /**
     * 名称
     */
    public String targetName;
    /**
     * 指标值
     */
    public String targetValue;
    /**
     * 图片地址
     */
    public String imgPic;
}
