/*
 * Builds tab views for TabMenu; any style value yields a new DefaultMenuItemView.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;

public class ItemStyleFactory {

    public MenuItemView createItemView(Context context, int style) {
        MenuItemView itemView;
        itemView = new DefaultMenuItemView(context);
        return itemView;
    }
}
