/*
 * Status view that inflates layout_home_datagram_error into itself and switches three parts of it:
 * an outer content layout, a loading panel and an error panel. showLoading, showErrorMessage and
 * showErrorLayout make the outer layout visible and show exactly one of the two panels.
 * hideContent hides only the outer layout and leaves the inner panels as they were.
 */
package com.mivaro.snwishdom.home.module.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;

/**
 * 状态控件，支持加载数据过程中显示模式、加载错误模式
 */

public class ErrorView extends LinearLayout {

    private TextView errorMessageView;
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_home_datagram_error, this, true);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_datagram_error);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.view_datagram_loading);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.view_datagram_error);
        errorMessageView = (TextView) rootView.findViewById(R.id.view_datagram_error_msg);
    }

    public void hideContent() {
        contentLayout.setVisibility(GONE);
    }

    public void showLoading() {
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
    }

    public void showErrorMessage(String error) {
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        // A null message keeps the text set earlier, or the layout's own text if none was set.
        if (error != null) {
            errorMessageView.setText(error);
        }
    }

    /**
     * Same switch as showErrorMessage, but the message text is left unchanged.
     */
    public void showErrorLayout() {
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
    }

    /**
     * The whole error panel becomes the tap target for retry.
     */
    public void setRetryListener(OnClickListener onClickListener) {
        if (errorLayout != null) {
            errorLayout.setOnClickListener(onClickListener);
        }
    }
}
