/*
 * A GridView whose measured height grows to fit all of its rows.
 */
package com.mivaro.snwishdom.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridview extends GridView
{
	public MyGridview(Context context)
	{
		super(context);
	}

	public MyGridview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyGridview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * MeasureSpec keeps the mode in the top two bits, so shifting right by 2 gives the largest
	 * size that fits the remaining bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 高度不受限，展开全部条目
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
