/*
 * Adds load-more paging to a ListView. At construction it fixes a header and a DefaultLoadMoreView
 * footer. It then listens to its own scroll events, and when scrolling stops with the last row
 * visible it calls the OnLoadMoreListener. The loadState field gates repeat calls: it is 1 while
 * loading, 2 when another load may start and 3 when there is no more data. Callers turn paging on
 * with setCanLoadMore and report each load's result with setHasLoadMore.
 */
package com.mivaro.suningproperty.widget.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivaro.suningproperty.R;

public class ListViewMore extends ListView implements AbsListView.OnScrollListener
{

	private OnLoadMoreListener loadListener;
	private ILoadMoreView loadMoreView;
	private boolean canLoadMore = false;
	/**
	 * Starts at 2 in initView. The scroll handler moves it to 1, showNoMore moves it to 3, and
	 * setHasLoadMore(true) moves it back to 2.
	 */
	private int loadState;

	public ListViewMore( Context context )
	{
		super( context );
		initView( context );
	}

	public ListViewMore( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initView( context );

	}

	public ListViewMore( Context context, AttributeSet attrs, int defStyleAttr )
	{
		super( context, attrs, defStyleAttr );
		initView( context );
	}

	/**
	 * On a data change this sends a synthetic ACTION_CANCEL at (0,0), so any touch gesture in
	 * progress on the list ends.
	 */
	private DataSetObserver dataSetObserver = new DataSetObserver()
	{

		@Override
		public void onInvalidated()
		{};

		@Override
		public void onChanged()
		{
			dispatchTouchEvent( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0 ) );
		}
	};

	private void initView( Context context )
	{
		this.loadMoreView = new DefaultLoadMoreView(context);
		this.loadState = 2;
		// The header is inflated without a parent and added before any adapter is set.
		addHeaderView( LayoutInflater.from( context ).inflate( R.layout.refresh_header, null ) );
		setOnScrollListener( this );
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
		if( canLoadMore )
		{
			// Both positions include the header and footer. For example, with 1 header, 10 items
			// and the footer, getCount is 12, and the load fires only when position 11, the
			// footer, is the last visible row.
			if( scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() + 1 == getCount() && loadState == 2 )
			{
				loadState = 1;
				showLoading();
				// The listener is called without a null check, so setOnLoadListener must be called
				// before paging is switched on.
				loadListener.onLoadMore();
			}
		}
		else
		{
			// When paging is off, any footer is dropped once the scroll state changes.
			if( getFooterViewsCount() > 0 )
				removeFooterView( loadMoreView.getFooterView() );
		}
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{}

	/**
	 * 设置可加载更多
	 * @param canLoadMore
	 */
	public void setCanLoadMore( boolean canLoadMore )
	{
		this.canLoadMore = canLoadMore;
		if( this.canLoadMore )
		{
			// The count check stops repeated true calls from stacking footers. Passing false for
			// isSelectable makes the footer row unclickable.
			if( getFooterViewsCount() == 0 )
				if( getFooterViewsCount() == 0 )
					addFooterView( loadMoreView.getFooterView(), null, false );
		}
		if( !this.canLoadMore )
		{
			if( getFooterViewsCount() > 0 )
				removeFooterView( loadMoreView.getFooterView() );
		}
	}

	/**
	 * 设置加载更多的监听
	 * @param listener
	 */
	public void setOnLoadListener( OnLoadMoreListener listener )
	{
		// A null listener is ignored, and the previous listener stays in place.
		if( listener != null )
		{
			this.loadListener = listener;
		}
	}

	/**
	 * 是否有加载更多
	 * @param hasLoadMore
	 */
	public void setHasLoadMore( boolean hasLoadMore )
	{
		// The true branch lets the next scroll to the end load again; the false branch stops it (3).
		if( hasLoadMore )
		{
			this.loadState = 2;
			showPullUp();
		}
		else
		{
			showNoMore();
		}
	}

	/**
	 * 显示上拉加载更多
	 */
	public void showPullUp()
	{
		this.loadMoreView.showPullUp();
	}

	/**
	 * 没有更多数据了
	 */
	public void showNoMore()
	{
		// State 3 blocks the scroll trigger until setHasLoadMore(true) stores 2 again.
		this.loadState = 3;
		this.loadMoreView.showNoMore();
	}

	/**
	 * 加载中
	 */
	public void showLoading()
	{
		this.loadMoreView.showLoading();
	}

}
