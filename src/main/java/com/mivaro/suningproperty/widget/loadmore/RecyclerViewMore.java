/*
 * Adds load-more paging to a RecyclerView. The view always installs a
 * HeaderAndFooterRecyclerViewAdapter on itself, and any caller adapter is placed inside that
 * wrapper, so the footer can be appended. An inner scroll listener records the last visible
 * adapter position while scrolling. When scrolling stops near the end, it calls the
 * OnLoadMoreListener if loadState is 2. loadState starts at 3 because initView calls
 * setHasLoadMore(false), so a caller must call resetLoadState before the first load and again
 * after each one.
 */
package com.mivaro.suningproperty.widget.loadmore;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecyclerViewMore extends RecyclerView
{
	private ILoadMoreView loadMoreView;
	/**
	 * This wrapper stays the RecyclerView's real adapter for the view's whole life.
	 */
	private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
	private OnLoadMoreListener loadListener;
	private int loadState; // 1 正在加载更多 2 可以加载更多 3 已经没有更多啦
	private boolean canLoadMore = false;
	/**
	 * Sets how close to the end the trigger fires. It is compared against the last visible
	 * position in the onScrollStateChanged check.
	 */
	private int loadMoreOffset = 1;

	public RecyclerViewMore( Context context )
	{
		super( context );
		initView( context );
	}

	public RecyclerViewMore( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initView( context );
	}

	public RecyclerViewMore( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		initView( context );
	}

	/**
	 * Each change reported by the wrapped adapter sends a synthetic ACTION_CANCEL, so any touch
	 * gesture in progress ends.
	 */
	private AdapterDataObserver dataObserver = new AdapterDataObserver()
	{

		@Override
		public void onChanged()
		{
			dispatchTouchEvent( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0 ) );
		}

	};

	private void initView( Context context )
	{
		headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter();
		// This calls super directly, because the override below would wrap the wrapper in itself.
		super.setAdapter( headerFooterAdapter );
		loadMoreView = new DefaultLoadMoreView(context);
		loadState = 2;
		// This leaves loadState at 3, so nothing loads until resetLoadState sets it to 2.
		setHasLoadMore( false );
		addOnScrollListener( new RecyclerViewOnScrollListener() );
	}

	@Override
	public void setAdapter( Adapter adapter )
	{
		try
		{
			// Unregistering first stops the same observer being registered twice. Unregistering an
			// observer that was never registered throws IllegalStateException, and that exception
			// is swallowed here.
			adapter.unregisterAdapterDataObserver( dataObserver );
		}
		catch( Exception e )
		{}
		// The adapter must not be null, because it is dereferenced here without a check.
		adapter.registerAdapterDataObserver( dataObserver );
		headerFooterAdapter.setAdapter( adapter );
	}

	/**
	 * 设置可加载更多
	 * @param canLoadMore
	 */
	public void setCanLoadMore( boolean canLoadMore )
	{
		this.canLoadMore = canLoadMore;
		if( this.canLoadMore )
		{
			// The count check stops repeated true calls from adding a second footer.
			if( headerFooterAdapter.getFooterViewsCount() == 0 )
				if( headerFooterAdapter.getFooterViewsCount() == 0 )
					headerFooterAdapter.addFooterView( loadMoreView.getFooterView() );
		}
		if( !this.canLoadMore )
		{
			if( headerFooterAdapter.getFooterViewsCount() > 0 )
				headerFooterAdapter.removeFooterView( loadMoreView.getFooterView() );
		}
	}

	/**
	 * 重设定加载状态
	 */
	public void resetLoadState()
	{
		// This is the only way loadState returns to 2. setHasLoadMore(true) here only changes the
		// footer text.
		this.loadState = 2;
	}

	/**
	 * 设置加载更多的监听
	 * @param listener
	 */
	public void setOnLoadListener( OnLoadMoreListener listener )
	{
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
		// Unlike ListViewMore, the true branch here does not touch loadState.
		if( hasLoadMore )
		{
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

	/**
	 * 加载出错
	 */
	public void showError()
	{
		this.loadMoreView.showError();
	}

	/**
	 * onScrolled keeps lastVisiblePosition current, and onScrollStateChanged reads it when
	 * scrolling stops.
	 */
	private class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener
	{
		private int scrollState = 0;
		private int lastVisiblePosition;
		private int[] lastStaggeredPositions;

		@Override
		public void onScrollStateChanged( RecyclerView recyclerView, int newState )
		{
			super.onScrollStateChanged( recyclerView, newState );

			scrollState = newState;
			LayoutManager layoutManager = recyclerView.getLayoutManager();
			int visibleItemCount = layoutManager.getChildCount();
			int totalItemCount = layoutManager.getItemCount();
			// An empty or unlaid-out list has no children, so it never triggers a load.
			if( visibleItemCount > 0 )
			{
				// For example, with 21 items including the footer and an offset of 1, the load
				// fires once position 20 or later is visible. State 1 then blocks repeat calls
				// while the load runs.
				if( scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount - loadMoreOffset && loadState == 2 )
				{
					loadState = 1;
					showLoading();
					// loadListener is used without a null check, so it must be set before a load
					// can trigger.
					loadListener.onLoadMore();
				}
			}
		}

		@Override
		public void onScrolled( RecyclerView recyclerView, int dx, int dy )
		{
			super.onScrolled( recyclerView, dx, dy );
			LayoutManager layoutManager = recyclerView.getLayoutManager();
			if( layoutManager instanceof LinearLayoutManager )
			{
				// Linear and grid managers report a single last visible position directly.
				lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			}
			else if( layoutManager instanceof GridLayoutManager )
			{
				lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
			}
			else if( layoutManager instanceof StaggeredGridLayoutManager )
			{
				StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
				// The array is allocated once and sized to the span count, then reused on every
				// scroll.
				if( lastStaggeredPositions == null )
					lastStaggeredPositions = new int[staggeredGridLayoutManager.getSpanCount()];
				staggeredGridLayoutManager.findLastVisibleItemPositions( lastStaggeredPositions );
				// 取各列中最后可见位置的最大值
				int maxPosition = lastStaggeredPositions[0];
				for( int position : lastStaggeredPositions )
				{
					if( position > maxPosition )
						maxPosition = position;
				}
				lastVisiblePosition = maxPosition;
			}
			else
				throw new RuntimeException( "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager" );
		}
	}

	/**
	 * A larger offset triggers earlier. For example, an offset of 3 with 20 items fires when
	 * position 17 is visible.
	 */
	public void setLoadMoreOffset( int loadMoreOffset )
	{
		this.loadMoreOffset = loadMoreOffset;
	}
}
