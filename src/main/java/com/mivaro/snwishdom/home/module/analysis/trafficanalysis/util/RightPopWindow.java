/*
 * A popup list of metric choices shown under an anchor view, in one column or a two-column grid.
 * toggle opens or closes it, turning an arrow view to 180 on open and back to 0 in dismiss;
 * setItems copies in the rows and setSelectedPosition marks the current one. selectedPosition is
 * shared by the popup and its adapter: each row compares it with its own position to pick its
 * highlight. A tap on a row's name stores that position, passes the item to the listener from the
 * latest toggle, and closes the popup.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.util;

import common.util.text.helper.StringUtils2;

import android.app.Activity;
import android.content.Context;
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
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TargetTrendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 流量分析页面的指标选择弹窗
 */

public class RightPopWindow extends PopupWindow {

    private Activity activity;
    private final List<TargetTrendBean> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager linearManager;
    private GridLayoutManager gridManager;
    private MyAdapter adapter;
    private OnSelectItemListener listener;
    private View arrowView;
    /**
     * Row drawn as selected; rows read it only when bound, so a change needs notifyDataSetChanged
     * before it shows.
     */
    private int selectedPosition;

    public RightPopWindow(Activity context, int selectedPosition) {
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_right, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background set, so a touch outside the content
        // closes the window through dismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // 透明背景
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // popwindow 的动画效果
        setAnimationStyle(R.style.AnimationPreview);
        this.selectedPosition = selectedPosition;
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_popup);
        linearManager = new LinearLayoutManager(context);
        gridManager = new GridLayoutManager(context, 2);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Turns the arrow back to 0 on every close, including one from an outside touch; arrowView
     * stays set from the last toggle that passed an arrow.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (arrowView != null) {
            StringUtils2.rotateTo(arrowView, 300, 0);
        }
    }

    //popwindow 展示 相对 传入view 的位置进行展示，根据小箭头进行调整
    public void toggle(View anchor, View arrow,OnSelectItemListener lis) {
        // The listener is replaced on every call, so selections go to the caller of the latest
        // toggle; the popup opens 10 pixels below the anchor.
        this.listener = lis;
        if (!isShowing()) {
            showAsDropDown(anchor, 0, (int) 10);
            if (arrow != null) {
                this.arrowView = arrow;
                StringUtils2.rotateTo(arrow, 300, 180);
            }
        } else {
            dismiss();
        }
    }

    //设置的item 数据，根据grid ，展示两列和展示一列的样式，items为数据
    public void setItems(boolean grid, List<TargetTrendBean> items) {
        // The selection is reset to row 0 only when replacing a non-empty list: a popup built with
        // position 3 keeps 3 after its first setItems, but a second setItems sets it to 0.
        if (!this.items.isEmpty()) {
            selectedPosition = 0;
        }
        this.items.clear();
        this.items.addAll(items);
        if (grid) {
            recyclerView.setLayoutManager(gridManager);
        } else {
            recyclerView.setLayoutManager(linearManager);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Lets the owner highlight the row matching its current state before opening; it redraws
        // the list at once.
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
            ((ItemHolder) holder).bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right_popup, parent, false));
        }

        class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameText;
            private ImageView checkIcon;

            ItemHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                checkIcon = (ImageView) itemView.findViewById(R.id.iv_select);
                nameText.setOnClickListener(this);
            }

            void bind(TargetTrendBean item) {
                if (item == null) return;
                nameText.setText(item.getTargetNm());
                //如果选中,则颜色变化
                if (selectedPosition == getAdapterPosition()) {
                    nameText.setTextColor(ContextCompat.getColor(activity, R.color.home_color_ff503a));
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    nameText.setTextColor(ContextCompat.getColor(activity, R.color.home_color_666666));
                    checkIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                // Only taps on the name text land here, and without a listener nothing changes,
                // not even the selection. A position of -1 (NO_POSITION), returned while the row
                // has no current adapter position, is skipped before any lookup; otherwise the
                // item is reported before the popup closes and the list redraws the new highlight.
                if (listener != null) {
                    //点击了位置
                    selectedPosition = getAdapterPosition();
                    if (selectedPosition < 0) return;
                    listener.onItemSelected(items.get(selectedPosition));
                    dismiss();
                    notifyDataSetChanged();
                }
            }
        }
    }

    public interface OnSelectItemListener {
        void onItemSelected(TargetTrendBean selectedItem);
    }
}
