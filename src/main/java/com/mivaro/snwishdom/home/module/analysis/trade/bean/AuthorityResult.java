/*
 * Response of the permission query. It carries status fields, the current date and date range
 * reported by the server, and three permission lists: brands with nested categories, channels with
 * nested terminals, and menu items.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import com.mivaro.snwishdom.home.module.cockpit.bean.permission.AppAuthItem;
import java.io.Serializable;
import java.util.List;

/**
 * 权限查询结果
 */
public class AuthorityResult implements Serializable {
    /**
     * 返回标识
     */
    private String returnFlag;
    /**
     * 错误码
     */
    private String errorCode;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 当前日期
     */
    private String currentDate;
    /**
     * 开始日期
     */
    private String beginDate;
    /**
     * 结束日期
     */
    private String endDate;
    /**
     * 品牌权限列表
     */
    private List<AuthorityBrandBean> authorityInfoList;
    /**
     * 渠道列表
     */
    private List<ChannelInfoBean> chList;
    /**
     * 菜单权限
     */
    private List<AppAuthItem> menus;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Null when the response omits the list; StockFilterPopWindow turns a null brand list into an
     * empty one.
     */
    public List<AuthorityBrandBean> getAuthorityInfoList() {
        return authorityInfoList;
    }

    public List<ChannelInfoBean> getChList() {
        return chList;
    }

    public List<AppAuthItem> getMenus() {
        return menus;
    }

    /**
     * Only the brand and channel lists have setters, so they are the only parts a caller can
     * replace after the object is built; all other fields stay as received.
     */
    public void setAuthorityInfoList(List<AuthorityBrandBean> authorityInfoList) {
        this.authorityInfoList = authorityInfoList;
    }

    public void setChList(List<ChannelInfoBean> chList) {
        this.chList = chList;
    }
}
