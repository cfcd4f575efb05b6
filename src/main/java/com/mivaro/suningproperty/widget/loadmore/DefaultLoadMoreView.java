/*
 * Footer view for paged lists. It inflates a layout with a progress bar and a text label into
 * itself, and each ILoadMoreView state method shows or hides the spinner and swaps the label text.
 * All three constructors call initView, so both child references are set before any state method
 * can run.
 */
package com.mivaro.suningproperty.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.suningproperty.R;

public class DefaultLoadMoreView extends RelativeLayout implements ILoadMoreView
{

	private ProgressBar mProgressBar;
	private TextView loadMore;

	public DefaultLoadMoreView( Context context )
	{
		super( context );
		initView( context );
	}

	public DefaultLoadMoreView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initView( context );

	}

	public DefaultLoadMoreView( Context context, AttributeSet attrs, int defStyleAttr )
	{
		super( context, attrs, defStyleAttr );
		initView( context );
	}

	private void initView( Context context )
	{
		// Inflates into this view, so the layout's children become direct children here and
		// findViewById below can resolve them.
		inflate( context, R.layout.more_refresh_load_more, this );
		mProgressBar = (ProgressBar) findViewById( R.id.pull_to_refresh_progress );
		loadMore = (TextView) findViewById( R.id.load_more );

	}

	@Override
	public View getFooterView()
	{
		// The view itself is the footer; list widgets add and remove this exact instance.
		return this;
	}

	@Override
	public void showPullUp()
	{
		mProgressBar.setVisibility( View.GONE );
		loadMore.setText( R.string.more_pull_to_refresh_pull_up_label );
	}

	@Override
	public void showNoMore()
	{
		mProgressBar.setVisibility( View.GONE );
		loadMore.setText( R.string.more_loading_view_no_more );
	}

	@Override
	public void showError()
	{
		mProgressBar.setVisibility( View.GONE );
		loadMore.setText( R.string.more_loading_view_net_error );
	}

	@Override
	public void showLoading()
	{
		// Loading is the only state that shows the spinner; every other state hides it with GONE,
		// so it takes no layout space.
		mProgressBar.setVisibility( View.VISIBLE );
		loadMore.setText( R.string.more_p2refresh_doing_end_refresh );
	}

}
