/*
 * Shows competitor configuration details as one or four ConfigDetailFragment pages in a ViewPager
 * under a TabLayout. initData reads the intent extras "type", "config" and "commonConditionBean",
 * picks the header title and the starting tab from the type, and looks up the tab layout and
 * pager. initView relies on those fields to build the tab titles, create the fragments and wire
 * the pager to the tabs. When config is "2" only one fragment is created and the tab strip is
 * hidden; otherwise four fragments get the same arguments and differ only in their tag name.
 * updateTabStyle keeps tab text colour in step with selection.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.compete.adapter.FragmentViewPagerAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.ConfigDetailFragment;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 竞争配置详情
 */

public class ConfigDetailActivity extends HomeBaseActivity {
    private HeaderBuilder header;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * Pages handed to the pager adapter in order, so a page's index here is its tab position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;
    private String title;
    private String pageType;
    private String configType;
    /**
     * Tab to open on, from 0 to 3, set from the page type in initData; for example
     * "learningGoodsFragment" gives 1.
     */
    private int selectedIndex;
    private ConfigDetailFragment firstFragment;
    private ConfigDetailFragment secondFragment;
    private ConfigDetailFragment thirdFragment;
    private ConfigDetailFragment fourthFragment;
    private CommonConditionBean conditionBean;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_compete_config_detail;
    }

    @Override
    protected void initView() {
        titles = new ArrayList<>();
        // This is the same title literal that initData assigns to all four brand page types, so
        // brand pages take this title array and goods pages fall through to the else branch.
        if (title.equals("\u7ade\u4e89\u54c1\u724c\u914d\u7f6e\u8be6\u60c5")){
            titles.addAll(Arrays.asList(getResources().getStringArray(R.array.compete_config_table_titles)));
        }else {
            // configType "2" uses its own title array, matching the single-page layout built
            // below.
            if (configType.equals("2")){
                titles.addAll(Arrays.asList(getResources().getStringArray(R.array.compete_monitor_goods_titles)));
            }else {
                titles.addAll(Arrays.asList(getResources().getStringArray(R.array.compete_config_goods_titles)));
            }
        }
        // With config "2" only one page is created, so the tab strip is hidden.
        if (configType.equals("2")){
            tabLayout.setVisibility(View.GONE);
            firstFragment = ConfigDetailFragment.newInstance("firstFragment", pageType,conditionBean,configType);
            fragments.add(firstFragment);
        }else {
            tabLayout.setVisibility(View.VISIBLE);
            firstFragment = ConfigDetailFragment.newInstance("firstFragment", pageType,conditionBean,configType);
            secondFragment = ConfigDetailFragment.newInstance("secondFragment", pageType,conditionBean,configType);
            thirdFragment = ConfigDetailFragment.newInstance("thirdFragment", pageType,conditionBean,configType);
            fourthFragment = ConfigDetailFragment.newInstance("fourFragment", pageType,conditionBean,configType);
            fragments.add(firstFragment);
            fragments.add(secondFragment);
            fragments.add(thirdFragment);
            fragments.add(fourthFragment);
        }
        pagerAdapter = new FragmentViewPagerAdapter(getFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of four keeps every other page alive once created, so switching between the four
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after it. The loop runs once per adapter page, one or four times. Only the tab at
        // selectedIndex is highlighted here, because the selection listener is not attached yet.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tablayout_item_style_two);
            if (i == selectedIndex) {
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                text.setTextColor(getResources().getColor(R.color.home_color_ff543c));
            }
            TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            text.setText(titles.get(i));
        }

        // The listener switches the highlight from the old tab to the new one each time the
        // selection changes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting the starting tab after the listener is attached moves the pager to that page
        // and restyles the tabs. When selectedIndex is 0, tab 0 is already selected, so only the
        // empty onTabReselected runs; the loop above has already styled that tab. This step is
        // skipped when the tabs are hidden.
        if (!configType.equals("2")){
            tabLayout.getTabAt(selectedIndex).select();
        }

    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        // pageType and configType are dereferenced below without a null check, so the launching
        // intent must supply both "type" and "config".
        pageType = getIntent().getStringExtra("type");
        configType = getIntent().getStringExtra("config");
        conditionBean = (CommonConditionBean) getIntent().getSerializableExtra("commonConditionBean");
        // Each page type sets a title and a starting tab. The four brand types share one title,
        // and the goods types pick one of two titles by configType. In both groups the index
        // follows the order top, learning, faster, loss, from 0 to 3.
        if (pageType.equals("topBrandFragment")) {
            title = "\u7ade\u4e89\u54c1\u724c\u914d\u7f6e\u8be6\u60c5";
            selectedIndex = 0;
        }else if (pageType.equals("learningBrandFragment")){
            title = "\u7ade\u4e89\u54c1\u724c\u914d\u7f6e\u8be6\u60c5";
            selectedIndex = 1;
        }else if (pageType.equals("fasterBrandFragment")){
            title = "\u7ade\u4e89\u54c1\u724c\u914d\u7f6e\u8be6\u60c5";
            selectedIndex = 2;
        }else if (pageType.equals("lossBrandFragment")){
            title = "\u7ade\u4e89\u54c1\u724c\u914d\u7f6e\u8be6\u60c5";
            selectedIndex = 3;
        }else if (pageType.equals("topGoodsFragment")){
            if (configType.equals("2")){
                title = "\u5df2\u76d1\u63a7\u5546\u54c1";
            }else {
                title = "\u7ade\u4e89\u5546\u54c1\u914d\u7f6e\u8be6\u60c5";
            }
            selectedIndex = 0;
        }else if (pageType.equals("learningGoodsFragment")){
            if (configType.equals("2")){
                title = "\u5df2\u76d1\u63a7\u5546\u54c1";
            }else {
                title = "\u7ade\u4e89\u5546\u54c1\u914d\u7f6e\u8be6\u60c5";
            }
            selectedIndex = 1;
        }else if (pageType.equals("fasterGoodsFragment")){
            if (configType.equals("2")){
                title = "\u5df2\u76d1\u63a7\u5546\u54c1";
            }else {
                title = "\u7ade\u4e89\u5546\u54c1\u914d\u7f6e\u8be6\u60c5";
            }
            selectedIndex = 2;
        }else if (pageType.equals("lossGoodsFragment")){
            if (configType.equals("2")){
                title = "\u5df2\u76d1\u63a7\u5546\u54c1";
            }else {
                title = "\u7ade\u4e89\u5546\u54c1\u914d\u7f6e\u8be6\u60c5";
            }
            selectedIndex = 3;
        }
        //header处理
        header = new HeaderBuilder(this);
        final ImageView imageView = (ImageView) header.headView.findViewById(R.id.iv_back);
        imageView.setImageResource(R.drawable.ic_home_back);
        header.setTitle(title);
        // The back button closes the screen through finishActivity.
        header.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finishActivity();
            }
        });
        // These views are looked up here so that initView can use them.
        tabLayout=(TabLayout) findViewById(R.id.compete_tab_layout);
        viewPager=(ViewPager) findViewById(R.id.compete_view_pager);
    }

    /**
     * Needs the custom view with tv_tab that initView sets on every tab. The selected tab gets the
     * highlight colour and selected state; any other tab goes back to the default text colour.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        if (selected) {
            text.setSelected(true);
            text.setTextColor(getResources().getColor(R.color.home_color_ff543c));
        } else {
            text.setSelected(false);
            text.setTextColor(getResources().getColor(R.color.home_color_333333));
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
