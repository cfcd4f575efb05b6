/*
 * Shows a drop-down list of target names under an anchor view, as a single column or as a
 * two-column grid. show toggles the popup: it opens it and rotates an arrow view to 180°, or
 * closes it if it is already open. dismiss rotates the arrow back to 0°. Tapping a name passes
 * that item to the listener and closes the popup. Every row is drawn grey with its icon hidden, so
 * no choice is marked.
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

public class RightItemPopWindow extends PopupWindow {

    private Activity activity;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MyAdapter adapter;
    private final List<TargetTrendBean> items = new ArrayList<>();
    /**
     * Written on click and reset to 0 by updateItems, but bind never reads it, so no row is
     * highlighted.
     */
    private int selectedPosition;
    /**
     * The arrow rotated by the last show, kept so dismiss can turn it back; it is never cleared.
     */
    private View anchorView;
    private OnSelectItemListener itemListener;

    public RightItemPopWindow(Activity activity) {
        this.activity = activity;
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.popup_right, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Color value 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_popup);
        linearLayoutManager = new LinearLayoutManager(activity);
        // Both layout managers are created once here and swapped in by updateItems.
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

    /**
     * The listener is replaced on every call, including a call that only closes an open popup.
     */
    public void show(View parent, View arrowView, OnSelectItemListener listener) {
        itemListener = listener;
        if (!isShowing()) {
            // Opens below parent, 10 px lower and not shifted sideways.
            showAsDropDown(parent,0,10);
            if (arrowView != null) {
                anchorView = arrowView;
                StringUtils2.rotate(arrowView, 300L, 180.0f);
            }
        } else {
            dismiss();
        }
    }

    /**
     * Copies the given items into the popup's own list; a null list makes addAll throw
     * NullPointerException.
     */
    public void updateItems(boolean isGridLayout, List<TargetTrendBean> targetTrendItems) {
        selectedPosition = 0;
        items.clear();
        items.addAll(targetTrendItems);
        if (isGridLayout) {
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(linearLayoutManager);
        }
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

            VH(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
                // Only the name text takes taps, not the whole row.
                nameView.setOnClickListener(this);
            }

            void bind(TargetTrendBean item) {
                if (item == null) return;
                final String cdName = item.getTargetNm();
                nameView.setText(cdName);
                nameView.setTextColor(ContextCompat.getColor(activity,R.color.home_color_666666));
                selectIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    selectedPosition = getAdapterPosition();
                    // A row that is no longer bound gives -1 and the tap is dropped.
                    if (selectedPosition < 0) return;
                    itemListener.onItemSelected(items.get(selectedPosition));
                    // Closes the popup, which also rotates the arrow back, before the list is
                    // refreshed.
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
