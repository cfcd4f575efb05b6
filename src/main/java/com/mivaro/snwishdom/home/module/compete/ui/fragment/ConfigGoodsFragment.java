/*
 * Builds a four-page tab screen. The condition bean is read from the arguments, and four
 * ConfigGoodsTabFragment pages are created, each with its own key and the same bean. The pages are
 * bound with titles from a string array to a ViewPager and TabLayout. Each tab gets a custom view
 * whose selected flag and text color follow the current selection.
 */
package com.mivaro.snwishdom.home.module.compete.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseFragment;
import com.mivaro.snwishdom.home.module.compete.adapter.FragmentViewPagerAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 支持商品
 *
 */

public class ConfigGoodsFragment extends HomeBaseFragment implements View.OnClickListener {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * List order sets tab order: index 0 to 3 pair with the entries of compete_config_goods_titles
     * at the same index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;
    private static final String PROMOTION_DATA = "mConditionBean";

    private CommonConditionBean conditionBean;


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments conditionBean stays null and every tab page receives null.
            conditionBean = (CommonConditionBean) bundle.getSerializable(PROMOTION_DATA);
        }
        titles = new ArrayList<String>();
        titles.addAll(Arrays.asList(getResources().getStringArray(R.array.compete_config_goods_titles)));

        // Each page gets a distinct key and the same conditionBean instance.
        ConfigGoodsTabFragment topGoodsFragment = ConfigGoodsTabFragment.newInstance("topGoodsFragment",conditionBean);
        ConfigGoodsTabFragment learningGoodsFragment = ConfigGoodsTabFragment.newInstance("learningGoodsFragment",conditionBean);
        ConfigGoodsTabFragment fasterGoodsFragment = ConfigGoodsTabFragment.newInstance("fasterGoodsFragment",conditionBean);
        ConfigGoodsTabFragment lossGoodsFragment = ConfigGoodsTabFragment.newInstance("lossGoodsFragment",conditionBean);

        fragments.add(topGoodsFragment);
        fragments.add(learningGoodsFragment);
        fragments.add(fasterGoodsFragment);
        fragments.add(lossGoodsFragment);


        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With four pages a limit of 4 keeps every page inside the offscreen range, so pages
        // switched away from keep their views.
        viewPager.setOffscreenPageLimit(4);
        // titles.get(i) is read for each index up to the adapter's count, so the string array
        // needs an entry for every page.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tablayout_item_style_two);
            // Tab 0 is styled by hand because the listener below is added after
            // setupWithViewPager, when the first tab is already selected, so onTabSelected never
            // fires for it.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(
                        getResources().getColor(R.color.home_color_ff543c));
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(titles.get(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }
        });
    }

    @Override
    protected void initView() {
        // initData uses these two views, so they must be looked up before initData runs.
        tabLayout = (TabLayout) rootView.findViewById(R.id.compete_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.compete_view_pager);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_compete_config_management, null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Keep these colors in step with the hand styling of tab 0 in initData, or the first tab looks
     * different until it is reselected.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        final TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        if (isSelected) {
            tvTab.setSelected(true);
            tvTab.setTextColor(getResources().getColor(R.color.home_color_ff543c));
        } else {
            tvTab.setSelected(false);
            tvTab.setTextColor(getResources().getColor(R.color.home_color_333333));
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
