/*
 * Draws a vertical picker wheel whose item views come from a WheelViewAdapter. Those views are
 * kept in an off-screen vertical LinearLayout, which onDraw paints shifted so the current item is
 * centred. Touch events go to a WheelScroller, whose callbacks feed doScroll. doScroll adds up
 * scrollOffset and turns each whole item height passed into a change of currentItem. updateItems
 * uses getItemsRange and WheelRecycle to keep only the views around the current item. Adapter
 * changes and setters go through rebuildItems, which recycles or clears the views and invalidates
 * so the next onDraw rebuilds them.
 */
package com.mivaro.supplychain.componentwiget.picktime.view;

import common.util.text.helper.StringUtils2;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;
import com.mivaro.supplychain.componentwiget.picktime.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮View
 */
public class WheelView extends View {
    /**
     * Colours for the top and bottom GradientDrawable shadows created in calculateWidth.
     */
    private static final int[] shadowColors = new int[]{-15658735, 11184810, 11184810};

    // The picker's text colours (BaseWheelPick's defaults); nothing else sets them.
    int selectedTextColor = 0xff444444, normalTextColor = 0xffdddddd;
    /**
     * Adapter index of the centred item; setCurrentItemAnimated keeps it within 0..itemCount-1.
     */
    private int currentItem = 0;

    // 可见item的数量
    private int visibleItems = 5;

    /**
     * Height of the first laid-out item view, kept once non-zero; 0 means not known yet, and
     * getItemHeight then falls back to the view height divided by visibleItems without caching it.
     */
    private int itemHeightCache = 0;
    /**
     * Pixel shift of the drawn items from their rest position; doScroll reduces it to the
     * remainder left after whole items become currentItem changes, and onFinished resets it to 0.
     */
    int scrollOffset;
    /**
     * Adapter index of the first child in itemsLayout; it may be negative or past the count when
     * empty or wrapped items are shown.
     */
    private int firstItem;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    WheelScroller scroller;
    /**
     * Set by onStarted and cleared in onFinished, so the stopped notification goes out once per
     * start.
     */
    boolean isScrolling;

    boolean cyclic = false;

    /**
     * Holds views taken out of itemsLayout so they can be reused when the visible range moves.
     */
    private WheelRecycle recycle = new WheelRecycle(this);

    private List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();
    /**
     * Notified by notifyScrollingStarted and notifyScrollingStopped, in the order they were added.
     */
    private List<OnWheelScrollListener> scrollListeners = new LinkedList<OnWheelScrollListener>();

    private List<Object> observers = new LinkedList<>();

    /**
     * Created lazily by createItemsLayout; this class is a plain View, so the layout is not its
     * child and is measured, laid out and drawn by hand.
     */
    private LinearLayout itemsLayout;

    private WheelViewAdapter viewAdapter;

    /**
     * Connects the scroller to this view: drag and fling distances reach doScroll, and the end of
     * a scroll resets the offset.
     */
    WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
        @Override
        public void onStarted() {
            isScrolling = true;
            notifyScrollingStarted();
        }

        @Override
        public void onScroll(int distance) {
            doScroll(distance);
            // Never more than one view height away from the current item.
            int height = getHeight();
            // Example: with a height of 250, an offset of 300 is cut to 250 and the fling is
            // stopped.
            if (scrollOffset > height) {
                scrollOffset = height;
                scroller.stopScrolling();
            } else if (scrollOffset < -height) {
                scrollOffset = -height;
                scroller.stopScrolling();
            }
        }

        @Override
        public void onFinished() {
            if (isScrolling) {
                notifyScrollingStopped();
                isScrolling = false;
            }
            // Resetting to 0 makes the wheel rest exactly on currentItem.
            scrollOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            // Settles on the nearest item.
            if (Math.abs(scrollOffset) > 1) {
                // Scrolls the remaining offset away with the default duration, so the nearest item
                // ends up centred.
                scroller.scroll(scrollOffset, 0);
            }
        }
    };
    /**
     * onChanged keeps the recycled views for reuse, while onInvalidated drops them and resets the
     * offset.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        public void onChanged() {
            rebuildItems(false);
        }

        public void onInvalidated() {
            rebuildItems(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        initScroller();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    /**
     * Every constructor calls this, so scroller is set before any touch or scroll call.
     */
    private void initScroller() {
        scroller = new WheelScroller(this.getContext(), scrollingListener);
    }

    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(this.getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Returns null while the item height is still 0. Example: item height 50, view height 250,
     * currentItem 10 gives first 9 with count 3, then first 8 with count 5, and stops because 250
     * is not below 250, so items 8..12. A positive scrollOffset of 30 then moves first to 7 with
     * count 6, and 30/50 adds no empty items.
     */
    private ItemsRange getItemsRange() {
        if (getItemHeight() == 0) {
            return null;
        }

        int first = currentItem;
        int count = 1;

        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2; // top + bottom items
        }

        if (scrollOffset != 0) {
            if (scrollOffset > 0) {
                first--;
            }
            count++;

            // process empty items above the first or below the second
            int emptyItems = scrollOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemsRange(first, count);
    }

    /**
     * 取当前显示item的index
     */
    public int getCurrentItem() {
        return this.currentItem;
    }

    /**
     * 获取每个item的默认高度
     */
    public int getItemHeight() {
        // Once the first child has been laid out its height is cached; before that the fallback,
        // e.g. 250/5 = 50, is computed on every call.
        if (itemHeightCache != 0) {
            return itemHeightCache;
        }

        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeightCache = itemsLayout.getChildAt(0).getHeight();
            return itemHeightCache;
        }

        return getHeight() / visibleItems;
    }

    /**
     * 获取可见item的数量
     *
     * @return the count of visible items
     */
    public int getVisibleItems() {
        return visibleItems;
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the adapter has at least one item.
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            if (updateItems()) {
                // When the set of views changed, the layout is measured again at the current width
                // and placed with 10 px of margin on each side, matching the translate below.
                calculateWidth(getWidth(), MeasureSpec.EXACTLY);
                itemsLayout.layout(0, 0, getWidth() - 20, getHeight());
            }
            // The current item sits in the middle, moved by the scroll in progress.
            canvas.save();
            // Example: currentItem 10, firstItem 8, item height 50, view height 250 gives top =
            // 2*50 + (50-250)/2 = 0, so item 10 is drawn at y 100, the middle of five slots.
            int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
            canvas.translate(10, -top + scrollOffset);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Keeps the item views of the visible range in itemsLayout; true when they changed.
     */
    private boolean updateItems() {
        // Steps: compute the wanted range, recycle the children outside it, then add missing views
        // at the top and bottom.
        ItemsRange range = getItemsRange();
        if (range == null) {
            return false;
        }
        boolean updated;
        if (itemsLayout != null) {
            // recycleItems returns the index of the first view it kept.
            int first = recycle.recycleItems(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }
        if (!updated) {
            // Even with the same first index, a different child count means views must still be
            // added.
            updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
        }
        // When the old first index lies inside the new range, items are prepended from just above
        // it up to the range start; otherwise the children start again from the range's first
        // index.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                // addItem returns true when it has nothing to add, which ends the prepending.
                if (addItem(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            firstItem = range.getFirst();
        }
        // Appends after the existing children until the layout holds range.getCount() views.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            addItem(firstItem + i, false);
        }
        return updated;
    }

    /**
     * Moves by a drag or scroll distance; every whole item passed changes the current item.
     */
    private void doScroll(int delta) {
        // Example, not cyclic: item height 50, currentItem 5, 20 items, offset becoming 80. count
        // 1, pos 4 and fixPos 30 (over half of 50) move pos to 3 and count to 2. currentItem
        // becomes 3 and the offset 80 - 100 = -20, now measured from the new centre.
        scrollOffset += delta;
        int itemHeight = getItemHeight();
        int count = scrollOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        int fixPos = scrollOffset % itemHeight;
        // A remainder of at most half an item does not pick the next item.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        // Cyclic positions wrap, e.g. -3 with 20 items becomes 17.
        if (cyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // At the ends the count is cut to the items actually passed, so the excess stays in
            // scrollOffset. Example: currentItem 1, offset 200, height 50 gives count 1, pos 0 and
            // offset 150, which onScroll then limits to the view height.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        // setCurrentItemAnimated(pos, false) sets scrollOffset to 0, so the value is saved first
        // and used to rebase the offset afterwards.
        int offset = scrollOffset;
        if (pos != currentItem) {
            setCurrentItemAnimated(pos, false);
        } else {
            invalidate();
        }
        scrollOffset = offset - count * itemHeight;
        if (scrollOffset > getHeight() && getHeight() > 0) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }

    /**
     * Scrolls by a number of items, animated over time ms (0 for the default).
     */
    public void scroll(int itemsToScroll, int time) {
        // Example: 2 items at height 50 with a current offset of 10 gives a distance of 90, so the
        // wheel ends aligned on an item.
        int distance = itemsToScroll * getItemHeight() - scrollOffset;
        scroller.scroll(distance, time);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // onMeasure always creates itemsLayout before layout; 20 px of width is left for the 10 px
        // margins on each side.
        itemsLayout.layout(0, 0, right - left - 20, bottom - top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize, heightSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (itemsLayout != null) {
            // An empty range moves every child into the recycler before the views are built again.
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange(0, 0));
        } else {
            createItemsLayout();
        }

        // Builds visibleItems/2 items on each side of the current one, prepending from the bottom.
        // Example: 5 visible and currentItem 3 add 5, 4, 3, 2, 1 in turn, so firstItem ends as 1.
        int addItems = visibleItems / 2;
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            if (addItem(i, true)) {
                break;
            }
            firstItem = i;
        }

        widthSize = calculateWidth(widthSize, widthMode);

        // Without an exact height, the height comes from the item height times visibleItems,
        // capped by the AT_MOST size.
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = calculateHeight(itemsLayout);

            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(height, heightSize);
            } else {
                heightSize = height;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 计算view的高度
     */
    private int calculateHeight(LinearLayout itemsLayout) {
        // The first child's measured height replaces the cache, so later getItemHeight calls use
        // it.
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeightCache = itemsLayout.getChildAt(0).getMeasuredHeight();
        }

        int height = itemHeightCache * visibleItems;

        // The items' total height is passed through StringUtils2.adjustHeight with 10 and 50 and
        // is never below the suggested minimum height.
        return Math.max(StringUtils2.adjustHeight(itemHeightCache, 10, 50, height), getSuggestedMinimumHeight());
    }

    /**
     * 计算view的宽度
     */
    private int calculateWidth(int widthSize, int mode) {
        int width = widthSize;

        // The shadow drawables are created once and then reused.
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        }
        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The first measure with no width limit gives the items' natural width.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        if (mode != MeasureSpec.EXACTLY) {
            // 预留的额外宽度
            width = itemsLayout.getMeasuredWidth() + 20;

            // Check against our minimum width
            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }
        // The second measure makes the items exactly the inner width, so their text lays out at
        // the width that is drawn.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 20, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    /**
     * 设置指定item的文字颜色
     *
     * @param itemIndex     item的index
     */
    private boolean addItem(int itemIndex, boolean addToBegin) {
        // true when there is nothing to add, which ends the caller's loop.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            // With no adapter or no items, nothing is added.
            return true;
        }
        int count = viewAdapter.getItemsCount();
        View view;
        // When not cyclic, indices outside the list get empty views, so the first and last items
        // can still sit in the centre.
        if (!cyclic && (itemIndex < 0 || itemIndex >= count)) {
            view = viewAdapter.getEmptyItem(null, itemsLayout);
        } else {
            // Negative cyclic indices wrap upward, e.g. -1 with 10 items becomes 9.
            int index = itemIndex;
            while (index < 0) {
                index += count;
            }
            view = viewAdapter.getItem(index % count, null, itemsLayout);
        }
        if (view == null) {
            return true;
        }
        if (addToBegin) {
            // Prepending at 0 keeps adapter order while callers walk upward.
            itemsLayout.addView(view, 0);
        } else {
            itemsLayout.addView(view);
        }
        // The colour is chosen from the unwrapped index compared with currentItem.
        setItemTextColor(view, itemIndex);
        return false;

    }

    /**
     * 设置item的文字颜色
     *
     * @param itemIndex item的index
     */
    private void setItemTextColor(View view, int itemIndex) {
        if (view == null) {
            return;
        }
        // Only a child with id R.id.text is recoloured; views without one keep their own colour.
        TextView tv = (TextView) view.findViewById(R.id.text);
        if (tv == null) {
            return;
        }
        if (itemIndex == currentItem) {
            tv.setTextColor(selectedTextColor);
        } else {
            tv.setTextColor(normalTextColor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel or one without an adapter takes the event but does not scroll.
        if (!isEnabled() || getViewAdapter() == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While dragging, the parent is asked not to take over the gesture, so a scrolling
                // container does not steal vertical moves.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isScrolling) {
                    int y = (int) event.getY() - getHeight() / 2;
                    if (y > 0) {
                        y += getItemHeight() / 2;
                    } else {
                        y -= getItemHeight() / 2;
                    }
                    int offset = y / getItemHeight();
                }
                break;
        }

        // Every event also goes to the scroller, which drives scrollingListener.
        scroller.onTouchEvent(event);
        return true;
    }

    /**
     * 重置所有数据
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        // The observer is moved to the new adapter, so only the current adapter's changes trigger
        // rebuilds.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // A full rebuild drops recycled views from the old adapter and resets the offset.
        rebuildItems(true);
    }

    /**
     * 设置当前item的index 无动画
     */
    public void setCurrentItem(int index) {
        setCurrentItemAnimated(index, false);
    }

    public void setCurrentItemAnimated(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        // Out-of-range indices are ignored when not cyclic; when cyclic they wrap, e.g. -1 → 9 and
        // 12 → 2 with 10 items.
        if (index < 0 || index >= itemCount) {
            if (!cyclic) {
                return;
            }
            while (index < 0) {
                index += itemCount;
            }
            index %= itemCount;
        }
        if (index != currentItem) {
            if (animated) {
                int itemsToScroll = index - currentItem;
                if (cyclic) {
                    // The shorter way round.
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                    }
                }
                scroll(itemsToScroll, 0);
            } else {
                // Without animation the wheel jumps straight to the item with no leftover offset.
                scrollOffset = 0;
                currentItem = index;
                // The item views are made again so the new current item takes the selected colour.
                rebuildItems(false);
            }
        }
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean isCyclic) {
        // The views are rebuilt so the ends switch between empty views and wrapped items.
        cyclic = isCyclic;
        rebuildItems(false);
    }

    /**
     * 设置可见item的数量
     */
    public void setVisibleItems(int count) {
        // Only stored; onMeasure, getItemHeight and calculateHeight read it, and this setter does
        // not request a new layout.
        visibleItems = count;
    }

    /**
     * 设置滚动动画的模式
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    /**
     * 取item是否循环滚动
     */
    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * 重绘整个view(包括所有的item)
     *
     * @param updating 是否清空所有item
     */
    public void rebuildItems(boolean updating) {
        // true drops all views, including recycled ones, and resets the offset. false moves every
        // child into the recycler, so the next onDraw adds them again with fresh colours.
        if (updating) {
            recycle.clearAll();
            if (itemsLayout != null)
                itemsLayout.removeAllViews();
            scrollOffset = 0;
        } else if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange(0, 0));
        }
        invalidate();
    }

    /**
     * 滚动停止 通知listener
     */
    protected void notifyScrollingStopped() {
        // Each scroll listener is told in turn that the wheel came to rest.
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * 滚动开始 通知listener
     */
    protected void notifyScrollingStarted() {
        // Each scroll listener is told in turn that a scroll began.
        for (OnWheelScrollListener listener : scrollListeners) {
            listener.onScrollingStarted(this);
        }
    }
}
