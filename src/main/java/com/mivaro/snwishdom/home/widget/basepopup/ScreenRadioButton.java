/*
 * Styles a filter option from its checked state. Every setChecked call restyles the button, and a
 * custom default background replaces the unchecked look.
 */
package com.mivaro.snwishdom.home.widget.basepopup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.mivaro.snwishdom.home.R;

/**
 * 筛选面板中的选项按钮：选中时红框红字，未选中时显示默认背景、灰字。
 */
public class ScreenRadioButton extends AppCompatRadioButton {

    /**
     * 未选中时的背景
     */
    private int defaultBackground = R.drawable.bg_shape_ffffff_border_dddddd;

    public ScreenRadioButton(Context context) {
        this(context, null);
    }

    public ScreenRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removing the radio circle leaves only the background and text to show the state.
        setButtonDrawable(null);
        // Applies the first style here, because the calls made from super's constructor returned
        // early.
        updateStyle();
    }

    /**
     * 设置未选中时的背景并立即显示它（"全部"格子用它，不参与选中）
     */
    public void setDefaultBackground(int resId) {
        defaultBackground = resId;
        // The background is applied at once whatever the checked state, so a checked button shows
        // it until the next setChecked call.
        setBackgroundResource(resId);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateStyle();
    }

    private void updateStyle() {
        // super's constructor calls setChecked before this class's fields are set
        if (defaultBackground == 0) {
            return;
        }
        setBackgroundResource(isChecked() ? R.drawable.home_bg_screen_item_checked : defaultBackground);
        setTextColor(ContextCompat.getColor(getContext(), isChecked() ? R.color.home_color_ff4937 : R.color.home_color_666666));
    }
}
