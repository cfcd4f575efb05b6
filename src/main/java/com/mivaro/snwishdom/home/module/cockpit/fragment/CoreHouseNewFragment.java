/*
 * Shows the core cockpit data in up to three tabs (trade, flow, brand stock), driven by an
 * authority query and a date filter. initData wires the two click targets and calls loadAuthority,
 * which relies on the views found in initView. A granted result fills the inherited filter bean,
 * sets which tabs show and binds coreBlockView to the pull-to-refresh layout. Date choices from
 * the pop window write the time type and dates into that same filter bean, then call tryLazyLoad,
 * which re-runs updateTabMode. For a custom range, trackPageState opens HouseCalendarActivity, and
 * onSuningEvent takes ChooseDiyDateEvent with the same two codes, 200031 and 200032.
 */
package com.mivaro.snwishdom.home.module.cockpit.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.analysis.widget.RegionDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.HouseDrawerLayoutEvent;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.cockpit.fragment.core.CoreBlockView;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Arrays;
import java.util.List;

public class CoreHouseNewFragment extends HouseBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup radioGroup;
    private TextView tvOnlyOneTab;
    private RadioButton brandStockRadio, tradeFlowRadio, tradeTradeRadio;
    /**
     * Set in updateTabVisibility: true only when the filter time type is "RT" or "L1D". When true,
     * the brand stock tab can be shown.
     */
    private boolean isRealtimeType;// 是否是实时，决定应显示的栏位
    /**
     * Set in updateTabVisibility: false only for channel codes "ALL", "ONMAONING" and "UNLINE",
     * and true for any other code, including an empty one. It decides whether the flow tab shows
     * and whether selecting it pushes a status to coreBlockView.
     */
    private boolean hasChannelFilter;// 是否有渠道筛选
    private CoreBlockView coreBlockView;
    private PtrClassicFrameLayout refreshLayout;
    OpenplatFormLoadingView loadingView;
    /**
     * Gates updateTabMode. It becomes true only after a granted result with a non-empty brand
     * list, and false on denial or a request error.
     */
    private boolean isAuthorized;
    /**
     * Index of the chosen pop window entry. loadAuthority resets it to 0, a preset choice sets it
     * to that entry's index, and a custom range sets it to the last index, getDateCount() - 1.
     */
    int dateFilterPosition = 0;
    private RegionDateFilterPopWindow datePopWindow;
    TextView dateFilterText;
    private ImageView dateFilterIcon;
    private LinearLayout dateFilterLayout;
    /**
     * Labels of the custom current and comparison ranges, in "yyyy/MM/dd - yyyy/MM/dd" form. They
     * are cleared to "" when a preset entry is picked, and trackPageState parses them back to
     * preselect the calendar.
     */
    String currentDateText,compareDateText;

    // 请求权限
    final void loadAuthority() {
        // Reset so that, once authorized, the label at the check below shows the authority's
        // current date.
        dateFilterPosition = 0;
        BaseNetTask authorityTask = new QueryAuthorityTask<AuthorityResult>(AnalysisPageType.JSC_CORE);
        authorityTask.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {

            @Override
            public void handleResult(AuthorityResult object) {
                AuthorityResult result = (AuthorityResult) object;
                // The flag is compared ignoring case. Any other value, null included, takes the
                // denied branch.
                if ("Y".equalsIgnoreCase(result.getReturnFlag())) {
                    // Granted but with no brands: isAuthorized is left as it is and no tabs or data
                    // are bound; the loading view shows an error with a retry.
                    if (result.getAuthorityInfoList() == null || result.getAuthorityInfoList().isEmpty()) {
                        loadingView.setFailMessage(TextUtils.isEmpty(result.getErrorMsg()) ? getString(R.string.home_analysis_error_05) : result.getErrorMsg());
                        loadingView.showError();
                        // Both retry callbacks show loading and call loadAuthority again, so each
                        // retry sends a new request and installs a new listener.
                        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
                            @Override
                            public void onNotMoreClick() {
                                loadingView.showLoading();
                                loadAuthority();
                            }

                            @Override
                            public void onErrorClick() {
                                loadingView.showLoading();
                                loadAuthority();
                            }
                        });
                        return;
                    }
                    // isAuthorized must be set before updateTabMode below, or that call returns at
                    // once. applyDefaultFilter must run before showCurrentDate, because
                    // showCurrentDate reads the result that applyDefaultFilter caches.
                    isAuthorized = true;
                    applyDefaultFilter(result);
                    if (dateFilterPosition == 0) {
                        showCurrentDate(dateFilterText);
                    }
                    //权限就绪
                    updateTabVisibility(true);
                    // "1" is the same mode string that the trade tab sets in onCheckedChanged and
                    // updateTabMode.
                    coreBlockView.bindRefresh(refreshLayout, "1", loadingView, getFilterBean());
                    coreBlockView.bindLoadingListener();
                    // Re-pushes the mode of whichever tab ended up checked.
                    updateTabMode();
                } else {
                    isAuthorized = false;
                    // Null is stored as an empty AuthorityResult, so later readers of the cache
                    // see no dates. The drawer event carries an empty name here instead of this
                    // class's simple name.
                    saveAuthorityResult(null);
                    EventBus.getDefault().post(new HouseDrawerLayoutEvent(""));
                    //无权限，直接将错误原样显示
                    loadingView.setFailMessage(TextUtils.isEmpty(result.getErrorMsg()) ? "" : result.getErrorMsg());
                    loadingView.showError();
                    loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
                        @Override
                        public void onNotMoreClick() {
                            loadingView.showLoading();
                            loadAuthority();
                        }

                        @Override
                        public void onErrorClick() {
                            loadingView.showLoading();
                            loadAuthority();
                        }
                    });
                }
            }

            @Override
            public void handleErrorType(int errorType) {
                // Request failures always show the generic home_error_msg text, with the same
                // retry listener as the other error states.
                isAuthorized = false;
                loadingView.setFailMessage(getString(R.string.home_error_msg));
                loadingView.showError();
                loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
                    @Override
                    public void onNotMoreClick() {
                        loadingView.showLoading();
                        loadAuthority();
                    }

                    @Override
                    public void onErrorClick() {
                        loadingView.showLoading();
                        loadAuthority();
                    }
                });
            }
        });
        // Runs asynchronously. Every outcome comes back through handleResult or handleErrorType
        // above.
        authorityTask.execute();
    }

    @Override
    protected void initData() {
        // lin_date opens the date pop window and tv_screen opens the filter drawer; both are
        // handled in onClick.
        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);
        loadAuthority();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_house_option_core_new, null);
    }

    @Override
    protected void initView() {
        loadingView = rootView.findViewById(R.id.core_loading_view);
        // The loading, error and empty states of the loading view all get white backgrounds.
        FrameLayout layoutLoading = loadingView.findViewById(R.id.fl_loading);
        FrameLayout error = loadingView.findViewById(R.id.fl_error);
        FrameLayout notMore = loadingView.findViewById(R.id.fl_not_more);
        layoutLoading.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        error.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        notMore.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        ((ImageView) ((LinearLayout) notMore.findViewById(R.id.layout_empty_auth_data)).getChildAt(0)).setImageResource(R.drawable.ic_error_no_data);
        radioGroup = rootView.findViewById(R.id.rg_core_radio_group);
        tvOnlyOneTab = rootView.findViewById(R.id.tv_only_one_tab);
        brandStockRadio = rootView.findViewById(R.id.rb_table_brand_stock);
        tradeFlowRadio = rootView.findViewById(R.id.rb_table_trade_flow);
        tradeTradeRadio = rootView.findViewById(R.id.rb_table_trade_trade);
        radioGroup.setOnCheckedChangeListener(this);
        refreshLayout = rootView.findViewById(R.id.ptr_top_data);
        coreBlockView = rootView.findViewById(R.id.view_core_block);

        dateFilterLayout = rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = rootView.findViewById(R.id.tv_date_filter);
        datePopWindow = RegionDateFilterPopWindow.create(getBaseActivity(),
                new RegionDateFilterPopWindow.OnSelectDateListener() {
                    @Override
                    public void onDateSelected(int index, String date) {
                        // Picking the custom entry only relabels from the filter bean's begin and
                        // end dates, which are in yyyyMMdd. It keeps dateFilterPosition and the
                        // saved range texts.
                        if (getString(R.string.home_compete_diy).equals(date)) {
                            String tvDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", getFilterBean().getBeginDate()) +
                                    " - " + MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", getFilterBean().getEndDate());
                            dateFilterText.setText(tvDate);
                        } else {
                            //所有的选择值都初始化，用于日历选择范围计算
                            currentDateText = "";
                            compareDateText = "";
                            dateFilterPosition = index;
                            if (getString(R.string.home_real_time).equals(date)) {
                                showCurrentDate(dateFilterText);
                            } else {
                                dateFilterText.setText(date);
                            }
                            // 切换D、W、M、Y 所有diy时间清空
                            getFilterBean().setBeginDate("");
                            getFilterBean().setBeginCmpDate("");
                            getFilterBean().setEndDate("");
                            getFilterBean().setEndCmpDate("");
                        }
                        // Both branches set the time type from the entry text, then refresh
                        // through tryLazyLoad.
                        getFilterBean().setTimeType(MapUtils.timeTypeOf(date));
                        tryLazyLoad();
                    }

                    @Override
                    public void onDatePickRequested(int requestCode) {
                        // The request code is passed on to trackPageState, which forwards it to
                        // the calendar as eventId.
                        trackPageState(requestCode);
                    }
                });
        // The entries come from the home_house_date_filter array, and the label starts on the
        // first entry, matching dateFilterPosition 0.
        datePopWindow.apply();
        List<String> dates = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter));
        datePopWindow.setDates(dates);
        dateFilterText.setText(dates.get(0));
    }

    @Override
    protected void lazyLoad() {
        // Fires onCheckedChanged only if trade was not already checked. The MapUtils.recordClick call below
        // uses the same codes as the trade branch there.
        radioGroup.check(R.id.rb_table_trade_trade);
        getBaseActivity();
        MapUtils.recordClick(getString(R.string.page_id_cockpit_core), getString(R.string.click_code_cockpit_core_1L8A3aS), getString(R.string.click_code_eleid_step_one));
    }

    @Override
    public void tryLazyLoad() {
        updateTabMode();
    }

    /**
     * Does nothing until authorized. It recomputes tab visibility without forcing the trade tab,
     * then re-pushes the checked tab's mode. On the flow tab with no channel filter, nothing is
     * pushed.
     */
    public void updateTabMode() {
        if (!isAuthorized) {
            return;
        }
        //更新tab显示
        updateTabVisibility(false);
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rb_table_trade_trade) {
            coreBlockView.setMode("1");
        } else if (checkedRadioButtonId == R.id.rb_table_trade_flow) {
            if (hasChannelFilter) {
                coreBlockView.showStatus("2", getFilterBean().getChName());
            }
        } else if (checkedRadioButtonId == R.id.rb_table_brand_stock) {
            coreBlockView.setMode("3");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Mode strings "1", "2" and "3" match updateTabMode. Each branch then makes one MapUtils.recordClick
        // call with that tab's click code and step id.
        if (checkedId == R.id.rb_table_trade_trade) {
            coreBlockView.setMode("1");
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_core), getString(R.string.click_code_cockpit_core_1L8A3aS), getString(R.string.click_code_eleid_step_one));
        } else if (checkedId == R.id.rb_table_trade_flow) {
            // Without a channel filter the flow tab pushes nothing and only records the click.
            if (hasChannelFilter) {
                coreBlockView.showStatus("2", getFilterBean().getChName());
            }
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_core), getString(R.string.click_code_cockpit_core_1L8A4aS), getString(R.string.click_code_eleid_step_two));
        } else if (checkedId == R.id.rb_table_brand_stock) {
            coreBlockView.setMode("3");
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_core), getString(R.string.click_code_cockpit_core_1L8A5aS), getString(R.string.click_code_eleid_step_three));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_date) {
            //计算整体在屏幕的位置
            int[] location = new int[2];
            // location[1] is the layout's top on screen, so the offset is its bottom edge. For
            // example, a top of 300 px and a height of 120 px give an offset of 420, and the pop
            // window opens just under the layout.
            dateFilterLayout.getLocationOnScreen(location);
            int statusBarHeight1 = location[1];
            int statusBarHeight2 = statusBarHeight1 + dateFilterLayout.getHeight();
            datePopWindow.setOffsetY(statusBarHeight2 - 0);
            datePopWindow.showAsDropDown(this.dateFilterLayout, this.dateFilterIcon);
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_core), getString(R.string.click_code_cockpit_core_0qtJ45p), getString(R.string.click_code_eleid_step_two));
        } else if (view.getId() == R.id.tv_screen) {
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_core), getString(R.string.click_code_cockpit_core_0qtJ45p), getString(R.string.click_code_eleid_step_one));
            //打开筛选项
            EventBus.getDefault().post(new HouseDrawerLayoutEvent(101));
        }
    }

    @SuppressLint("SetTextI18n")
    public void onSuningEvent(ChooseDiyDateEvent event) {
        // 200031 carries the current range and 200032 the comparison range; other ids are ignored.
        int code = event.eventId;
        if (code == 200031) {
            // When both ends are "noChoose", the event leaves everything unchanged.
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                return;
            }
            // A custom range always selects the last pop window entry.
            dateFilterPosition = datePopWindow.getDateCount() - 1;
            String realDateText =
                    MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate()) +
                            " - " + MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
            // Raw yyyyMMdd values go to the filter bean; the slash form goes to the labels and to
            // currentDateText, which trackPageState parses back.
            getFilterBean().setBeginDate(event.getStartDate());
            getFilterBean().setEndDate(event.getEndDate());
            dateFilterText.setText(realDateText);
            currentDateText = realDateText;
            datePopWindow.getPendingView().setText(realDateText);
        } else if (code == 200032) {
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                return;
            }
            dateFilterPosition = datePopWindow.getDateCount() - 1;
            String realDateText =
                    MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate()) +
                            " - " + MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
            // A comparison range updates only the pending view and compareDateText; the main label
            // keeps showing the current range.
            getFilterBean().setBeginCmpDate(event.getStartDate());
            getFilterBean().setEndCmpDate(event.getEndDate());
            compareDateText = realDateText;
            datePopWindow.getPendingView().setText(realDateText);
        }

    }

    /**
     * Builds the calendar's bundle. startDate and endDate are the allowed bounds from the cached
     * authority result, and eventId is the request code echoed back in ChooseDiyDateEvent. A
     * previous range for that code is added when one was saved.
     */
    final void trackPageState(int requestCode) {
        Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
        Bundle bundle = new Bundle();
        AuthorityResult authority = getAuthorityResult(this);
        bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", authority.getBeginDate()));
        bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", authority.getEndDate()));
        bundle.putInt("eventId", requestCode);
        String currentStartDate = "";
        String currentEndDate = "";
        try {
            // The stored text uses slashes, so splitting on "-" gives exactly two parts.
            // "yyyy/MM/dd - yyyy/MM/dd" splits into "yyyy/MM/dd " and " yyyy/MM/dd", each trimmed
            // and reformatted to yyyy-MM-dd.
            if (requestCode == 200031 && currentDateText.contains("-")) {
                currentStartDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentDateText.split("-")[0].trim());
                currentEndDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentDateText.split("-")[1].trim());
            } else if (requestCode == 200032 && compareDateText.contains("-")) {
                currentStartDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", compareDateText.split("-")[0].trim());
                currentEndDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", compareDateText.split("-")[1].trim());
            }
            // The current range is passed only when both ends were parsed. Any exception during
            // parsing skips it, and the calendar still opens.
            if (!TextUtils.isEmpty(currentStartDate)&&!TextUtils.isEmpty(currentEndDate)) {
                bundle.putString("currentStartDate", currentStartDate);
                bundle.putString("currentEndDate", currentEndDate);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        bundle.putInt("spaceMonth", 13);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_cockpit_core);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_cockpit_core);
    }

    /**
     * Tabs by case: with a channel filter and a real-time type, all three show. With a channel
     * filter only, trade and flow show. With a real-time type only, trade and brand stock show.
     * With neither, the group is hidden and trade stays checked. A checked tab that becomes hidden
     * is switched to trade, which fires onCheckedChanged.
     */
    private void updateTabVisibility(boolean initFirst) {
        //是否实时
        String timeType = getFilterBean().getTimeType();
        if ("RT".equals(timeType) || "L1D".equals(timeType)) {
            isRealtimeType = true;
        } else {
            isRealtimeType = false;
        }
        //是否渠道维度
        String chCd = getFilterBean().getChCd();
        if (!TextUtils.isEmpty(chCd)) {
            if ("ALL".equals(chCd) || "ONMAONING".equals(chCd) || "UNLINE".equals(chCd)) {
                hasChannelFilter = false;
            } else {
                hasChannelFilter = true;
            }
        } else {
            hasChannelFilter = true;
        }
        if (hasChannelFilter) {
            radioGroup.setVisibility(View.VISIBLE);
            tvOnlyOneTab.setVisibility(View.GONE);
            tradeTradeRadio.setVisibility(View.VISIBLE);
            tradeFlowRadio.setVisibility(View.VISIBLE);
            if (initFirst) {
                radioGroup.check(R.id.rb_table_trade_trade);
            }
            if (isRealtimeType) {
                brandStockRadio.setVisibility(View.VISIBLE);
                // With brand stock shown the flow tab uses core_tab_bg; with it hidden,
                // core_tab_right_bg.
                tradeFlowRadio.setBackground(getBaseActivity().getResources().getDrawable(R.drawable.core_tab_bg));
            } else {
                brandStockRadio.setVisibility(View.GONE);
                tradeFlowRadio.setBackground(getBaseActivity().getResources().getDrawable(R.drawable.core_tab_right_bg));
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_table_brand_stock) {
                    radioGroup.check(R.id.rb_table_trade_trade);
                }
            }
        } else {
            tradeTradeRadio.setVisibility(View.VISIBLE);
            tradeFlowRadio.setVisibility(View.GONE);
            if (initFirst) {
                radioGroup.check(R.id.rb_table_trade_trade);
            }
            brandStockRadio.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.VISIBLE);
            tvOnlyOneTab.setVisibility(View.GONE);
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_table_trade_flow) {
                radioGroup.check(R.id.rb_table_trade_trade);
            }
            if (isRealtimeType) {
                brandStockRadio.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.VISIBLE);
                tvOnlyOneTab.setVisibility(View.GONE);
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_table_trade_flow) {
                    radioGroup.check(R.id.rb_table_trade_trade);
                }
            } else {
                brandStockRadio.setVisibility(View.GONE);
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_table_brand_stock ||
                        radioGroup.getCheckedRadioButtonId() == R.id.rb_table_trade_flow) {
                    radioGroup.check(R.id.rb_table_trade_trade);
                }
                //如果非实时，直接隐藏tab
                radioGroup.setVisibility(View.GONE);
                tvOnlyOneTab.setVisibility(View.GONE);
                tvOnlyOneTab.setText("交易");
            }
        }
    }
}
