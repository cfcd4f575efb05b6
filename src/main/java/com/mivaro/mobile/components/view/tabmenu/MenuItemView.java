/*
 * Base class for one tab in TabMenu. TabMenu sets its index and MenuItem, then calls initView to
 * build its content and setSelectedState to show selection.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class MenuItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Position in TabMenu's strip, passed back on click.
     */
    protected int index;
    protected MenuItem menuItem;
    private OnMenuItemClick clickListener;

    public MenuItemView(Context context) {
        super(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void initView();

    public abstract void setSelectedState(boolean selected);

    @Override
    public final void onClick(View v) {
        if (clickListener != null){
            clickListener.onItemClick(index);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public void setmOnMenuTabClick(OnMenuItemClick click) {
        this.clickListener = click;
    }
}
