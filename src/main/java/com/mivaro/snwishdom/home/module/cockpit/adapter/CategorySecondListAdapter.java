/*
 * Feeds the right-hand category column of a brand filter. Each row reads "department-group", built
 * from the two name fields of one second-level category. The selected row gets the ff4937 text
 * color and a visible check icon, and all other rows get grey text and a hidden icon.
 * setCategories swaps in a new list and refreshes. The selection index stays unchanged, so the
 * caller must reset it when the old index does not apply to the new list.
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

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

/**
 * 品牌右list适配器
 */
public class CategorySecondListAdapter extends BaseAdapter {
    private Context context;
    private List<AuthoritySecondCategory> categories;
    /**
     * -1 means no row is selected; no position can equal it.
     */
    private int selectedPosition = -1;

    public CategorySecondListAdapter(Context context, List<AuthoritySecondCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Does not refresh the list; the new highlight appears on the next redraw.
     */
    public void setSelectedPosition(int position) {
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
        TextView textView = (TextView) view.findViewById(R.id.name);
        ImageView brandChooseIcon = (ImageView) view.findViewById(R.id.ic_brand_choose);
        LinearLayout portalLinearLayout = (LinearLayout) view.findViewById(R.id.portalLinearLayout);
        // Department "A" and group "B" display as "A-B".
        textView.setText(categories.get(position).getDeptNm() + "-" + categories.get(position).getL2GdsGroupNm());
        // 根据position 动态改变文字颜色和选中图标
        if (selectedPosition == position) {
            textView.setSelected(true);
            textView.setPressed(true);
            textView.setTextColor(ContextCompat.getColor(context, R.color.home_color_ff4937));
            brandChooseIcon.setVisibility(View.VISIBLE);
        } else {
            textView.setSelected(false);
            textView.setPressed(false);
            textView.setTextColor(ContextCompat.getColor(context, R.color.home_color_666666));
            // INVISIBLE, not GONE, so the icon keeps its space and the text stays in place whether
            // or not the row is selected.
            brandChooseIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Replaces the whole list and redraws it. selectedPosition is kept, so the same index is
     * highlighted in the new data.
     */
    public void setCategories(List<AuthoritySecondCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }
}
