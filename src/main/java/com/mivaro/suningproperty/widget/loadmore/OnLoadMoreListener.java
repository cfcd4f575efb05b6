/*
 * Callback raised when a list reaches its end and should fetch more.
 */
package com.mivaro.suningproperty.widget.loadmore;

public interface OnLoadMoreListener
{
	void onLoadMore();
}
