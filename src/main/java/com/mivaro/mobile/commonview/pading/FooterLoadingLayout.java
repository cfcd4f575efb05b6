/*
 * Footer variant of LoadingLayout whose loading view is a single centred blue TextView on grey,
 * with state hooks that set its text to pull, release, loading and no-more-data hints. Both
 * constructors set the state to RESET after the base constructor has built the TextView through
 * createLoadingView.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FooterLoadingLayout extends LoadingLayout {

    /**
     * Assigned in createLoadingView during the base constructor; it has no initializer, so that
     * value is kept.
     */
    private TextView textView;

    public FooterLoadingLayout(Context context) {
        super(context);
        // setState fires onStateChanged only on a change, so moving from the base's NONE to RESET
        // always triggers a hint.
        setState(State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        textView = new TextView(context);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLUE);

        // Padding is in pixels, while setTextSize(float) above uses scaled pixels.
        textView.setPadding(0, 30, 0, 30);
        textView.setGravity(Gravity.CENTER);

        textView.setBackgroundColor(Color.GRAY);

        return textView;
    }

    @Override
    protected void showPullHint() {
        textView.setVisibility(VISIBLE);
        textView.setText("pull to load");
    }

    @Override
    protected void showLoadingHint() {
        textView.setVisibility(VISIBLE);
        textView.setText("on loading...");
    }

    @Override
    protected void showReleaseHint() {
        textView.setVisibility(VISIBLE);
        textView.setText("release to load");
    }

    @Override
    protected void showPullResetHint() {
        // Unlike the other hooks, this one leaves the visibility unchanged.
        textView.setText("pull to load");
    }

    @Override
    public int getContentHeight() {
        // Reports the layout's full current height, which is 0 before layout.
        return getHeight();
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(State.RESET);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        // Only delegates; the hint is chosen in the base class.
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void showNoMoreData() {
        textView.setVisibility(VISIBLE);
        textView.setText("no more data");
    }
}
