/*
 * Default tab look for TabMenu: a title text and an underline view, built from an inflated layout.
 * initView must run after setMenuItem, since it reads the item name. It must also run before
 * setSelectedState, which relies on the holder that initView fills.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

public class DefaultMenuItemView extends MenuItemView {
    private ViewHolder holder;

    public DefaultMenuItemView(Context context) {
        super(context);
    }

    public DefaultMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(View.inflate(getContext(), R.layout.cpt_djh_main_title_menu, null), layoutParams);
        holder = new ViewHolder();
        holder.layout = (LinearLayout) findViewById(R.id.djh_main_title_menu_layout);
        holder.title = (TextView) findViewById(R.id.djh_menu_one_text);
        holder.line = (TextView) findViewById(R.id.djh_menu_one_line);
        holder.image = (ImageView) findViewById(R.id.djh_menu_one_img);

        // Only clicks on the title, not on the whole item, reach MenuItemView.onClick and report
        // this item's index.
        holder.title.setOnClickListener(this);
        holder.line.setVisibility(VISIBLE);
        holder.title.setText(getMenuItem().getName());
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Each call hides the underline. Since TabMenu.setData ends with selectItem(0), the line
        // shown in initView ends up hidden on every item, and selection shows only through the
        // title background and text colour.
        holder.line.setVisibility(View.INVISIBLE);
        if (selected) {
            holder.title.setBackgroundResource(R.drawable.djh_bg_brand_hot_goods);
            holder.title.setTextColor(getResources().getColor(R.color.cpt_no_transparent_white));
        } else {
            holder.title.setTextColor(getResources().getColor(R.color.cpt_djh_title_normal));
            holder.title.setBackgroundColor(getResources().getColor(R.color.cpt_djh_color_transparent_100));
        }
    }

    class ViewHolder {
        LinearLayout layout;
        TextView title;
        TextView line;
        ImageView image;
    }

}
