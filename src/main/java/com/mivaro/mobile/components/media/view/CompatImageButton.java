/*
 * Image button that swaps the platform's stock play and pause drawables for the component's own
 * drawables whenever they arrive through setImageResource. Code written against the stock media
 * controller therefore shows the component's icons without changes. Every other resource id passes
 * through unchanged.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.mivaro.mobile.components.R;

/**
 * 将系统的播放/暂停图标替换为组件自带图标的ImageButton控件
 */
public class CompatImageButton extends ImageButton {

    public CompatImageButton(Context context) {
        super(context);
    }

    public CompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the two stock ids are matched, by value; icons set through other setters such as
     * setImageDrawable are not swapped.
     */
    @Override
    public void setImageResource(int resId) {
        if(resId == android.R.drawable.ic_media_pause) {
            super.setImageResource(R.drawable.ijk_ic_media_pause);
        } else if(resId == android.R.drawable.ic_media_play) {
            super.setImageResource(R.drawable.ijk_ic_media_play);
        } else {
            super.setImageResource(resId);
        }
    }

}
