/*
 * Home screen with four bottom tabs, each backed by one entry of the fragments list in tab order.
 * initData finds the tab views, builds the fragments, sets up NavigationBarSelector and opens tab
 * 0. onClick maps a tab id to an index, and trackPageState highlights that tab and makes its
 * fragment the only visible one, recording it in currentIndex. Every onResume runs a
 * PrivacyQueryTask that may show the privacy dialog. The back key first closes an open end drawer
 * in the house or compete fragment, and otherwise sends the task to the background. Push setup
 * runs in onCreate, initView and onNewIntent.
 */
package com.mivaro.snwishdom.home.module.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.snwisdom.base.base.AbsSnWisdomApplication;
import com.mivaro.snwisdom.base.push.AbsPushManager;
import com.mivaro.snwisdom.base.weiget.PrivacyDialog;
import com.mivaro.snwisdom.base.weiget.PrivacyTipDialog;
import com.mivaro.snwisdom.push.YTPushManager;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.AnalysisFragment;
import com.mivaro.snwishdom.home.module.cockpit.HouseFragment;
import com.mivaro.snwishdom.home.module.compete.CompeteFragment;
import com.mivaro.snwishdom.home.module.main.widget.NavigationBarSelector;
import com.mivaro.snwishdom.home.module.mine.MyFragment;
import com.mivaro.snwishdom.home.model.PrivacyInfo;
import com.mivaro.snwishdom.home.task.PrivacyAgreeTask;
import com.mivaro.snwishdom.home.task.PrivacyQueryTask;
import com.mivaro.snwishdom.service.user.UserInfo;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/home/main/MainActivity")
public class MainActivity extends HomeBaseActivity implements View.OnClickListener {

    private LinearLayout cockpitTab;
    private LinearLayout operationAnalysisTab;
    private LinearLayout industryCompetitionTab;
    private LinearLayout mineTab;
    private NavigationBarSelector navigationBarSelector;
    /**
     * Kept apart from the list because onKeyDown reads its drawerLayout; it stays null until
     * initData runs, so back handling depends on initData having run.
     */
    private HouseFragment houseFragment;
    private CompeteFragment competeFragment;
    /**
     * A position in this list is the tab index used by onClick, trackPageState and
     * NavigationBarSelector, so its order must match the id arrays in initData.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab shown last; trackPageState pauses the fragment at this index before switching.
     */
    private int currentIndex = 0;

    /**
     * Switches to tab i. It highlights the tab, pauses the previous fragment, then resumes or adds
     * the new one, and finally shows only index i and hides the rest.
     */
    private void trackPageState(int i) {
        navigationBarSelector.select(this, i);
        Fragment currentFragment = fragments.get(i);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment lastFragment = fragments.get(currentIndex);
        // When i equals currentIndex and the fragment is already added, the same fragment is
        // paused and then resumed.
        lastFragment.onPause();
        // A fragment is added to R.id.tab_content only the first time its tab is chosen. After
        // that it is kept and shown again, so its views survive tab switches.
        if (currentFragment.isAdded()) {
            currentFragment.onResume();
        } else {
            transaction.add(R.id.tab_content, currentFragment);
        }
        // Each fragment gets its own show or hide transaction, leaving index i as the only one
        // shown.
        for (int k = 0; k < fragments.size(); k++) {
            Fragment fragment = fragments.get(k);
            FragmentTransaction trx = getFragmentManager().beginTransaction();
            if (i == k) {
                trx.show(fragment);
            } else {
                trx.hide(fragment);
            }
            trx.commitAllowingStateLoss();
        }
        currentIndex = i;
        // The add transaction is committed after the show and hide commits;
        // commitAllowingStateLoss lets the commit go ahead even after instance state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_main;
    }

    @Override
    public void onClick(View v) {
        // Indices 0 to 3 follow the order in which initData adds the fragments; clicks from any
        // other id change nothing.
        int id = v.getId();
        if (id == R.id.btn_tab_cockpit) {
            trackPageState(0);
        } else if (id == R.id.btn_tab_operation_analysis) {
            trackPageState(1);
        } else if (id == R.id.btn_tab_industry_competition) {
            trackPageState(2);
        } else if (id == R.id.btn_tab_mine) {
            trackPageState(3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(R.color.home_color_f5f5f5, true);
        ((YTPushManager) AbsSnWisdomApplication.getInstance().getPushManager()).uploadDeviceInfo(this);
        ((YTPushManager) AbsSnWisdomApplication.getInstance().getPushManager()).bindActivityRouter(MainActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, an open end-side drawer in houseFragment, then one in competeFragment, is
        // closed and the key consumed. Otherwise the task moves to the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (houseFragment.drawerLayout != null
                    && houseFragment.drawerLayout.isDrawerOpen(GravityCompat.END)) {
                houseFragment.drawerLayout.closeDrawers();
                return true;
            }

            if (competeFragment.drawerLayout != null
                    && competeFragment.drawerLayout.isDrawerOpen(GravityCompat.END)) {
                competeFragment.drawerLayout.closeDrawers();
                return true;
            }

            moveToBack();
        }
        // After moveToBack the back event still reaches the superclass, and any other key goes
        // there directly.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((YTPushManager) AbsSnWisdomApplication.getInstance().getPushManager()).handleHuaweiIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The privacy status is queried on every resume, so the dialog can appear again each time
        // the activity returns while the result still passes the check below.
        BaseNetTask task = new PrivacyQueryTask();
        task.setCallBack(new AjaxCallBackWrapper<PrivacyInfo>(this) {
            @Override
            public void handleErrorType(int i) {
            }

            @Override
            public void handleResult(PrivacyInfo privacyInfo) {
                // Same test as in MainActivity$1: a non-null result, flag "Y", and a new-agreement
                // value that is empty or other than "0".
                if (privacyInfo != null && "Y".equals(privacyInfo.getReturnFlag()) && (TextUtils.isEmpty(privacyInfo.getNewAgreement()) || !"0".equals(privacyInfo.getNewAgreement()))) {
                    CharSequence agreementDes1 = TextUtils.isEmpty(privacyInfo.getAgreementDes1()) ? "" : privacyInfo.getAgreementDes1();
                    CharSequence agreementDes2 = TextUtils.isEmpty(privacyInfo.getAgreementDes2()) ? "" : privacyInfo.getAgreementDes2();
                    CharSequence agreementDes3 = TextUtils.isEmpty(privacyInfo.getAgreementDes3()) ? "" : privacyInfo.getAgreementDes3();
                    // Empty parts become "", so one part "A" gives "A\n\n".
                    String stringBuilder = new StringBuilder(String.valueOf(agreementDes1)).append("\n").append(agreementDes2).append("\n").append(agreementDes3).toString();
                    final PrivacyDialog privacyDialog = new PrivacyDialog(MainActivity.this);
                    StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(agreementDes1));
                    stringBuilder2.append(agreementDes2);
                    stringBuilder2.append(agreementDes3);
                    // Checks the parts joined without newlines, so the message is set only if at
                    // least one part has text.
                    if (!TextUtils.isEmpty(stringBuilder2.toString())) {
                        privacyDialog.setMessage(stringBuilder);
                    }
                    privacyDialog.setOnAgreeClickListener(new PrivacyDialog.OnAgreeClickListener() {
                        @Override
                        public void onAgree(View view) {
                            // The agree request is fired without a callback, so its outcome is not
                            // handled here.
                            privacyDialog.dismiss();
                            PrivacyAgreeTask privacyAgreeTask = new PrivacyAgreeTask();
                            privacyAgreeTask.execute();
                        }

                        @Override
                        public void onDisagree(View view) {
                            // This handler does not dismiss privacyDialog; it shows a
                            // PrivacyTipDialog on top, whose logout action calls loadData on this
                            // activity.
                            final PrivacyTipDialog dialog = new PrivacyTipDialog(MainActivity.this, false);
                            dialog.setOnLogoutClickListener(new PrivacyTipDialog.OnLogoutClickListener() {
                                @Override
                                public void onLogout(View view) {
                                    MainActivity.this.loadData();
                                }
                            });
                            dialog.show();
                        }
                    });
                    privacyDialog.show();
                }
            }
        });
        task.execute();
    }

    /**
     * With no super call nothing is saved here, so a recreated activity builds its fragments again
     * in initData and adds them through trackPageState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，去掉Activity销毁前保存Fragment的逻辑
    }

    @Override
    protected void initView() {
        // Passes the current user name and customer number from UserInfo to the statistics
        // processor.
        StatisticsProcessor.setLoginName(UserInfo.getInstance().getUserName(this));
        StatisticsProcessor.setMembershipNumber(UserInfo.getInstance().getCustNum(this));
        checkUpdate(false, null);
        // The launching intent goes through the push manager, the same call onNewIntent makes for
        // later intents; the cast throws ClassCastException if the manager is not a YTPushManager.
        AbsPushManager pushManager = AbsSnWisdomApplication.getInstance().getPushManager();
        Intent intent = getIntent();
        ((YTPushManager) pushManager).handleHuaweiIntent(this, intent);
    }

    @Override
    protected void initData() {
        // These ids must exist in R.layout.activity_home_main and are the same ids onClick
        // compares against.
        cockpitTab = (LinearLayout) findViewById(R.id.btn_tab_cockpit);
        operationAnalysisTab = (LinearLayout) findViewById(R.id.btn_tab_operation_analysis);
        industryCompetitionTab = (LinearLayout) findViewById(R.id.btn_tab_industry_competition);
        mineTab = (LinearLayout) findViewById(R.id.btn_tab_mine);

        // Adding order fixes the tab indices: 0 house, 1 analysis, 2 compete, 3 mine.
        houseFragment = new HouseFragment();
        competeFragment = new CompeteFragment();
        fragments.add(houseFragment);
        fragments.add(new AnalysisFragment());
        fragments.add(competeFragment);
        fragments.add(new MyFragment());

        cockpitTab.setOnClickListener(this);
        operationAnalysisTab.setOnClickListener(this);
        industryCompetitionTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        // The four arrays are parallel, with entry k describing tab k, the same k as in fragments.
        int[] iconIds = new int[]{
                R.id.iv_tab_cockpit,
                R.id.iv_tab_operation_analysis,
                R.id.iv_tab_industry_competition,
                R.id.iv_tab_mine,
        };
        int[] textIds = new int[]{
                R.id.tv_tab_cockpit,
                R.id.tv_tab_operation_analysis,
                R.id.tv_tab_industry_competition,
                R.id.tv_tab_mine,
        };

        // These are drawables, not view ids: selectedIconIds[k] is put on icon k while tab k is
        // active, and normalIconIds[k] otherwise.
        int[] selectedIconIds = new int[]{
                R.drawable.icon_tabbar_order_cockpit_pre,
                R.drawable.icon_tabbar_operation_analysis_pre,
                R.drawable.icon_tabbar_order_industry_competition_pre,
                R.drawable.icon_tabbar_mine_pre,
        };

        int[] normalIconIds = new int[]{
                R.drawable.icon_tabbar_order_cockpit_nor,
                R.drawable.icon_tabbar_operation_analysis_nor,
                R.drawable.icon_tabbar_order_industry_competition_nor,
                R.drawable.icon_tabbar_mine_nor,
        };
        // Color resource ids, which NavigationBarSelector.select turns into colors through
        // ContextCompat.
        int selectedTextColor = R.color.home_color_ff4937;
        int normalTextColor = R.color.home_color_666666;
        navigationBarSelector = new NavigationBarSelector()
                .init(this, iconIds, textIds, selectedIconIds, normalIconIds, selectedTextColor, normalTextColor);
        navigationBarSelector.select(this, 0);
        // Also highlights tab 0, adds houseFragment since no fragment is added yet, and sets
        // currentIndex to 0.
        trackPageState(0);
    }

    /**
     * Moves the whole task to the background instead of finishing; inside a parent activity the
     * parent's task is moved. Passing true lets this work even when the activity is not the task
     * root.
     */
    public void moveToBack() {
        if (getParent() != null) {
            getParent().moveTaskToBack(true);
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
