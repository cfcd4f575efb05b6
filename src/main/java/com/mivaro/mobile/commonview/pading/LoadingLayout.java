/*
 * Base FrameLayout for pull indicators. The three-argument constructor asks the subclass for its
 * loading view and adds it at full width. setState records the previous state and calls
 * onStateChanged only on an actual change, which picks a show hook by the new state's ordinal, so
 * reordering the State constants changes which hint appears. Size changes are reported to at most
 * one listener.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private OnSizeChangedListener sizeChangedListener;
    private View loadingView;
    /**
     * Both start at NONE; preState holds the state from before the latest change.
     */
    private State preState = State.NONE, state = State.NONE;

    public interface OnSizeChangedListener {
        void onSizeChanged(LoadingLayout layout);
    }


    // 按状态的序号切换显示的提示
    protected void onStateChanged(State curState, State oldState) {
        switch (curState.ordinal()) {
            case 1:
                showPullResetHint();
                break;
            case 2:
                showPullHint();
                break;
            case 3:
                showReleaseHint();
                break;
            case 4:
                showLoadingHint();
                break;
            case 5:
                showNoMoreData();
                break;
            // Ordinal 0 and anything above 5 show no hint.
            default:
                break;
        }
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    public void onPull(float scale) {
    }

    protected void showNoMoreData() {
    }

    protected void showPullHint() {
    }

    protected void showLoadingHint() {
    }

    protected void showReleaseHint() {
    }

    protected void showPullResetHint() {
    }

    protected void initLoadingView(Context context, AttributeSet attrs) {
        // Runs inside the constructor, so any subclass field that stores this view must have no
        // initializer, or the initializer would overwrite it.
        loadingView = createLoadingView(context, attrs);
        if (null == loadingView) {
            throw new NullPointerException("Loading view can not be null.");
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(loadingView, params);
    }

    public LoadingLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, with null attributes and
        // style 0.
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadingView(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != sizeChangedListener) {
            sizeChangedListener.onSizeChanged(this);
        }
    }

    protected State getPreState() {
        return preState;
    }

    public State getState() {
        return state;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        // Only one listener is kept: a new one replaces the old, and null removes it.
        this.sizeChangedListener = listener;
    }

    public void setState(State status) {
        // Setting the current state again is ignored, so the hooks do not rerun and preState stays
        // as it was.
        if (this.state != status) {
            this.preState = this.state;
            this.state = status;
            onStateChanged(status, preState);
        }
    }
}
