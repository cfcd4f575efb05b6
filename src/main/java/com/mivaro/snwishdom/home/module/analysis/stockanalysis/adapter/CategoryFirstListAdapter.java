/*
 * Backs the left column of a brand filter. Each row inflates item_brand_filter_left and shows the
 * brand name, and at most one row is drawn as selected. The caller picks that row by index through
 * setSelectedPosition, where -1 means none. The setter does not notify the adapter, so the caller
 * must refresh the list before the change shows.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter;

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

public class CategoryFirstListAdapter extends BaseAdapter {

    /**
     * 数据
     */
    private List<AuthorityBrandBean> brands;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 被选中的position
     */
    private int selectedPosition = -1;

    /**
     * The list is stored by reference, so getCount and getView read whatever it holds at call
     * time.
     */
    public CategoryFirstListAdapter(Context context, List<AuthorityBrandBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    public void setSelectedPosition(int position){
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
        // The position doubles as the id, so an id names a slot rather than a brand.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_brand_filter_left, null);
        TextView textView= view.findViewById(R.id.name);
        LinearLayout portalLayout = view.findViewById(R.id.portalLinearLayout);
        textView.setText(brands.get(position).getBrandNm());
        // Both branches set every property, so a row never keeps a look from an earlier selection:
        // the selected row gets a white panel and the 222222 colour resource, and any other row
        // gets a transparent panel and the 666666 resource.
        if (selectedPosition == position) {
            // The selected and pressed flags are set with the colours so that any state-list
            // drawables on the text match the highlight.
            textView.setSelected(true);
            textView.setPressed(true);
            portalLayout.setBackgroundColor(Color.WHITE);
            textView.setTextColor(ContextCompat.getColor(context,R.color.home_color_222222));
        } else {
            textView.setSelected(false);
            textView.setPressed(false);
            portalLayout.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(ContextCompat.getColor(context,R.color.home_color_666666));
        }
        return view;
    }

}
