/*
 * Drop-down with two mutually exclusive choices, index 0 and index 1, each marked by its own check
 * icon. showAnchored toggles it: if hidden, it shows below a view and calls StringUtils2.rotate on
 * an optional indicator view with 180.0f; if shown, it dismisses. The dismiss override then calls
 * StringUtils2.rotate again with 0.0f. Tapping a choice dismisses the popup, moves the check mark
 * and reports the index to the listener most recently passed to showAnchored.
 */
package com.mivaro.snwishdom.home.module.cockpit.widget;

import common.util.text.helper.StringUtils2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mivaro.snwishdom.home.R;

public class TopFilterPopWindow extends PopupWindow {

    private ImageView checkedIcon1;
    private ImageView checkedIcon2;
    private OnSelectItemListener itemListener;
    private View anchorView;

    public TopFilterPopWindow(Activity context, int checkedIndex) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_top_filter, null);
        //获取屏幕的宽度
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(view);
        // Half the screen width less 40 pixels; on a 1080-pixel-wide display that is 1080 / 2 - 40
        // = 500.
        setWidth(width / 2 - 40);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Color 0 gives a transparent background; on older platform versions a PopupWindow closes
        // on an outside touch only when a background is set.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);

        checkedIcon1 = (ImageView) view.findViewById(R.id.iv_spinner_checked1);
        checkedIcon2 = (ImageView) view.findViewById(R.id.iv_spinner_checked2);
        // Any index other than 0 or 1 leaves the icons as the layout defines them.
        if (checkedIndex == 0) { //按金额
            checkedIcon1.setVisibility(View.VISIBLE);
            checkedIcon2.setVisibility(View.INVISIBLE);
        } else if (1 == checkedIndex) { //按单量
            checkedIcon1.setVisibility(View.INVISIBLE);
            checkedIcon2.setVisibility(View.VISIBLE);
        }

        // itemListener is assigned only in showAnchored, so it stays null if the popup was shown
        // some other way.
        view.findViewById(R.id.popup_top_money).setOnClickListener(view1 -> {
            dismiss();
            checkedIcon1.setVisibility(View.VISIBLE);
            checkedIcon2.setVisibility(View.INVISIBLE);
            if (itemListener != null) {
                itemListener.onItemSelected(0);
            }
        });

        view.findViewById(R.id.popup_top_count).setOnClickListener(view1 -> {
            dismiss();
            checkedIcon1.setVisibility(View.INVISIBLE);
            checkedIcon2.setVisibility(View.VISIBLE);
            if (itemListener != null) {
                itemListener.onItemSelected(1);
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // anchorView keeps the last non-null spinnerText and is never cleared, so every later
        // dismiss rotates that view back.
        if (anchorView != null) {
            StringUtils2.rotate(anchorView, 300L, 0.0f);
        }
    }

    /**
     * Same mapping as the constructor, for changing the mark without rebuilding the popup.
     */
    public void updateChecked(int checkedIndex) {
        if (checkedIndex == 0) { //按金额
            checkedIcon1.setVisibility(View.VISIBLE);
            checkedIcon2.setVisibility(View.INVISIBLE);
        } else if (1 == checkedIndex) { //按单量
            checkedIcon1.setVisibility(View.INVISIBLE);
            checkedIcon2.setVisibility(View.VISIBLE);
        }
    }

    public void showAnchored(View view, View spinnerText, OnSelectItemListener itemListener) {
        this.itemListener = itemListener;
        if (!isShowing()) {
            // Drops the popup 10 pixels below view, with no horizontal offset.
            showAsDropDown(view, 0, 10);
            if (spinnerText != null) {
                anchorView = spinnerText;
                StringUtils2.rotate(spinnerText, 300L, 180.0f);
            }

        } else {
            dismiss();
        }
    }

    public interface OnSelectItemListener {
        void onItemSelected(int position);
    }
}
