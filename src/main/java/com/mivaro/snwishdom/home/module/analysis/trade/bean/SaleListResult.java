/*
 * Holds one page of a product sales query response: the error code and message, a return flag, the
 * page number and page size, the total row count, and the list of SaleListBean rows for that page.
 * Values are stored and returned as given, and nothing ties them to one another. For example, the
 * size of dataList is not checked against pageSize or totalCount.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 销售商品查询结果
 */
public class SaleListResult implements Serializable {
    /**
     * 错误码
     */
    private String errorCode;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 当前页码
     */
    private int pageNo;
    /**
     * 页条目数
     */
    private String pageSize;
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 总条数
     */
    private int totalCount;
    /**
     * 商品显示结果
     */
    private List<SaleListBean> dataList;

    public List<SaleListBean> getDataList() {
        return dataList;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * pageNo and totalCount are ints and default to 0 when never set, while pageSize is a String
     * and defaults to null, so callers read the page size as text.
     */
    public String getPageSize() {
        return pageSize;
    }

    public String getReturnFlag() {
        return returnFlag;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setDataList(List<SaleListBean> dataList) {
        this.dataList = dataList;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
