/*
 * Hosts the brand configuration tabs. It reads the filter from its arguments, creates four
 * ConfigBrandTabFragment pages that share that filter, and binds them to a ViewPager linked with a
 * TabLayout. initView must have bound both views before initData runs, since initData sets the
 * adapter on them. Each tab gets a custom view whose text colour and selected state are driven by
 * updateTabStyle from the selection listener, with the first tab styled as selected up front.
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

/***
 * 配置管理
 */
public class ConfigBrandFragment extends HomeBaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentViewPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;
    private CommonConditionBean conditionBean;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's XML layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.activity_compete_config_management, null);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read under the key mConditionBean. Without arguments the bean stays null, and that
            // null is passed on to every tab.
            conditionBean = (CommonConditionBean) bundle.getSerializable("mConditionBean");
        }
        titles = new ArrayList<>();
        // Titles come from a resource array and are matched to pages by index. The array must have
        // at least as many entries as the four pages, or titles.get fails in the loop below.
        titles.addAll(Arrays.asList(getResources().getStringArray(R.array.compete_config_table_titles)));
        // Each key selects the query type in ConfigBrandTabFragment.queryCompete, so it must match
        // one of the strings that method checks.
        ConfigBrandTabFragment topBrandFragment = ConfigBrandTabFragment.newInstance("topBrandFragment", conditionBean);
        ConfigBrandTabFragment learningBrandFragment = ConfigBrandTabFragment.newInstance("learningBrandFragment", conditionBean);
        ConfigBrandTabFragment fastergrowingBrandFragment = ConfigBrandTabFragment.newInstance("fasterBrandFragment", conditionBean);
        ConfigBrandTabFragment lossBrandFragment = ConfigBrandTabFragment.newInstance("lossBrandFragment", conditionBean);
        fragments.add(topBrandFragment);
        fragments.add(learningBrandFragment);
        fragments.add(fastergrowingBrandFragment);
        fragments.add(lossBrandFragment);
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(4);
        // Runs after setupWithViewPager, so a tab already exists for each index. The custom view
        // replaces the default tab layout, so its tv_tab text has to be set here.
        for(int i=0;i<pagerAdapter.getCount();i++){
            TabLayout.Tab tab=tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tablayout_item_style_two);
            // The selection listener is added after this loop and is not called for the initial
            // tab, so the first tab's selected look is applied by hand.
            if(i==0){
                //默认选中
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(getResources().getColor(R.color.home_color_ff543c));
            }
            ((TextView)tab.getCustomView().findViewById(R.id.tv_tab)).setText(titles.get(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab,true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab,false);
            }

            // Reselecting keeps the current style.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initView() {
        tabLayout = rootView.findViewById(R.id.compete_tab_layout);
        viewPager = rootView.findViewById(R.id.compete_view_pager);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Toggles the selected state and switches between the highlight and the default text colour.
     * It depends on each tab having the custom view set in initData.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected){
        TextView tabTitle = ((TextView)tab.getCustomView().findViewById(R.id.tv_tab));
        if(isSelected){
            tabTitle.setSelected(true);
            tabTitle.setTextColor(getResources().getColor(R.color.home_color_ff543c));
        }else{
            tabTitle.setSelected(false);
            tabTitle.setTextColor(getResources().getColor(R.color.home_color_333333));
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
