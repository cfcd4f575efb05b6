/*
 * Feeds the left-hand brand column of a filter. Each row shows one brand name from the list given
 * at construction. The row whose index equals the stored selection gets a white background and
 * dark text, and every other row gets a transparent background and grey text. The stored selection
 * starts at -1, so no row is highlighted until setSelectedPosition is called.
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;

import java.util.List;

/**
 * 品牌左list适配器
 */
public class CategoryFirstListAdapter extends BaseAdapter {


    private Context context;
    private List<AuthorityBrandBean> brands;
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is highlighted.
     */
    private int selectedPosition = -1;

    public CategoryFirstListAdapter(Context context, List<AuthorityBrandBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    /**
     * Only stores the index. Rows are redrawn with the new highlight once the list is refreshed,
     * for example through notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the brand list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call inflates a complete new row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_brand_filter_left, null);
        TextView textView = (TextView) view.findViewById(R.id.name);
        LinearLayout portalLinearLayout = (LinearLayout) view.findViewById(R.id.portalLinearLayout);
        // The selection check and the color changes come after the text is set, so every row's
        // look is decided on each call.
        textView.setText(brands.get(position).getBrandNm());
        // 根据position 动态改变背景颜色值
        if (selectedPosition == position) {
            textView.setSelected(true);
            textView.setPressed(true);
            portalLinearLayout.setBackgroundColor(Color.WHITE);
            textView.setTextColor(ContextCompat.getColor(context, R.color.home_color_222222));
        } else {
            textView.setSelected(false);
            textView.setPressed(false);
            portalLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(ContextCompat.getColor(context, R.color.home_color_666666));
        }
        return view;
    }
}
