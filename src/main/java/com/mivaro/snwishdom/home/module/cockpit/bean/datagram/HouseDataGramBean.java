/*
 * Read-only holder for a report query result: a return flag, an error message and a list of report
 * items, each pairing a title with a page address. It exposes getters only.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.datagram;

import java.io.Serializable;
import java.util.List;

/**
 * 数据报告查询结果
 */
public class HouseDataGramBean implements Serializable {
    private String returnFlag;//返回标志
    private String errorMsg;//错误信息
    private List<HouseDataGramBeanItem> dataList;//报告列表

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns the stored list itself rather than a copy. It is null unless the field was filled.
     */
    public List<HouseDataGramBeanItem> getDataList() {
        return dataList;
    }

    /**
     * 数据报告：标题及H5地址
     */
    public static class HouseDataGramBeanItem implements Serializable {
        private String title;//报告标题
        private String url;//报告地址

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
