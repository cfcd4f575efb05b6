/*
 * A LinearLayout that inflates one layout holding three FrameLayouts, for the loading, not-more
 * and error states. It fills any empty container with a default layout and starts in the loading
 * state. Each show method makes this view and exactly one container visible, and hideAll hides
 * everything. Taps on the not-more and error containers go to the listener if one is set. Setters
 * replace a container's content or change the text of the tv_error and tv_empty TextViews, which
 * are found inside the default layouts.
 */
package com.mivaro.supplychain.componentwiget.loading;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;

public class OpenplatFormLoadingView extends LinearLayout implements OpenplatFormLoading {


    /**
     * Package-private and possibly null; while it is null, taps on the containers do nothing.
     */
    OpenplatFormLoadingListener loadingListener;
    private FrameLayout loadingContainer;
    private FrameLayout notMoreContainer;
    private FrameLayout errorContainer;
    /**
     * The inflated layout that holds all three containers; getView returns it rather than this
     * view.
     */
    private View rootView;
    private Context context;

    public OpenplatFormLoadingView(Context context) {
        super(context);
        init(context);
    }

    public OpenplatFormLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpenplatFormLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Also sets this view to GONE, so it takes no layout space, not only its three panels.
     */
    public void hideAll() {
        setVisibility(GONE);
        loadingContainer.setVisibility(GONE);
        notMoreContainer.setVisibility(GONE);
        errorContainer.setVisibility(GONE);
    }

    /**
     * Each show method sets this view VISIBLE first, because hideAll may have hidden it.
     */
    public void showError() {
        setVisibility(VISIBLE);
        loadingContainer.setVisibility(GONE);
        notMoreContainer.setVisibility(GONE);
        errorContainer.setVisibility(VISIBLE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingContainer.setVisibility(VISIBLE);
        notMoreContainer.setVisibility(GONE);
        errorContainer.setVisibility(GONE);
    }

    public void showNotMore() {
        setVisibility(VISIBLE);
        loadingContainer.setVisibility(GONE);
        notMoreContainer.setVisibility(VISIBLE);
        errorContainer.setVisibility(GONE);
    }

    public View getView() {
        return rootView;

    }

    /**
     * Adds the view next to any child already there, so the default error layout stays;
     * setLoadingView and setNotMore remove the old content first.
     */
    public void setErrorView(View errorView) {
        errorContainer.addView(errorView);
    }

    public void setFailMessage(String message) {
        // Searches the whole error container, so this works only while some child has the id
        // tv_error, as the default error layout does; otherwise findViewById returns null.
        TextView tvError = errorContainer.findViewById(R.id.tv_error);
        tvError.setText(message);
    }

    public void setFailMessage(SpannableStringBuilder builder) {
        TextView tvError = errorContainer.findViewById(R.id.tv_error);
        tvError.setText(builder);
    }

    public void setLoadingListener(OpenplatFormLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Replaces whatever the container held, including the default loading layout, so
     * inflateMissingViews will not add it back.
     */
    public void setLoadingView(View loadingView) {
        loadingContainer.removeAllViews();
        loadingContainer.addView(loadingView);
    }

    public void setNoMoreMessage(String message) {
        // As with tv_error, this needs a view with id tv_empty inside the not-more container.
        TextView tvEmpty = notMoreContainer.findViewById(R.id.tv_empty);
        tvEmpty.setText(message);
    }

    /**
     * Unlike the String overload, this also installs LinkMovementMethod on the TextView.
     */
    public void setNoMoreMessage(SpannableStringBuilder builder) {
        TextView tvEmpty = notMoreContainer.findViewById(R.id.tv_empty);
        tvEmpty.setText(builder);
        //不然点了不跳转
        tvEmpty.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setNotMore(View notMoreView) {
        notMoreContainer.removeAllViews();
        notMoreContainer.addView(notMoreView);
    }


    /**
     * The order matters. The three container fields must be set before inflateMissingViews reads
     * their child counts, and the click listeners only forward to whatever loadingListener holds
     * when a tap happens.
     */
    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.openplat_form_layout_loading_view, null);
        // Makes the inflated layout fill this view in both directions.
        addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        loadingContainer = (FrameLayout) rootView.findViewById(R.id.fl_loading);
        notMoreContainer = (FrameLayout) rootView.findViewById(R.id.fl_not_more);
        errorContainer = (FrameLayout) rootView.findViewById(R.id.fl_error);

        inflateMissingViews();

        // A new view is therefore visible with its loading panel showing, before any caller acts.
        showLoading();

        notMoreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingListener != null) {
                    loadingListener.onNotMoreClick();
                }
            }
        });

        errorContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingListener != null) {
                    loadingListener.onErrorClick();
                }
            }
        });
    }

    /**
     * Fills each container that has no children with its default layout; a container with one or
     * more children is left alone. After init all three have a child, so a later call adds
     * something only to a container that was emptied from outside.
     */
    public void inflateMissingViews() {
        if (loadingContainer.getChildCount() < 1) {
            View load = LayoutInflater.from(context).inflate(R.layout.openplat_form_loading, null);
            loadingContainer.addView(load);
        }
        if (notMoreContainer.getChildCount() < 1) {
            View empty = LayoutInflater.from(context).inflate(R.layout.openplat_form_layout_empty, null);
            notMoreContainer.addView(empty);
        }
        if (errorContainer.getChildCount() < 1) {
            View error = LayoutInflater.from(context).inflate(R.layout.openplat_form_layout_error, null);
            errorContainer.addView(error);
        }
    }

}
