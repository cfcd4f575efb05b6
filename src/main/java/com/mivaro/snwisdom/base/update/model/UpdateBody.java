/*
 * Wraps one UpdateBean under updateVersion. The field starts as an empty bean, so getUpdateVersion
 * returns non-null unless setUpdateVersion was given null.
 */
package com.mivaro.snwisdom.base.update.model;

import java.io.Serializable;

public class UpdateBody implements Serializable{

    /**
     * 版本更新对象
     */
    private UpdateBean updateVersion = new UpdateBean();

    public UpdateBean getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(UpdateBean updateVersion) {
        this.updateVersion = updateVersion;
    }

    @Override
    public String toString() {
        return "UpdateBody{" +
                "updateVersion=" + updateVersion +
                '}';
    }
}
