/*
 * Shows core-area indicator tiles for product data, each a name and a value, using the same row
 * layout as the non-product adapter but with no selection or click handling. setDetails replaces
 * the list and redraws every tile.
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.bean.core.HouseCoreDataDetail;

import java.util.List;

/**
 * 核心区的适配器（商品的数据）
 */

public class CoreCategoryStockAdapter extends RecyclerView.Adapter {
    private List<HouseCoreDataDetail> details;
    private Context context;

    public CoreCategoryStockAdapter(List<HouseCoreDataDetail> details, Context context) {
        this.details = details;
        this.context = context;
    }

    /**
     * Stores the reference it is given and refreshes all rows.
     */
    public void setDetails(List<HouseCoreDataDetail> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        HouseCoreDataDetail detail = details.get(position);
        viewHolder.tagView.setText(detail.getTargetNm());
        viewHolder.valueView.setText(detail.getTargetValue());
        // The white background is set on every bind, so a recycled tile always looks the same
        // whatever it showed before.
        viewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_white_view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_core_stock, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the three views looked up once per row, so binding needs no further lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView tagView;
        private TextView valueView;

        public ViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.lin_core_item);
            tagView = (TextView) view.findViewById(R.id.tv_tag_core_item);
            valueView = (TextView) view.findViewById(R.id.tv_value_core_item);
        }
    }
}
