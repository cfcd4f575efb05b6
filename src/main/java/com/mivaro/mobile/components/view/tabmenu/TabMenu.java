/*
 * A horizontally scrolling strip of tabs. setData rebuilds one MenuItemView per MenuItem inside
 * menuLayout and selects the first. selectItem marks one tab selected and posts a message that
 * MyHandler turns into a smooth scroll to that tab's left edge. A tab click runs selectItem and
 * then informs the outside listener. setItemStyleFactory and setStyle must be called before
 * setData to affect the views it builds.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.mobile.components.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class TabMenu extends LinearLayout {

    OnItemClickListener itemClickListener;
    HorizontalScrollView scrollView;
    LinearLayout menuLayout;

    private ItemStyleFactory itemStyleFactory;
    private int style;
    private MyHandler handler;

    public TabMenu(Context context) {
        super(context);
        initView();
    }

    public TabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(View.inflate(getContext(), R.layout.cpt_common_menu_title_all, null), layoutParams);
        scrollView = (HorizontalScrollView) findViewById(R.id.common_title_scroll_tab);
        menuLayout = (LinearLayout) findViewById(R.id.common_title_menu_layout);
        handler = new MyHandler(this);
    }

    /**
     * Sums the widths of the tabs before position, capped at the child count: widths 100, 120 and
     * 80 give 220 for position 2 and 300 for position 5. Tabs not yet laid out count as 0.
     */
    private int getOffsetBefore(int position) {
        int width = 0;
        for (int i = 0; i < position && i < menuLayout.getChildCount(); i++) {
            width += ((MenuItemView) menuLayout.getChildAt(i)).getWidth();
        }
        return width;
    }

    public void setData(List<MenuItem> itemList) {
        // A null or empty list returns early and leaves the current tabs in place.
        if (itemList == null) {
            return;
        }

        int count = itemList.size();

        if (count < 1) {
            return;
        }
        if (menuLayout != null) {
            menuLayout.removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            MenuItem item = itemList.get(i);
            // Falls back to the default factory when none was set.
            if (itemStyleFactory == null) {
                itemStyleFactory = new ItemStyleFactory();
            }
            MenuItemView view = itemStyleFactory.createItemView(getContext(), style);
            view.setIndex(i);
            view.setMenuItem(item);
            view.initView();
            // A click first updates the selection and scroll, then reaches the outside listener
            // with the same index.
            view.setmOnMenuTabClick(new OnMenuItemClick() {
                @Override
                public void onItemClick(int position) {
                    selectItem(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            menuLayout.addView(view, i);
        }
        selectItem(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemStyleFactory(ItemStyleFactory itemStyleFactory) {
        this.itemStyleFactory = itemStyleFactory;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * A position outside the range leaves every tab unselected, and the scroll still goes to the
     * summed width.
     */
    public void selectItem(int position) {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            MenuItemView itemView = (MenuItemView) menuLayout.getChildAt(i);
            if (position == i) {
                itemView.setSelectedState(true);
            } else {
                itemView.setSelectedState(false);
            }
        }
        // The scroll runs in a later handler message instead of inline; 1002 is the code MyHandler
        // matches.
        Message msg = new Message();
        msg.obj = position;
        msg.what = 1002;
        handler.sendMessage(msg);
    }

    /**
     * Keeps only a weak reference to the menu, so queued messages do not keep the view reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<TabMenu> menuRef;

        MyHandler(TabMenu menu) {
            menuRef = new WeakReference<>(menu);
        }

        @Override
        public void handleMessage(Message msg) {
            TabMenu menu = menuRef.get();
            switch (msg.what) {
                case 1002:
                    int un = (int) msg.obj;
                    int distance = menu.getOffsetBefore(un);
                    if (menu.scrollView != null) {
                        menu.scrollView.smoothScrollTo(distance, 0);
                    }
            }
        }
    }
}
