/*
 * Feeds a ViewPager from a list of fragments and titles. The constructor first removes those same
 * fragment instances from the FragmentManager, before the pager takes them over.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    private FragmentManager fragmentManager;

    public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);

        this.fragments = fragments;
        this.titles = titles;
        this.fragmentManager = fm;
        if (this.fragments != null) {
            //remove fragment
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            // commit() is asynchronous. Executing pending transactions here makes the removals
            // finish before the pager begins adding pages.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();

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
        return titles.get(position);
    }

}
