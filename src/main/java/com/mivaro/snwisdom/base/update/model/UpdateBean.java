/*
 * A plain serializable holder for one version-update record. All seven fields are strings stored
 * and returned as-is, so any parsing of the version, time or force flag happens in the caller. The
 * toString output lists every field under the label UpDataBody.
 */
package com.mivaro.snwisdom.base.update.model;

import java.io.Serializable;

public class UpdateBean implements Serializable{
    private String appType;
    private String desc;
    /**
     * Kept as the raw string received; nothing here converts it to a boolean.
     */
    private String isForceupdate;
    private String title;
    private String updatetime;
    private String updateurl;
    private String version;

    public String getAppType() {
        return appType;
    }

    public String getDesc() {
        return desc;
    }

    public String getIsForceupdate() {
        return isForceupdate;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public String getVersion() {
        return version;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsForceupdate(String isForceupdate) {
        this.isForceupdate = isForceupdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString(){
        return "UpDataBody [title=" + title + ", desc=" + desc
                + ", updatetime=" + updatetime + ", isForceupdate=" + isForceupdate
                + ", updateurl=" + updateurl + ", appType=" + appType
                + ", version=" + version;
    }
}
