/*
 * Serializable holder for one menu permission, exposing only its menu code through a getter.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.permission;

import java.io.Serializable;

/**
 * 菜单权限
 */
public class AppAuthItem implements Serializable {
    /**
     * 菜单编码
     */
    private String menuCode;

    public String getMenuCode() {
        return menuCode;
    }
}
