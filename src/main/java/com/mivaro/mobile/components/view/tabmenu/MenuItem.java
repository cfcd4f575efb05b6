/*
 * Data for one tab: the name shown as its title text.
 */
package com.mivaro.mobile.components.view.tabmenu;

public class MenuItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
