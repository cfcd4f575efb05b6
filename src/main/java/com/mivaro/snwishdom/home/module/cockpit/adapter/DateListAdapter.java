/*
 * Shows a row of quick-filter date labels with one selectable entry. Binding gives the selected
 * label white, larger (15) text and the selected background, and gives all others grey 14 text and
 * the default background. Clicks go to the listener as the bare view. setSelectedPosition does not
 * redraw, so a caller that changes the selection must also refresh the adapter to see it.
 * getSelectedPosition lets the click handler compare against the current choice.
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;

import java.util.List;

/**
 * 快查日期适配器
 */

public class DateListAdapter extends RecyclerView.Adapter {
    private List<String> dates;
    private Context context;
    OnItemClickListener itemClickListener;
    /**
     * -1 means no date is selected at start.
     */
    private int selectedPosition = -1; // 记录被选中的项


    public DateListAdapter(Context context, List<String> dates) {
        this.dates = dates;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.textView.setText(dates.get(position));
        // 根据position 动态改变背景颜色值
        if (selectedPosition == position) {
            viewHolder.textView.setSelected(true);
            viewHolder.textView.setPressed(true);
            viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.home_color_ffffff));
            viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.date_shape_selected));
            // setTextSize(float) uses sp, so the selected label grows from 14sp to 15sp.
            viewHolder.textView.setTextSize(15);
        } else {
            viewHolder.textView.setSelected(false);
            viewHolder.textView.setPressed(false);
            viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.home_color_666666));
            viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.date_shape_default));
            viewHolder.textView.setTextSize(14);
        }

        // The listener field is read when the click happens, so registering the listener after
        // binding still takes effect.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Only the view is passed; the position has to be found by the receiver.
                    itemClickListener.onItemClick(v);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_filter, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_dateTag);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Returns -1 when nothing has been chosen yet.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the value only. Call notifyDataSetChanged or notifyItemChanged afterwards to redraw
     * the highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
