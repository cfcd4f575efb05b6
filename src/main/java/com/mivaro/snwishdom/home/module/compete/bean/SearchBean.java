/*
 * Holds search results as a plain list of DataListBean, with the return flag and error message.
 * Unlike QueryBean it has no total count, so it carries no paging information.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌商品搜索数据
 */
public class SearchBean implements Serializable {
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 搜索结果
     */
    private List<DataListBean> dataList;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }
}
