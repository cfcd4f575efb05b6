/*
 * Shows six trade-analysis fragments in a tabbed ViewPager, with a right-hand drawer run by
 * DrawerLayoutHelper for choosing filter conditions. Selecting a tab updates currentPosition and
 * currentFragmentName, reloads the drawer's authority, and for tabs 4 and 5 installs a callback
 * that feeds district data to the region popup. A condition chosen in the drawer is copied into
 * the current fragment's condition bean, and then that fragment is asked to load. District data is
 * queried once and cloned into main and secondary copies, and applyDistrictParams pushes the
 * chosen region to the drawer and the current fragment. initView uses the views looked up in
 * initData, so those fields must be assigned first.
 */
package com.mivaro.snwishdom.home.module.analysis.trade;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.DistrictResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.DistrictResultBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ProvinceBean;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryDistrictTask;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.DrawerLayoutHelper;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.AbstractAnalysisFragment;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.B2BFragment;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.ChannelDistributionFragment;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.PriceDistributionFragment;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.RegionDistributionFragment;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.RetailCloudFragment;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.SaleListFragment;
import com.mivaro.snwishdom.home.module.analysis.widget.SelectRegionPopupWindow;
import com.mivaro.snwishdom.home.module.compete.adapter.FragmentViewPagerAdapter;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;

/**
 * 交易情况分析走势下分析
 */
public class TradeAnalysisActivity extends HomeBaseActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DrawerLayout drawerLayout;

    /**
     * Index in this list equals tab position, and the code special-cases positions 4 (B2BFragment)
     * and 5 (RetailCloudFragment), so reordering the adds changes which tabs get region handling.
     */
    final List<AbstractAnalysisFragment> fragments = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_trade_analysis;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // authorityCache is static on AbstractAnalysisFragment and shared by all fragments, so
        // clearing it here makes the next launch load authority afresh.
        AbstractAnalysisFragment.authorityCache.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the end drawer first and consumes the key, and leaves the activity only when
        // the drawer is closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Main copy serves tab 4 and secondary copy serves tab 5. They are separate clones so a
     * checked state set in one popup does not show in the other. Both stay null until a district
     * query succeeds.
     */
    private DistrictResultBean mainDistrictResult;
    private DistrictResultBean secondDistrictResult;

    /**
     * Read by applyDistrictParams through the keys "content", "districtType" and "districtCode".
     * An empty map means no region chosen yet, and the first province is used instead.
     */
    private Map<String, String> mainDistrictParams;
    private Map<String, String> secondDistrictParams;

    DrawerLayoutHelper drawerHelper;

    /**
     * Event id 101 opens the drawer. Any other event reloads authority only when its data string
     * equals the current fragment's simple class name.
     */
    public void onSuningEvent(AnalysisAuthEvent event) {
        if (event.eventId == 101) {
            drawerLayout.openDrawer(Gravity.END);
        } else if (currentFragmentName.equals(event.data.toString())) {
            drawerHelper.loadAuthority(currentFragmentName);
        }
    }

    @Override
    protected void initView() {

        // Titles come from a string array whose order must match the fragments added below, since
        // tab i is labelled with tablist.get(i).
        List<String> tablist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.home_trade_tab_titles)));
        fragments.add(new SaleListFragment());
        fragments.add(new ChannelDistributionFragment());
        fragments.add(new RegionDistributionFragment());
        fragments.add(new PriceDistributionFragment());
        fragments.add(new B2BFragment());
        fragments.add(new RetailCloudFragment());

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getFragmentManager(), (List) fragments, tablist);

        viewPager.setAdapter(adapter);
        // With six pages and a limit of 4, up to four pages on each side of the current one are
        // kept alive. From page 0, pages 1 to 4 stay built and page 5 is created when reached.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        // A failure while building any custom tab view is only printed, so the rest of setup still
        // runs.
        try {
            for (int i = 0; i < adapter.getCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(R.layout.tablayout_item);
                if (i == 0) {
                    tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(this, R.color.home_color_ff4a37));
                }
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(tablist.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Seeds the name for tab 0 so the first loadAuthority call below has a value before any
		// tab is selected.
		currentFragmentName = this.fragments.get(0).getClass().getSimpleName();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabState(tab, true);
                currentPosition = tab.getPosition();
                AbstractAnalysisFragment analysisFragment =  TradeAnalysisActivity.this.fragments.get(currentPosition);
                currentFragmentName = analysisFragment.getClass().getSimpleName();
                drawerHelper.loadAuthority(currentFragmentName);
				// Only tabs 4 and 5 get the district callback. By the time a user selects a tab,
				// initDataCallback has been assigned further down in this method.
				if(currentPosition>3){
                    drawerHelper.setOnInitData(initDataCallback);
                }else{
                    drawerHelper.setOnInitData(null);
                }

                // Tab 4 uses the main region params and tab 5 the secondary ones. Tabs 0 to 3
                // leave the flag as it was last set.
                if (4 == currentPosition) {
                    drawerHelper.setUseMainParams(true);
                } else if (5 == currentPosition) {
                    drawerHelper.setUseMainParams(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabState(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        // The same map instances are handed to the helper and read in applyDistrictParams, so they
        // must not be replaced after this point.
        mainDistrictParams = new HashMap<>();
        secondDistrictParams = new HashMap<>();
        drawerHelper = new DrawerLayoutHelper(drawerLayout);
        drawerHelper.setMainRegionParams(mainDistrictParams);
        drawerHelper.setSecondaryRegionParams(secondDistrictParams);

        drawerHelper.loadAuthority(currentFragmentName);

        drawerHelper.setOnCheckedCallback(new DrawerLayoutHelper.OnCheckedCallback() {
            @Override
            public void onConditionSelected(AnalysisConditionBean bean) {
                 // Records a click for the current tab with its own page id and click code, plus
                 // the selected brand, department and group codes.
                 if (currentPosition == 0) {
                     MapUtils.recordClick(getString(R.string.page_id_analysis_trade_sale), getString(R.string.click_code_analysis_trade_sale_04Gz6Ps), getString(R.string.click_code_eleid_step_three), bean.getBrandCd(), bean.getDeptCd(), bean.getL2GdsGroupCd());
                } else if (1 == currentPosition) {
                     MapUtils.recordClick(getString(R.string.page_id_analysis_trade_channel), getString(R.string.click_code_analysis_trade_channel_0aKMerF), getString(R.string.click_code_eleid_step_three), bean.getBrandCd(), bean.getDeptCd(), bean.getL2GdsGroupCd());
                } else if (2 == currentPosition) {
                     MapUtils.recordClick(getString(R.string.page_id_analysis_trade_area), getString(R.string.click_code_analysis_trade_area_0EOFLEi), getString(R.string.click_code_eleid_step_three), bean.getBrandCd(), bean.getDeptCd(), bean.getL2GdsGroupCd());
                } else if (3 == currentPosition) {
                     MapUtils.recordClick(getString(R.string.page_id_analysis_trade_price), getString(R.string.click_code_analysis_trade_price_03ndbzb), getString(R.string.click_code_eleid_step_three), bean.getBrandCd(), bean.getDeptCd(), bean.getL2GdsGroupCd());
                } else if (4 == currentPosition) {
                     MapUtils.recordClick(getString(R.string.page_id_analysis_b2b), getString(R.string.click_code_analysis_b2b), getString(R.string.click_code_eleid_step_three), bean.getBrandCd(), bean.getDeptCd(), bean.getL2GdsGroupCd());
                } else if (5 == currentPosition) {
                     MapUtils.recordClick(getString(R.string.page_id_analysis_retail_cloud), getString(R.string.click_code_analysis_retail_cloud), getString(R.string.click_code_eleid_step_three), bean.getBrandCd(), bean.getDeptCd(), bean.getL2GdsGroupCd());
                }
                 // Copies seven condition fields into the current fragment's bean, then asks that
                 // fragment to load with them.
                 TradeAnalysisActivity.this.fragments.get(currentPosition).getConditionBean().setBrandCd(bean.getBrandCd());
                 TradeAnalysisActivity.this.fragments.get(currentPosition).getConditionBean().setL2GdsGroupCd(bean.getL2GdsGroupCd());
                 TradeAnalysisActivity.this.fragments.get(currentPosition).getConditionBean().setChCd(bean.getChCd());
                 TradeAnalysisActivity.this.fragments.get(currentPosition).getConditionBean().setTerCd(bean.getTerCd());
                 TradeAnalysisActivity.this.fragments.get(currentPosition).getConditionBean().setDeptCd(bean.getDeptCd());
                 TradeAnalysisActivity.this.fragments.get(currentPosition).getConditionBean().setDistrictCd(bean.getDistrictCd());
                 TradeAnalysisActivity.this.fragments.get(currentPosition).getConditionBean().setDistrictType(bean.getDistrictType());
                 TradeAnalysisActivity.this.fragments.get(currentPosition).tryLazyLoad();
            }
        });

        initDataCallback = new DrawerLayoutHelper.OnInitData() {

            @Override
            public void onPopupCreated(SelectRegionPopupWindow popupWindow) {
                loadDistrictData(popupWindow);
            }
         };


        // Prefetches districts at start with no popup. On success, applyDistrictParams runs while
        // currentPosition is 0, which clears the fragment's district code and type.
        loadDistrictData(null);
    }

    @Override
    protected void initData() {

        // The status bar colour is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBarColor(R.color.home_color_f5f5f5, true, false);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        tabLayout = findViewById(R.id.traffic_tab_layout);
        viewPager = findViewById(R.id.traffic_view_pager);

        drawerLayout = findViewById(R.id.drawer);
        // Locked closed, the drawer cannot be swiped open. It opens only through openDrawer when
        // event 101 arrives.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    private void loadDistrictData(SelectRegionPopupWindow popupWindow) {
        // The query runs only while either copy is missing. Otherwise the cached results are
        // applied straight away.
        if( mainDistrictResult ==null || secondDistrictResult == null) {
            QueryDistrictTask<DistrictResult> task = new QueryDistrictTask<>();

            task.setCallBack(new AjaxCallBackWrapper<DistrictResult>(this) {
                @Override
                public void handleResult(DistrictResult districtResult) {
                    // Only a "Y" flag, in any case, is used. Any other flag or error type leaves
                    // both results null, so a later call queries again.
                    if ("Y".equalsIgnoreCase(districtResult.returnFlag)) {
                        // The first province is marked checked before cloning, so both copies
                        // start with it selected.
                        ProvinceBean provinceBean = districtResult.query.getProvinceList().get(0);
                        provinceBean.setChecked(true);

                        TradeAnalysisActivity.this.mainDistrictResult = SerializationUtils.clone(districtResult.query);// 主区域初始化
                        TradeAnalysisActivity.this.secondDistrictResult = SerializationUtils.clone(districtResult.query);// 次级区域初始化
                        applyDistrictParams(popupWindow);
                    }

                }

                @Override
                public void handleErrorType(int type) {

                }
            });
            task.execute();
        }else{
            applyDistrictParams(popupWindow);
        }
    }



	DrawerLayoutHelper.OnInitData initDataCallback ;
	String currentFragmentName;
	int currentPosition =0;
    /**
     * Selected tabs turn red and unselected tabs grey. Relies on every tab having the custom view
     * set in initView.
     */
    private void updateTabState(TabLayout.Tab tab, boolean select) {
        TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
        if (select) {
            textView.setSelected(true);
            textView.setTextColor(ContextCompat.getColor(this, R.color.home_color_ff4a37));
        } else {
            textView.setSelected(false);
            textView.setTextColor(ContextCompat.getColor(this, R.color.home_color_666666));
        }
    }



    /**
     * Worked case: on tab 4 with mainDistrictParams empty, name and code come from the first
     * province and the type stays "PROVINCE". On tabs 0 to 3, or when the needed result is still
     * null, all three values end as null, which clears the drawer text and the fragment's district
     * filter.
     */
    public void applyDistrictParams(SelectRegionPopupWindow popupWindow) {
        String districtName = null;
        String districtType = "PROVINCE";
        String districtCode = null;
        if (4==currentPosition && mainDistrictResult !=null) {

            // The popup is null on the startup prefetch, so only the drawer text and the fragment
            // bean are updated then.
            if (null != popupWindow) {
                popupWindow.setData(mainDistrictResult);
            }

            if(null != mainDistrictParams && mainDistrictParams.size() != 0) {
                districtName = mainDistrictParams.get("content");
                districtType = mainDistrictParams.get("districtType");
                districtCode = mainDistrictParams.get("districtCode");
            }else{
                ProvinceBean provinceBean = mainDistrictResult.getProvinceList().get(0);
                districtName = provinceBean.getDistrictNm();
                districtCode = provinceBean.getDistrictCd();
            }

        } else if(5 ==currentPosition && secondDistrictResult !=null) {
            if (null != popupWindow) {
                popupWindow.setData(secondDistrictResult);
            }

            if(null != secondDistrictParams && secondDistrictParams.size() != 0) {
                districtName = secondDistrictParams.get("content");
                districtType = secondDistrictParams.get("districtType");
                districtCode = secondDistrictParams.get("districtCode");
            }else{
                ProvinceBean provinceBean = mainDistrictResult.getProvinceList().get(0);
                districtName = provinceBean.getDistrictNm();
                districtCode = provinceBean.getDistrictCd();
            }
        } else {
            districtCode = null;
            districtType = null;
        }

        drawerHelper.setRegionText(districtName,districtType,districtCode);

        // Writes into whichever fragment is current when this runs. A query finishing after a tab
        // switch therefore lands on the new tab.
        fragments.get(currentPosition).getConditionBean().setDistrictCd(districtCode);
        fragments.get(currentPosition).getConditionBean().setDistrictType(districtType);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
