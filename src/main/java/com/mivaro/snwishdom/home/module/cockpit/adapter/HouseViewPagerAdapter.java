/*
 * Pages the cockpit screen through a fixed list of fragments built by the caller. Each page
 * position returns the fragment at that index in the list.
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.mivaro.snwishdom.home.module.cockpit.fragment.HouseBaseFragment;

import java.util.List;

/**
 * 作战舱ViewPager适配器
 */

public class HouseViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<HouseBaseFragment> fragments;

    /**
     * The titles list is accepted but not stored.
     */
    public HouseViewPagerAdapter(FragmentManager fm, List<HouseBaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing instance instead of creating one; the state pager may destroy and
        // restore it as pages scroll.
        return fragments.get(position);
    }
}
