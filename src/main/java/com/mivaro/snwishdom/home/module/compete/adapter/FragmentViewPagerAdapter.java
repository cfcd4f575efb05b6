/*
 * Feeds a fixed list of framework Fragments and their titles to a ViewPager through
 * FragmentStatePagerAdapter.
 */
package com.mivaro.snwishdom.home.module.compete.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentViewPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private final List<T> fragments;
    private final List<String> fragmentTitles;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, List<T> fragments, List<String> fragmentTitles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.fragmentTitles = fragmentTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed in parallel with fragments, so fragmentTitles needs at least as many
        // entries.
        return fragmentTitles.get(position);
    }
}
