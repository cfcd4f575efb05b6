/*
 * Wrapper that nests the recommended brand and product query data under a single QueryBean field
 * named query.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 推荐品牌商品查询结果
 */
public class CompeteResult implements Serializable {
    /**
     * 查询数据
     */
    private QueryBean query;

    public QueryBean getQuery() {
        return query;
    }
}
