/*
 * Holds the query part of the monitored brand and goods reply; getQuery returns null until the
 * field is filled from outside this class.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 已监控品牌商品查询结果
 */
public class MonitorResult implements Serializable {
    /**
     * 查询数据
     */
    private QueryBean query;

    public QueryBean getQuery() {
        return query;
    }
}
