/*
 * Pull-to-refresh header that pairs a hint TextView with a LionWalkRefreshView animation.
 * LoadingLayout's state callbacks invoke the show*Hint methods: each sets the hint text and
 * mirrors it into the animation, while onPull turns pull distance into animation progress.
 * showLoadingHint starts the walk and sets refreshing, and showPullResetHint clears it and stops
 * the walk. initViews finds the children by id, so they must already be in this layout when the
 * constructors call it.
 */
package com.mivaro.mobile.components.pading.ptr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.ILoadingLayout;
import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.pading.LionWalkRefreshView;

/**
 * 下拉刷新加载使用的布局
 *
 */
public class RefreshLoadingLayout extends LoadingLayout {
	private boolean refreshing;
	private LinearLayout headerContainer;
	private TextView hintView;
	private LionWalkRefreshView lionWalkView;

	public RefreshLoadingLayout(Context context) {
		super(context);

		initViews();
	}

	public RefreshLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header2, null);
	}

	@Override
	protected void showPullHint() {
		hintView.setText(R.string.pull_to_refresh_header_hint_normal);
		lionWalkView.setRefreshMessage(hintView.getText());
	}

	@Override
	protected void showLoadingHint() {
		// Progress is pinned to full so the animation looks complete while it walks.
		lionWalkView.setPullProgress(1f);
		hintView.setText(R.string.pull_to_refresh_header_hint_loading);
		lionWalkView.startWalk();
		lionWalkView.setRefreshMessage(hintView.getText());
		// While this is true, onPull ignores pull-scale updates until showPullResetHint clears it.
		refreshing = true;
	}

	@Override
	protected void showReleaseHint() {
		hintView.setText(R.string.pull_to_refresh_header_hint_ready);
		lionWalkView.setRefreshMessage(hintView.getText());
	}

	@Override
	protected void showPullResetHint() {
		refreshing = false;
		lionWalkView.stopWalk();
	}

	@Override
	public void onPull(float scaleOfLayout) {
		if (refreshing) {
			return;
		}
		// Progress is the revealed header height over the animation's show height. For example,
		// height 300 with scale 0.5 and show height 200 gives 0.75; values above 1 pass through as
		// they are.
		lionWalkView.setPullProgress(headerContainer.getHeight() * scaleOfLayout / lionWalkView.getShowHeight());
	}

	/**
	 * Default look: the animation is shown and the hint text hidden, with the sky background, a
	 * minimum height and a stopped walk.
	 */
	protected void setupHeader() { // load default config
		setCarVisibility(View.VISIBLE);
		headerContainer.setBackgroundResource(R.drawable.bg_sky_wall);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		headerContainer.setMinimumHeight(dm.widthPixels >> 1);
		// The minimum height ends up as the full screen width in pixels, for example 1080 on a
		// screen 1080 pixels wide.
		headerContainer.setMinimumHeight(dm.widthPixels);
		lionWalkView.stopWalk();
	}

	@Override
	public int getContentHeight() {
		// Falls back to 60 dp when the container was not found, for example 180 px at density 3.
		return headerContainer != null ? headerContainer.getHeight() : (int) (60 * getResources().getDisplayMetrics().density);
	}

	public int getRefreshTrigger() {
		// The height that triggers a refresh is the same height onPull treats as full progress.
		return lionWalkView.getShowHeight();
	}

	protected float getScaleFlag() {
		return 1f;
	}

	/**
	 * Hook for subclasses, called last in initViews after the defaults are applied.
	 */
	protected void onViewsReady() {
	}

	/**
	 * The animation and the hint text are mutually exclusive: VISIBLE hides the text, and any
	 * other value shows it.
	 */
	protected void setCarVisibility(int visibility) {
		lionWalkView.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			hintView.setVisibility(View.GONE);
		} else {
			hintView.setVisibility(View.VISIBLE);
		}
	}

	protected void setHeaderContainerBackground(Drawable value) {
		headerContainer.setBackgroundDrawable(value);
	}

	protected void setHintText(CharSequence text) {
		lionWalkView.setRefreshMessage(text);
		hintView.setText(text);
	}

	private void initViews() {
		headerContainer = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
		hintView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		lionWalkView = (LionWalkRefreshView) findViewById(R.id.lwrv);
		// Resetting first leaves refreshing false and the walk stopped before the defaults and the
		// subclass hook run.
		showPullResetHint();
		setupHeader();
		onViewsReady();
	}

	@Override
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
		super.onStateChanged(curState, oldState);
	}
}
