/*
 * Stock-analysis screen that hosts its sections in a ViewPager behind a TabLayout. initData styles
 * the shared title bar, wires the back button to finishActivity and looks up the pager and tab
 * views. initView then builds one StockAnalysisTopFragment with its title and hands both lists to
 * HomeFragmentAdapter. The tab strip is linked to the pager but hidden.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui;

import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.fragment.StockAnalysisTopFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.HomeFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  库存分析
 *
 */
public class StockAnalysisActivity extends HomeBaseActivity {

    /**
     * tab viewpage
     */
    private ViewPager viewPager;
    /**
     * 导航tab
     */
    private TabLayout tabLayout;
    private List<Fragment> fragments;
    /**
     * tab标题集合
     */
    private List<String> tabTitles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_stock_analysis;
    }

    @Override
    protected void initView() {
        // Uses viewPager and tabLayout, which are assigned only in initData, so initData has to
        // have run before this method or the adapter and tab calls below throw
        // NullPointerException.
        fragments = new ArrayList<>();
        fragments.add(new StockAnalysisTopFragment());

        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.home_stock_analysis_top));

        viewPager.setAdapter(new HomeFragmentAdapter(getFragmentManager(), fragments, tabTitles));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Hidden even though it is scrollable and linked to the pager, so the single page shows
        // without a tab strip.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_f5f5f5, true, false);
        View mTitleLayout = findViewById(com.mivaro.supplychain.componentwiget.R.id.head);
        ImageView mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.iv_back);
        mBackBtn.setImageResource(R.drawable.ic_home_back);
        mTitleLayout.setBackgroundResource(R.color.home_color_f5f5f5);
        //标题
        String title = getString(R.string.home_stock_analysis);
        TextView mTitleText = (TextView) mTitleLayout.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title);
        mTitleText.setText(title);
        mTitleLayout.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.vp_list);
        tabLayout = (TabLayout) findViewById(R.id.tab_list);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
