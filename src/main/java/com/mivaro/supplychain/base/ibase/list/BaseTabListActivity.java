/*
 * Base activity for a titled screen of swipeable tabs, each tab being a BaseTabListFragment
 * supplied by the subclass. initData builds the header and finds the tab strip and the pager.
 * initView then attaches a pager adapter and links the tabs to it, so initData must run first or
 * both fields are still null. The number of tabs follows getTabTitles, and each tab's fragment
 * comes from getFragment.
 */
package com.mivaro.supplychain.base.ibase.list;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivaro.supplychain.base.R;
import com.mivaro.supplychain.base.ibase.net.AbsSupplyChainNetActivity;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;

/***********
 *
 * <p>描述:具有页签切换的通用页面
 *
 ***********/
public abstract class BaseTabListActivity extends AbsSupplyChainNetActivity implements IBaseTabList {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected HeaderBuilder headerBuilder;

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_tab_list;
    }

    @Override
    protected void initView() {
        viewPager.setAdapter(new BaseViewPagerAdapter(getFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
        initHeader();

        tabLayout = (TabLayout) findViewById(R.id.base_tab);
        viewPager = (ViewPager) findViewById(R.id.base_pager);

    }

    @Override
    public String getPageName() {
        return null;
    }

    protected void initHeader(){
        headerBuilder = new HeaderBuilder(this);
        headerBuilder.setTitle(getHeaderTitle());
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private class BaseViewPagerAdapter extends FragmentPagerAdapter {

        BaseViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null title list yields zero pages and no tabs. Otherwise the page count equals the
            // number of titles, so getFragment must handle every index below that size.
            return getTabTitles() == null ? 0 : getTabTitles().size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a fragment only when none is already kept for that
            // position, so getFragment is not called again each time a tab is revisited.
            return getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitles().get(position);
        }
    }
}
