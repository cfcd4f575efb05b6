/*
 * Shows the same anchored drop-down list of target names as a single column or two-column grid,
 * but this version tracks one selected index. The row at selectedPosition is drawn red with its
 * icon visible, and every other row is grey. The constructor sets the first selection. A tap
 * stores the new index, passes the item to the listener and closes the popup. Callers can read the
 * index with getSelectedPosition and move it with setSelectedPosition. updateItems resets the
 * index to 0 only when the list already had items, so the selection from the constructor survives
 * the first fill.
 */
package com.mivaro.snwishdom.home.module.compete.util;

import common.util.text.helper.StringUtils2;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;

import java.util.ArrayList;
import java.util.List;

public class RightPopWindow extends PopupWindow {

    private Activity activity;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MyAdapter adapter;
    private final List<TargetTrendBean> items = new ArrayList<>();
    /**
     * Index into items, compared with each row's adapter position in bind to decide which row is
     * highlighted.
     */
    private int selectedPosition;
    private View anchorView;
    private OnSelectItemListener itemListener;

    public RightPopWindow(Activity activity, int selectedPosition) {
        this.activity = activity;
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.popup_right, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);
        // Applied before any items exist; the first updateItems keeps it because the list is still
        // empty then.
        this.selectedPosition = selectedPosition;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_popup);
        linearLayoutManager = new LinearLayoutManager(activity);
        gridLayoutManager = new GridLayoutManager(activity, 2);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (anchorView != null) {
            StringUtils2.rotate(anchorView, 300L, 0.0f);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void show(View parent, View arrowView, OnSelectItemListener listener) {
        itemListener = listener;
        if (!isShowing()) {
            showAsDropDown(parent,0,10);
            if (arrowView != null) {
                anchorView = arrowView;
                StringUtils2.rotate(arrowView, 300L, 180.0f);
            }
        } else {
            dismiss();
        }
    }

    public void updateItems(boolean isGridLayout, List<TargetTrendBean> targetTrendItems) {
        // Example: built with 3, the first fill keeps 3 so the fourth row is highlighted, and
        // every later fill resets to the first row.
        if (!items.isEmpty()) {
            selectedPosition = 0;
        }
        items.clear();
        items.addAll(targetTrendItems);
        if (isGridLayout) {
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the popup's own list, the same one the adapter reads, not a copy.
     */
    public List<TargetTrendBean> getItems() {
        return items;
    }

    /**
     * A full notify rebinds every row, so the old highlight is cleared and the new one drawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        adapter.notifyDataSetChanged();
    }

    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH viewHolder = (VH) holder;
            viewHolder.bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right_popup, parent, false));
        }

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameView;
            private ImageView selectIcon;

            /**
             * The click listener is set on the name view's parent, so the whole row area responds
             * rather than only the text.
             */
            VH(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
                ((View) nameView.getParent()).setOnClickListener(this);
            }

            void bind(TargetTrendBean item) {
                if (item == null) return;
                final String cdName = item.getTargetNm();
                nameView.setText(cdName);
                // Example: with selectedPosition 1, the second row turns red and shows its icon,
                // and all other rows turn grey with the icon hidden.
                if (selectedPosition == getAdapterPosition()) {
                    nameView.setTextColor(ContextCompat.getColor(activity,R.color.home_color_ff503a));
                    selectIcon.setVisibility(View.VISIBLE);
                } else {
                    nameView.setTextColor(ContextCompat.getColor(activity,R.color.home_color_666666));
                    selectIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The index is stored before the listener runs, so getSelectedPosition inside
                    // the callback already returns the tapped row. The refresh after dismiss
                    // redraws the highlight.
                    selectedPosition = getAdapterPosition();
                    if (selectedPosition < 0) return;
                    itemListener.onItemSelected(items.get(selectedPosition));
                    dismiss();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public interface OnSelectItemListener {
        void onItemSelected(TargetTrendBean item);
    }
}
