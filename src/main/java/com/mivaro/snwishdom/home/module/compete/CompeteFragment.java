/*
 * Builds a two-page tabbed screen with a right-side filter drawer. initView looks up the tab
 * strip, the pager and the drawer, and initData relies on those views, so initView has to run
 * first. initData creates the two child pages, binds them to the pager and tabs, and gives each
 * tab a custom text view. Selecting a tab restyles it, asks that page to lazy-load, and records
 * its position and class simple name. The drawer helper loads its results by that name. Events
 * with id 101 open the drawer, and other events reload it only when their data matches the current
 * page name.
 */
package com.mivaro.snwishdom.home.module.compete;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseFragment;
import com.mivaro.snwishdom.home.module.compete.adapter.FragmentViewPagerAdapter;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.CompeteAnalysisFragment;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.CompeteBaseFragment;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.LossAnalysisFragment;
import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 竞店分析
 */

public class CompeteFragment extends HomeBaseFragment {

    /**
     * 列表对象
     */
    final List<CompeteBaseFragment> fragments = new ArrayList<>();
    /**
     * 分析栏Adapter
     */
    private FragmentViewPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * ViewPager
     */
    private ViewPager viewPager;
    /**
     * Public so outside code can reach it; onPause closes it and event 101 opens it.
     */
    public DrawerLayout drawerLayout;
    /**
     * 筛选区Helper
     */
    CompeteDrawerLayoutHelper drawerHelper;
    /**
     * 当前fragment名
     */
    String currentFragmentName;
    /**
     * 当前Fragment位置
     */
    int currentPosition = 0;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with no parent, so it is not attached to a container here.
        return inflater.inflate(R.layout.fragment_compete, null);
    }

    @Override
    protected void initData() {
        //加载Tab标题
        List<String> strings = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.home_compete_tab_titles)));
        //加载Pager数据
        fragments.add(new CompeteAnalysisFragment());
        // List order is tab order and must match the title array order; index 0 is the page shown
        // first, whose name is recorded next.
        fragments.add(new LossAnalysisFragment());
        //记录当前fragment名
        currentFragmentName = fragments.get(0).getClass().getSimpleName();
        //设置适配器
        pagerAdapter = new FragmentViewPagerAdapter<CompeteBaseFragment>(getChildFragmentManager(), fragments, strings);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //设置TabLayout
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // Any failure here, such as a null tab, a missing tv_tab or fewer titles than pages, is
        // caught and logged, and the remaining tabs go unstyled. With two pages, tab 0 gets bold
        // 16sp dark text and tab 1 only gets its title, keeping the default look of the custom
        // layout.
        try {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(R.layout.tablayout_item);
                //设置默认选中并且设置参数
                if (i == 0) {
                    tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_222222));
                }

                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(strings.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // drawerHelper is only created below, but this listener reads it only when a tab is later
        // selected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                //懒加载数据
                fragments.get(tab.getPosition()).tryLazyLoad();
                //记录当前fragment位置
                currentPosition = tab.getPosition();
                //记录当前fragment名
                CompeteBaseFragment fragment = fragments.get(currentPosition);
                currentFragmentName = fragment.getClass().getSimpleName();
                // Reloads the drawer's results for the page now shown, keyed by its simple class
                // name.
                drawerHelper.loadResult(currentFragmentName);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //初始化筛选栏
        drawerHelper = new CompeteDrawerLayoutHelper(drawerLayout);
        // Initial load for page 0, whose name was recorded before the adapter was set.
        drawerHelper.loadResult(currentFragmentName);
        drawerHelper.setCheckedCallback(new DrawerCheckedCallback(this));
    }

    /**
     * Selected tabs get 16sp bold text in color 222222, unselected ones 15sp normal text in
     * 666666. The first-tab styling in initData repeats the selected branch, so the two must be
     * changed together.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        if (selected) {
            textView.setSelected(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_222222));
        } else {
            textView.setSelected(false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.home_color_666666));
        }
    }


    @Override
    protected void initView() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.compete_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.compete_view_pager);
        drawerLayout = (DrawerLayout)rootView.findViewById(R.id.drawer);
        //关闭手势滑动
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //监听DrawerLayout布局完成事件
        drawerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself on the first pre-draw and returns false, which cancels only that
                // one draw pass; later passes draw normally.
                drawerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public String getPageName() {
        // Returns null as the page name.
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the end drawer when the fragment pauses, so it is not still open when the
        // fragment comes back.
        if(drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)){
            drawerLayout.closeDrawers();
        }
    }

    public void onSuningEvent(CompeteDrawerLayoutEvent competeDrawerLayoutEvent){
        // Id 101 opens the end drawer. Any other id treats data as a page name:
        // "LossAnalysisFragment" reloads the drawer only while that page is current.
        if(competeDrawerLayoutEvent.eventId == 101){
            drawerLayout.openDrawer(GravityCompat.END);
        }else {
            if(currentFragmentName!= null && currentFragmentName.equals(competeDrawerLayoutEvent.data.toString())) {
                drawerHelper.loadResult(currentFragmentName);
            }
        }
    }

    /**
     * Static, so it keeps an explicit reference to the fragment instead of an implicit
     * outer-instance one. It is passed to the drawer helper as its checked callback.
     */
    static class DrawerCheckedCallback implements CompeteDrawerLayoutHelper.OnCheckedCallback {
        final CompeteFragment fragment;

        DrawerCheckedCallback(CompeteFragment fragment) {
            this.fragment = fragment;
        }
    }
}
