/*
 * A one-method callback interface that hands its implementer the int position of the picked tab.
 */
package com.mivaro.mobile.components.view.tabmenu;

/**
 * Told which tab the user picked.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
