/*
 * Shows two guide pages in a ViewPager, reachable through the router path on the class. Once the
 * last page is created, the adapter sets this activity as the click listener of the enter image.
 * Tapping it stores the current app version name under the "app_version_name" preference and calls
 * autoLogin(null). The back key ends the whole process instead of returning to an earlier screen.
 */
package com.mivaro.snwishdom.login.base.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;
import com.mivaro.snwishdom.login.R;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/login/ui/GuideActivity")
public class GuideActivity extends AbsSnWisdomActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * ViewPager引导页适配器
     *
     */
    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * Page views in display order; the views themselves also serve as the page keys.
         */
        private List<View> pageViews;
        private View.OnClickListener clickListener;

        public ViewPagerAdapter(List<View> pageViews, View.OnClickListener clickListener) {
            this.pageViews = pageViews;
            this.clickListener = clickListener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for the same position.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position), 0);
            if (position == pageViews.size() - 1) {
                // findViewById runs on the activity, so it finds iv_enter only because the last
                // page's view was just added to the ViewPager inside the activity's layout.
                findViewById(R.id.iv_enter).setOnClickListener(clickListener);
            }
            // Returning the view itself is what lets isViewFromObject match pages by identity.
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state, and restoreState has nothing to read.
            return null;
        }
    }

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private List<View> pages;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        MapUtils.putPref(this, "snzd", "app_version_name", Utility.getVersionName(this));
        autoLogin(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(true, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                finishActivity();
                // Exiting right after finishing ends the process; any exception is only printed
                // and the key still counts as handled.
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        // 初始化引导图片列表
        LayoutInflater mLi = LayoutInflater.from(this);
        // Two pages, so index 1 is the last page, the one whose enter image gets the listener.
        pages = new ArrayList<>();
        pages.add(mLi.inflate(R.layout.layout_guide_page_one, null));
        pages.add(mLi.inflate(R.layout.layout_guide_page_two, null));
        adapter = new ViewPagerAdapter(pages, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {

    }
}
