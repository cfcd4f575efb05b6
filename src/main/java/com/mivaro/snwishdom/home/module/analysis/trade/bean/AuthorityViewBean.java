/*
 * Base for filter items such as brands, categories, channels and districts; it adds a mutable
 * checked flag, false by default, that filter screens can set and read.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.io.Serializable;

/**
 * 筛选项公共父类：记录筛选面板中的选中状态
 */
public class AuthorityViewBean implements Serializable {
    /**
     * 是否选中
     */
    protected boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
