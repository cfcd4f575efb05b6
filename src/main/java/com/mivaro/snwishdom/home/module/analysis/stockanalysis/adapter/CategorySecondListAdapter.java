/*
 * Backs the right column of the filter with second-level categories. Each row is labelled with the
 * department name and group name and has a check icon. At most one row is highlighted, chosen by
 * index through setSelectedPosition, which does not refresh the list. updateData swaps in a whole
 * new list and calls notifyDataSetChanged, so every row is redrawn against the current
 * selectedPosition.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthoritySecondCategory;

import java.util.List;

public class CategorySecondListAdapter extends BaseAdapter {

    /**
     * 数据
     */
    private List<AuthoritySecondCategory> categories;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 被选中的position
     */
    private int selectedPosition = -1;

    public CategorySecondListAdapter(Context context, List<AuthoritySecondCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Only the index is stored, with no check against the list size. An index past the end matches
     * no row, so nothing is highlighted.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_brand_filter_right, null);
        TextView textView= view.findViewById(R.id.name);
        ImageView chooseImg = view.findViewById(R.id.ic_brand_choose);
        LinearLayout portalLayout = view.findViewById(R.id.portalLinearLayout);
        // For example, department "A" and group "B" give the label "A-B". A null part shows as
        // "null" because of string concatenation.
        textView.setText(categories.get(position).getDeptNm() + "-" + categories.get(position).getL2GdsGroupNm());
        // The selected row gets the ff4937 colour resource and a visible check icon. Every other
        // row is reset to 666666 with the icon hidden.
        if (selectedPosition == position) {
            textView.setSelected(true);
            textView.setPressed(true);
            textView.setTextColor(ContextCompat.getColor(context,R.color.home_color_ff4937));
            chooseImg.setVisibility(View.VISIBLE);
        } else {
            textView.setSelected(false);
            textView.setPressed(false);
            textView.setTextColor(ContextCompat.getColor(context,R.color.home_color_666666));
            // INVISIBLE rather than GONE keeps the icon's space reserved, so rows keep the same
            // layout whether they are selected or not.
            chooseImg.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * selectedPosition is not reset here. An index chosen in the old list is applied to the same
     * slot of the new list.
     */
    public void updateData(List<AuthoritySecondCategory> list) {
        categories = list;
        notifyDataSetChanged();
    }
}
