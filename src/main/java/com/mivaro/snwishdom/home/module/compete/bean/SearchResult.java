/*
 * Wraps the SearchBean; getSearch returns null until the field is filled from outside this class.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 品牌商品搜索结果
 */
public class SearchResult implements Serializable {
    /**
     * 搜索数据
     */
    private SearchBean search;

    public SearchBean getSearch() {
        return search;
    }
}
