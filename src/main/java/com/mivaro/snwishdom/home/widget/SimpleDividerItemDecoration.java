/*
 * Draws a divider drawable under each visible child of a RecyclerView, on top of the children.
 * Each divider starts at the child's bottom plus its bottom margin and is as tall as the
 * drawable's intrinsic height. When inset is on, dividers are shortened by item_padding_left on
 * both sides. The first visible child's divider is the exception and spans the full width while
 * firstItemPassed is false.
 */
package com.mivaro.snwishdom.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.snwishdom.home.R;

/**
 * <p>
 * 线列表分割实体
 * <p>
 */

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

	boolean firstItemPassed = false;
	boolean inset = false;

	private Drawable divider;

	private int insetSize = 0;

	public SimpleDividerItemDecoration(Context context, boolean inset) {
		divider = context.getResources().getDrawable(R.drawable.simple_divide_line);
		this.inset = inset;
		if (this.inset) {
			insetSize = context.getResources().getDimensionPixelSize(R.dimen.item_padding_left);
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int left_inset = left + insetSize;
		int right_inset = right - insetSize;
		// Clamping stops the inset divider from getting a negative width when the list is narrower
		// than two insets. For a width of 1080 with no padding and a 48 px inset, the divider
		// spans 48 to 1032.
		right_inset = (right_inset < left_inset) ? left_inset : right_inset;

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);

			int left2 = 0;
			int right2 = 0;
			// Index 0 is the first attached child, not adapter position 0. After scrolling, the
			// full-width divider therefore goes to whichever item is attached first.
			if (i == 0 && inset && !firstItemPassed) {
				left2 = left;
				right2 = right;
			} else if (!inset) {
				left2 = left;
				right2 = right;
			} else {
				left2 = left_inset;
				right2 = right_inset;
			}

			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();

			divider.setBounds(left2, top, right2, bottom);
			divider.draw(c);
		}
	}
}
