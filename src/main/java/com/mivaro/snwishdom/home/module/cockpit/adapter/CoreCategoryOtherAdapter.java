/*
 * Shows core-area indicator tiles, each a name and a value, with at most one tile highlighted.
 * Binding picks one of three looks from selectedPosition. At -1 every tile is plain white.
 * Otherwise only the tile at that index gets the red background and red value text. A click is
 * forwarded to the registered listener as the bare view, without a position. updateDetails and
 * setSelectedPosition change the data or the selection and then redraw everything.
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
 * 核心区的适配器（非商品的数据）
 */

public class CoreCategoryOtherAdapter extends RecyclerView.Adapter {
    private List<HouseCoreDataDetail> details;
    private Context context;
    /**
     * An int field starts at 0, so until another value is set the first tile is drawn highlighted.
     * Setting -1 draws every tile plain.
     */
    private int selectedPosition; // 记录被选中的项
    OnCoreItemClickListener itemClickListener;

    public CoreCategoryOtherAdapter(List<HouseCoreDataDetail> details, Context context) {
        this.details = details;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        HouseCoreDataDetail detail = details.get(position);
        viewHolder.tagView.setText(detail.getTargetNm());
        viewHolder.valueView.setText(detail.getTargetValue());
        //处理选中和未选中的情况
        if (-1 == selectedPosition) {
            viewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_white_view));
            viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.home_color_888888));
            viewHolder.valueView.setTextColor(context.getResources().getColor(R.color.home_color_222222));
        } else {
            if (selectedPosition == position) {
                viewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_red_view));
                viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.home_color_222222));
                viewHolder.valueView.setTextColor(context.getResources().getColor(R.color.home_color_ff4937));
            } else {
                viewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_white_view));
                viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.home_color_888888));
                viewHolder.valueView.setTextColor(context.getResources().getColor(R.color.home_color_222222));
            }
        }

        // A new click listener is attached on every bind, so a recycled view never keeps a stale
        // one. The listener is read at click time, so registering it after binding still works.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Only the view is passed; the receiver has to work out which item was
                    // clicked, for example from the RecyclerView.
                    itemClickListener.onItemClick(v);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_core_stock, parent, false);
        return new ViewHolder(view);
    }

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

    public interface OnCoreItemClickListener {
        void onItemClick(View view);
    }

    public void setOnCoreItemClickListener(OnCoreItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The new list is always stored and redrawn. A currentPosition of -1 leaves the earlier
     * selection in place instead of clearing it. For example, with selection 2,
     * updateDetails(list, -1) still highlights index 2.
     */
    public void updateDetails(List<HouseCoreDataDetail> details, int currentPosition) {
        this.details = details;
        if (-1 != currentPosition) {
            selectedPosition = currentPosition;
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the selection and redraws at once; pass -1 to remove every highlight.
     */
    public void setSelectedPosition(int currentPosition) {
        selectedPosition = currentPosition;
        notifyDataSetChanged();
    }

}
