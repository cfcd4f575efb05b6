/*
 * Shows a list of strings as a popup of fixed-size tappable text rows separated by thin dividers.
 * The rows are built into the inflated layout's container by populateItems, which the constructor
 * and setItems both call. A tap reports the row's position to the OnItemClickListener given at
 * construction.
 */
package com.mivaro.supplychain.componentwiget.popuplist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.List;

/**
 * Description ： Custom PopupWindow to display a list of text items
 */
public class PopupListMenu extends PopupWindow {

    private Context context;
    private LinearLayout container;
    private List<String> items;
    private int itemCount = 0;
    private OnItemClickListener itemClickListener;

    public PopupListMenu(Context context, OnItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.itemClickListener = itemClickListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A throwaway parent lets the root's layout params be resolved without attaching it.
        View root = inflater.inflate(R.layout.cbk_popup_layout_list, new LinearLayout(context), false);
        setContentView(root);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        container = (LinearLayout) getContentView().findViewById(R.id.container);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // No items are set yet, so this call adds no rows until setItems is called.
        populateItems();
    }

    public void setItems(List<String> items) {
        // A null list is ignored and the previous rows stay.
        if (null == items) {
            return;
        }
        this.items = items;
        // The size is taken now, so later changes to the list show only after setItems is called
        // again.
        itemCount = items.size();
        populateItems();
    }

    private void populateItems() {
        // An empty list returns before removeAllViews, leaving the previous rows in place.
        if (items == null || items.isEmpty() ) {
            return;
        }
        container.removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setTextColor(ContextCompat.getColor(context, R.color.cbk_color_333333));
            tv.setPadding(Utility.dip2px(context, 15), 0, Utility.dip2px(context, 15), 0);
            tv.setWidth(Utility.dip2px(context, 100));
            tv.setHeight(Utility.dip2px(context, 42));
            tv.setText(items.get(i));
            if (itemClickListener != null) {
                // The loop index is copied so each row reports its own position.
                final int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(index);
                    }
                });
            }
            container.addView(tv);
            // A 2 px divider goes between rows but not after the last, so 3 items give 5 children.
            if (i != (itemCount - 1)) {
                TextView textView = new TextView(context);
                textView.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setHeight(2);
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.cbk_color_f4f4f4));
                container.addView(textView);
            }
        }
        container.requestLayout();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
