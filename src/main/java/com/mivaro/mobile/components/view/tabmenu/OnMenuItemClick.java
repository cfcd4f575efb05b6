/*
 * Package-private callback that receives a clicked tab's index from MenuItemView.
 */
package com.mivaro.mobile.components.view.tabmenu;

interface OnMenuItemClick {
    void onItemClick(int position);
}
