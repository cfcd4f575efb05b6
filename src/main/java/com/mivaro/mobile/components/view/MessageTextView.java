/*
 * Keeps the layout width and height equal, using the stored minimum width when the text is empty
 * and the stored maximum width otherwise. Overriding setMinWidth and setMaxWidth captures the two
 * sizes, and each setText call or size change checks them again.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 消息个数显示TextView，无内容时使用最小宽度，有内容时使用最大宽度，宽高保持一致
 */
public class MessageTextView extends TextView {

    /**
     * Both stay 0 until their setters run, and an unset size makes the view 0 by 0.
     */
    private int maxWidth;
    private int minWidth;

    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void adjustSize(CharSequence text) {
        // Without layout params, for instance before the view is added to a parent, there is
        // nothing to resize.
        if (getLayoutParams() == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {//text为空
            // Resizing only when the width differs stops onSizeChanged from asking for a new
            // layout after every pass.
            if (getLayoutParams().width != minWidth) {//如果大小不是给定值则调整
                setSize(minWidth);
            }
        } else {
            if (getLayoutParams().width != maxWidth) {
                setSize(maxWidth);
            }
        }
    }

    private void setSize(int size) {
        getLayoutParams().width = size;
        getLayoutParams().height = size;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustSize(getText());
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
        maxWidth = maxpixels;
    }

    @Override
    public void setMinWidth(int minpixels) {
        super.setMinWidth(minpixels);
        minWidth = minpixels;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        adjustSize(text);
    }
}
