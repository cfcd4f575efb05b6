/*
 * Holds one permission response made of status strings, three date strings, a list of
 * HousePermissionBrand entries (each with its own HousePermissionCategory list), a list of
 * HousePermissionChannel entries and a list of AppAuthItem menus. Fields are filled only through
 * setters and read back unchanged. None of the lists is initialised, so each getter returns null
 * until its setter runs.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.permission;

import java.io.Serializable;
import java.util.List;

public class HousePermission implements Serializable {

    private List<HousePermissionBrand> authorityInfoList;//品牌权限列表
    /**
     * The three dates stay as strings, and this class neither parses them nor checks any ordering
     * among beginDate, currentDate and endDate.
     */
    private String beginDate;//开始时间
    private List<HousePermissionChannel> chList;//渠道列表
    private String currentDate;//当前时间
    private String endDate;//结束时间
    private String errorCode;//错误码
    private String errorMsg;//错误信息
    /**
     * AppAuthItem is used without an import, so it resolves to a type in this same package.
     */
    private List<AppAuthItem> menus;//菜单
    private String returnFlag;//返回标志

    public List<HousePermissionBrand> getAuthorityInfoList() {
        return this.authorityInfoList;
    }

    public String getBeginDate() {
        return this.beginDate;
    }

    public List<HousePermissionChannel> getChList() {
        return this.chList;
    }

    public String getCurrentDate() {
        return this.currentDate;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public List<AppAuthItem> getMenus() {
        return this.menus;
    }

    public String getReturnFlag() {
        return this.returnFlag;
    }

    public void setAuthorityInfoList(List<HousePermissionBrand> authorityInfoList) {
        this.authorityInfoList = authorityInfoList;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setChList(List<HousePermissionChannel> chList) {
        this.chList = chList;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMenus(List<AppAuthItem> menus) {
        this.menus = menus;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }
}
