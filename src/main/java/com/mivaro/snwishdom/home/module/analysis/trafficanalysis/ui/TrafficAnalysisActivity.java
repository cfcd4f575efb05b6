/*
 * Runs the traffic analysis screen: three fragments in a ViewPager tied to a TabLayout, plus an
 * end-side drawer whose filter choices are pushed into the current fragment. initData looks up the
 * views, then initView builds the pages, selects the starting tab and creates the
 * DrawerLayoutHelper. currentTabIndex and currentFragmentName track the shown tab, and the
 * fragment's simple class name keys both drawer authority loading and the static
 * AbstractAnalysisFragment.authorityCache. Two event handlers open or refresh the drawer and
 * switch to the conversion tab when a date event arrives.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.DrawerLayoutHelper;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.AbstractAnalysisFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter.FragmentTrafficPagerAdapter;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.event.TrafficTopDateEvent;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.fragment.TrafficAnalysisConversionFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.fragment.TrafficAnalysisSurveyFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.fragment.TrafficAnalysisTopFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 流量分析主页面
 */
public class TrafficAnalysisActivity extends HomeBaseActivity {

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * 流量分析三个Fragment集合，包括：流量概况、流量排行、流量转化
     */
    final List<AbstractAnalysisFragment> fragments = new ArrayList<>();

    /**
     * Always 0, 1 or 2, an index into fragments; it picks the click code to record and which
     * fragment receives the drawer's filter values.
     */
    int currentTabIndex = 0;
    /**
     * 辅助右侧抽屉
     */
    private DrawerLayoutHelper drawerLayoutHelper;
    /**
     * 当前显示的fragmentName，用来确定是哪个权限
     */
    String currentFragmentName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_traffic_analysis;
    }

    /**
     * 设置 ViewPage滑动并显示相应的 Tab ，显示时设置当前fragment的名字
     */
    private void trackPageState(int index) {
        // setupWithViewPager links tabs and pager, so selecting the tab also moves the ViewPager;
        // getTabAt returns null for an index outside 0..2, which requireNonNull turns into a
        // NullPointerException.
        Objects.requireNonNull(tabLayout.getTabAt(index)).select();
        // The simple class name is the key into authorityMap and is compared with event.data, so
        // renaming a fragment class changes these keys.
        currentFragmentName = fragments.get(index).getClass().getSimpleName();
        currentTabIndex = index;
        // Registered after select(), so the select on the first call from initView never reaches
        // this listener while drawerLayoutHelper is still null. On later calls, select() fires
        // listeners added by earlier calls, and they reload drawer authority for the newly shown
        // tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabIndex = tab.getPosition();
                AbstractAnalysisFragment fragment = fragments.get(currentTabIndex);
                currentFragmentName = fragment.getClass().getSimpleName();
                //加载抽屉权限配置
                drawerLayoutHelper.loadAuthority(currentFragmentName);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // authorityCache is static on AbstractAnalysisFragment, so without this its entries would
        // outlive this activity and carry over to the next instance.
        AbstractAnalysisFragment.authorityCache.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 抽屉打开时，返回键先关闭抽屉
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSuningEvent(AnalysisAuthEvent event) {
        // eventId 101 only opens the drawer, which works from code even though the drawer is
        // locked closed. Any other id reloads authority only when event.data names the shown
        // fragment, so data must be non-null. For example, data "TrafficAnalysisTopFragment"
        // reloads while tab 1 is shown and does nothing on tab 0.
        if (event.eventId == 101) {
            drawerLayout.openDrawer(Gravity.END);
        } else if (currentFragmentName.equals(event.data.toString())) {
            drawerLayoutHelper.loadAuthority(currentFragmentName);
        }
    }

    @Override
    protected void initView() {
        // Titles are matched to pages by position, so the string array must list them in the same
        // order as the fragments are added below.
        ArrayList<String> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.home_traffic_tab_titles)));
        // The add order fixes the indexes used elsewhere: 0 is the survey page, 1 the top page and
        // 2 the conversion page, which the drawer callback reaches directly through
        // fragments.get(2).
        fragments.add(new TrafficAnalysisSurveyFragment());
        fragments.add(new TrafficAnalysisTopFragment());
        fragments.add(new TrafficAnalysisConversionFragment());
        FragmentTrafficPagerAdapter adapter = new FragmentTrafficPagerAdapter<>(getFragmentManager(), (List) fragments, titles);
        viewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 means the pager never destroys an off-screen page
        // once it has been created.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Only an "index" extra of 1 opens tab 1; a missing extra, 0 or any other value such as 2
        // opens tab 0.
        if (getIntent().getIntExtra("index", 0) == 1) {
            trackPageState(1);
        } else {
            trackPageState(0);
        }
        // Created after trackPageState so that currentFragmentName is already set for the first
        // loadAuthority call. initView also uses drawerLayout, viewPager and tabLayout, which only
        // initData assigns, so initData must run first.
        drawerLayoutHelper = new DrawerLayoutHelper(drawerLayout);
        drawerLayoutHelper.loadAuthority(currentFragmentName);
        drawerLayoutHelper.setOnCheckedCallback(new DrawerLayoutHelper.OnCheckedCallback() {
            @Override
            public void onConditionSelected(AnalysisConditionBean bean) {
                // Records a click under the current tab's page id before the filter is applied; a
                // currentTabIndex outside 0..2 records nothing.
                if (currentTabIndex == 0) {
                    MapUtils.recordClick(getString(R.string.page_id_analysis_flow_preview),
                            getString(R.string.click_code_analysis_flow_preview_0UEcsSV),
                            getString(R.string.click_code_eleid_step_three));
                } else if (1 == currentTabIndex) {
                    MapUtils.recordClick(getString(R.string.page_id_analysis_flow_billboard),
                            getString(R.string.click_code_analysis_flow_billboard_0ncs3rM),
                            getString(R.string.click_code_eleid_step_three));
                } else if (2 == currentTabIndex) {
                    MapUtils.recordClick(getString(R.string.page_id_analysis_flow_transform),
                            getString(R.string.click_code_analysis_flow_transform_03uyiNV),
                            getString(R.string.click_code_eleid_step_three));
                }
                // Only these five codes are copied into the current tab's condition bean, and its
                // other fields keep their values; tryLazyLoad then runs with the updated bean.
                fragments.get(currentTabIndex).getConditionBean().setBrandCd(bean.getBrandCd());
                fragments.get(currentTabIndex).getConditionBean().setL2GdsGroupCd(bean.getL2GdsGroupCd());
                fragments.get(currentTabIndex).getConditionBean().setChCd(bean.getChCd());
                fragments.get(currentTabIndex).getConditionBean().setTerCd(bean.getTerCd());
                fragments.get(currentTabIndex).getConditionBean().setDeptCd(bean.getDeptCd());
                fragments.get(currentTabIndex).tryLazyLoad();
                // 排行页的筛选条件同步给转化页
                if (currentTabIndex == 1) {
                    fragments.get(2).getConditionBean().setBrandCd(bean.getBrandCd());
                    fragments.get(2).getConditionBean().setL2GdsGroupCd(bean.getL2GdsGroupCd());
                    fragments.get(2).getConditionBean().setChCd(bean.getChCd());
                    fragments.get(2).getConditionBean().setTerCd(bean.getTerCd());
                    fragments.get(2).getConditionBean().setDeptCd(bean.getDeptCd());
                    AuthorityResult result = AbstractAnalysisFragment.authorityCache.get(currentFragmentName);
                    fragments.get(2).applyAuthority(result);
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBarColor(R.color.home_color_f5f5f5, true, false);
        }
        // The back icon, the header background, the title and the back click handler are all set
        // on views inside this head view.
        View head = findViewById(com.mivaro.supplychain.componentwiget.R.id.head);
        ((ImageView) head.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);
        head.setBackgroundResource(R.color.home_color_f5f5f5);
        String title = getString(R.string.home_traffic_analysis);
        ((TextView) head.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title)).setText(title);
        head.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Locked closed, so the user cannot swipe the drawer open; it opens only through
        // openDrawer(Gravity.END) in the auth event handler.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        viewPager = (ViewPager) findViewById(R.id.vp_list);
        tabLayout = (TabLayout) findViewById(R.id.tab_list);
    }

    public void onSuningEvent(TrafficTopDateEvent event) {
        int eventType = event.eventId;
        // 1114113 and 1114115 take the same path: switch to tab 2, then re-post the date as a
        // TrafficTopDateEvent with eventId 1114116. If this activity receives its own post,
        // 1114116 matches neither branch, so no loop forms.
        if (eventType == 1114113) {
            // The conversion tab is made current before the date event is posted.
            trackPageState(2);
            EventBus.getDefault().post(new TrafficTopDateEvent(1114116, event.getDate()));
        } else if (eventType == 1114115) {
            trackPageState(2);
            EventBus.getDefault().post(new TrafficTopDateEvent(1114116, event.getDate()));
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

}
