/*
 * Shows three pages in a tab pager, with an end-side drawer whose content follows the page on
 * screen. initView finds the tab layout, pager and drawer, and initData uses those views to build
 * the pages, wire the tabs and create the drawer helper, so initView has to run first. Selecting a
 * tab restyles the titles and lazy-loads that page. It also hands the page's class simple name to
 * the drawer helper as the current tag. onSuningEvent opens the drawer or reloads it for that tag,
 * and onPause closes it.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.graphics.Typeface;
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
import com.mivaro.snwishdom.home.module.cockpit.adapter.HouseViewPagerAdapter;
import com.mivaro.snwishdom.home.module.cockpit.fragment.CoreHouseNewFragment;
import com.mivaro.snwishdom.home.module.cockpit.fragment.DatagramFragment;
import com.mivaro.snwishdom.home.module.cockpit.fragment.HouseBaseFragment;
import com.mivaro.snwishdom.home.module.cockpit.fragment.TopHouseNewFragment;
import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HouseFragment extends HomeBaseFragment {
    public DrawerLayout drawerLayout;
    /**
     * Page list shared by the adapter and the tab listener. Index i here matches tab position i,
     * so the listener can look up pages by position.
     */
    List<HouseBaseFragment> fragments = new ArrayList<>();
    HouseDrawerLayoutHelper drawerHelper;
    /**
     * Simple class name of the page on screen. It is the key for the drawer helper's authority
     * load and is compared with event data in onSuningEvent.
     */
    String currentTag;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HouseViewPagerAdapter pagerAdapter;
    int currentIndex = 0;

    @Override
    protected void initData() {
        List<String> titles = new ArrayList<>();
        String[] ary = getResources().getStringArray(R.array.home_house_table_titles_new);
        titles.addAll(Arrays.asList(ary));

        fragments.add(new DatagramFragment());
        fragments.add(new CoreHouseNewFragment());
        fragments.add(new TopHouseNewFragment());

        // Starts as the first page's simple name, e.g. DatagramFragment, because tab 0 shows first
        // and no selection event has fired yet.
        currentTag = fragments.get(0).getClass().getSimpleName();

        pagerAdapter = new HouseViewPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // destroy page state.
        viewPager.setOffscreenPageLimit(3);
        // Gives each tab the custom title view. titles must have at least as many entries as the
        // adapter has pages, or titles.get(i) throws.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            tab.setCustomView(R.layout.tablayout_item);
            // The selection listener is registered after this loop, so the first tab's selected
            // style is applied by hand here, matching updateTabStyle(tab, true).
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(getResources().getColor(R.color.home_color_222222));
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(titles.get(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                // Pages load lazily: a page is asked to load only when its tab is chosen.
                fragments.get(tab.getPosition()).tryLazyLoad();
                currentIndex = tab.getPosition();
                HouseBaseFragment frag = fragments.get(currentIndex);
                currentTag = frag.getClass().getSimpleName();
                drawerHelper.loadAuthorityResult(currentTag);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //初始化侧滑按钮
        drawerHelper = new HouseDrawerLayoutHelper(drawerLayout);
        // Loads the drawer for the first page right away, since no tab selection has happened to
        // do it.
        drawerHelper.loadAuthorityResult(currentTag);
        drawerHelper.setCheckedCallback(new DrawerCheckedCallback(this));
    }

    @Override
    protected void initView() {

        tabLayout = (TabLayout) rootView.findViewById(R.id.house_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.house_view_pager);

        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.home_drawer);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); //禁止滑动
        //只拦截首次绘制
        drawerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener before returning false cancels only the first draw pass;
                // later passes draw normally.
                drawerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the end drawer when the fragment leaves the foreground, so it is not found open
        // on return.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Event id 101 opens the end drawer. Any other event reloads the drawer only when its data, as
     * a string, equals the current page's tag, so events for pages not on screen are ignored.
     */
    public void onSuningEvent(HouseDrawerLayoutEvent event) {
        if (event.eventId == 101) {
            drawerLayout.openDrawer(GravityCompat.END);
        } else {
            if (currentTag != null && currentTag.equals(event.data.toString())) {
                drawerHelper.loadAuthorityResult(currentTag);
            }
        }

    }


    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_house, null);
        return contentView;
    }

    /**
     * Selected titles get 16sp bold with the home_color_222222 colour, and unselected ones get
     * 15sp normal with home_color_666666. Both paths also set the view's selected state, so
     * state-based drawables follow the tab.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        TextView title = (TextView) (tab.getCustomView().findViewById(R.id.tv_tab));
        if (isSelected) {
            title.setSelected(true);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextColor(getResources().getColor(R.color.home_color_222222));
        } else {
            title.setSelected(false);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextColor(getResources().getColor(R.color.home_color_666666));

        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Static nested class, so the callback reaches the fragment only through the field set in its
     * constructor.
     */
    static class DrawerCheckedCallback implements HouseDrawerLayoutHelper.OnCheckedCallback {
        final HouseFragment fragment;

        DrawerCheckedCallback(HouseFragment fragment) {
            this.fragment = fragment;
        }
    }
}
