/*
 * Feeds a ViewPager from a fixed list of Fragment pages and matching titles. As a
 * FragmentStatePagerAdapter, it may destroy off-screen fragments and keep only their saved state.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * <p>描述：Viewpager适配器</p>
 */

public class FragmentTrafficPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;


    public FragmentTrafficPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as fragments, because positions run up to
        // fragments.size() - 1.
        return titles.get(position);
    }


}
