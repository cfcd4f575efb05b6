/*
 * Contract for a list footer that shows load-more states.
 */
package com.mivaro.suningproperty.widget.loadmore;

import android.view.View;

public interface ILoadMoreView
{
	View getFooterView();

	void showPullUp();

	void showNoMore();

	void showError();

	void showLoading();
}
