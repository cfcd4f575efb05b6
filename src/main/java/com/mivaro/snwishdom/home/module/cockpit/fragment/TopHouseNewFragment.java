/*
 * Shows a sales overview card (payment amount and quantity, each with a change rate and an
 * optional industry share) above a TopBlockView whose mode follows a three-way radio group, all
 * driven by one shared HouseFilterBean from the base fragment. initView binds the views and builds
 * the date popup, and initData wires the clicks and starts queryAuthority, which reads views bound
 * in initView, so that order must hold. A successful authority result sets hasAuthority, applies
 * default filters and calls refreshOverview. refreshOverview syncs the block mode from the checked
 * button and then loadOverview fetches the summary and fills the card. Date changes from the popup
 * or from a custom-range event rewrite the filter bean and reload through tryLazyLoad.
 */
package com.mivaro.snwishdom.home.module.cockpit.fragment;

import common.util.text.helper.StringUtils2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.HouseDrawerLayoutEvent;
import com.mivaro.snwishdom.home.module.cockpit.bean.HouseFilterBean;
import com.mivaro.snwishdom.home.module.cockpit.bean.top.HouseTopOverView;
import com.mivaro.snwishdom.home.module.cockpit.controller.HouseController;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.cockpit.fragment.top.TopBlockView;
import com.mivaro.snwishdom.home.module.cockpit.widget.DateFilterPopWindow;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own listener for the radio group and for the date and screen clicks, which initView
 * and initData register.
 */
public class TopHouseNewFragment extends HouseBaseFragment
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Anchor row of the date filter; its on-screen bottom edge is used as the popup's vertical
     * offset.
     */
    private LinearLayout dateFilterLayout;
    /**
     * Shows the active date range; onDateSelected parses it back into start and end dates when it
     * contains "-".
     */
    TextView             dateFilterText;
    private ImageView dateFilterIcon;
    private PtrClassicFrameLayout refreshLayout;

    private RadioGroup radioGroup;

    /**
     * For each metric, an "unknown" view takes the place of the index and change views when the
     * response has no value.
     */
    private TextView payMoneyUnknown;
    private TextView payMoneyIndex;
    private TextView payMoneyIndexChange;
    private TextView payMoneyPercentUnknown;
    private TextView payMoneyIndexPercent;
    private TextView payMoneyIndexPercentChange;
    private TextView payMoneyIndexPercentTag;

    private TextView payAmountUnknown;
    private TextView payAmountIndex;
    private TextView payAmountIndexChange;
    private TextView payAmountPercentUnknown;
    private TextView payAmountIndexPercent;
    private TextView payAmountIndexPercentChange;
    private TextView payAmountIndexPercentTag;

    /**
     * The card content and the card error text are toggled against each other by loadOverview; one
     * is shown while the other is hidden.
     */
    private LinearLayout cardContent;
    private TextView     cardErrorMsg;
    private TopBlockView topBlockView;
    OpenplatFormLoadingView loadingView;
    private DateFilterPopWindow dateFilterPopWindow;

    /**
     * Popup entry in use: 0 after queryAuthority resets it, the tapped position for preset ranges,
     * and 4 after a custom range comes back.
     */
    int     selectedDateIndex = 0;
    /**
     * Bounds from the authority result in yyyyMMdd form; they are read only when the custom-range
     * calendar is opened, as its selectable limits.
     */
    String  beginDate;
    String  endDate;

    /**
     * Gate for refreshOverview; it stays false until a successful authority result with a
     * non-empty authority list arrives.
     */
    private boolean hasAuthority;

    /**
     * Each of the three buttons records the same click code and sets the block mode to "1", "2" or
     * "3". refreshOverview repeats the same mapping before it loads, so keep the two in step when
     * adding a button.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_table_trade_brand) {
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_top), getString(R.string.click_code_cockpit_top_1vUwFIn), getString(R.string.click_code_eleid_step_one));

            topBlockView.setMode("1");
        } else if (checkedId == R.id.rb_table_trade_commodity) {
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_top), getString(R.string.click_code_cockpit_top_1vUwFIn), getString(R.string.click_code_eleid_step_one));

            topBlockView.setMode("2");
        } else if (checkedId == R.id.rb_table_brand_commodity) {
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_top), getString(R.string.click_code_cockpit_top_1vUwFIn), getString(R.string.click_code_eleid_step_one));

            topBlockView.setMode("3");
        }
    }

    /**
     * Handles the date row, which opens the filter popup, and the screen button, which posts a
     * drawer event; both record a click under the same page id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_date) {
            // The popup sits below the row. For example, a row whose top is at screen y 300 and
            // whose height is 120 gives an offset of 420.
            int[] locations = new int[2];
            dateFilterLayout.getLocationOnScreen(locations);
            int locationY = locations[1] + dateFilterLayout.getHeight();

            dateFilterPopWindow.setOffsetY(locationY);
            dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);

            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_top), getString(R.string.click_code_cockpit_top_0HaDt3q), getString(R.string.click_code_eleid_step_one));

        } else if (v.getId() == R.id.tv_screen) {
            // Posts a HouseDrawerLayoutEvent carrying 101 for whichever screen handles the drawer;
            // this fragment does nothing else for this click.
            EventBus.getDefault().post(new HouseDrawerLayoutEvent(101));
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_cockpit_top), getString(R.string.click_code_cockpit_top_0HaDt3q),
                    getString(R.string.click_code_eleid_step_two));
        }
    }

    /**
     * Acts only on events whose id equals this constant and ignores every other
     * ChooseDiyDateEvent.
     */
    @SuppressLint("")
    public void onSuningEvent(ChooseDiyDateEvent event) {
        if (event.eventId == 286326786) {
            // When both dates are "noChoose", the popup highlight goes back to the previous index
            // and the filter is left alone.
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                // 未选择自定义时间
                dateFilterPopWindow.selectDate(selectedDateIndex);
            } else {
                // Index 4 marks the custom entry. The filter gets time type "DIY" and the raw
                // yyyyMMdd dates, and the label becomes "yyyy/MM/dd - yyyy/MM/dd", which
                // onDateSelected later splits on "-".
                selectedDateIndex = 4;
                dateFilterPopWindow.selectDate(selectedDateIndex);
                getFilterBean().setTimeType("DIY");
                getFilterBean().setBeginDate(event.getStartDate());
                getFilterBean().setEndDate(event.getEndDate());
                String dateText = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate()) + " - " + MapUtils.reformatDate("yyyyMMdd",
                        "yyyy/MM/dd", event.getEndDate());
                dateFilterText.setText(dateText);
                // Reloads through refreshOverview, which does nothing while hasAuthority is false.
                tryLazyLoad();
            }
        }
    }

    /**
     * Resets the date index to 0 so that a successful result shows the current date. It then runs
     * the authority task for the cockpit top page and handles three outcomes: network failure, a
     * refused flag, and an empty authority list on a "Y" flag.
     */
    final void queryAuthority() {
        selectedDateIndex = 0;

        BaseNetTask task = new QueryAuthorityTask(AnalysisPageType.JSC_TOP);
        task.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int failCode) {
                // A network failure clears the authority flag and shows the generic error. The
                // retry listener set here replaces the one from initView, so a tap reruns the
                // authority query instead of the overview load.
                hasAuthority = false;
                loadingView.setFailMessage(getString(R.string.home_error_msg));
                loadingView.showError();
                loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
                    @Override
                    public void onNotMoreClick() {
                        loadingView.showLoading();
                        queryAuthority();
                    }

                    @Override
                    public void onErrorClick() {
                        loadingView.showLoading();
                        queryAuthority();
                    }
                });
            }

            @Override
            public void handleResult(final AuthorityResult resultObject) {
                AuthorityResult result = (AuthorityResult) resultObject;
                // Any flag other than "Y" (checked without regard to case) clears the saved
                // authority. It also posts a drawer event named after this class and shows the
                // server message, or an empty string when there is none.
                if (!"Y".equalsIgnoreCase(result.getReturnFlag())) {
                    hasAuthority = false;
                    saveAuthorityResult(null);
                    EventBus.getDefault().post(new HouseDrawerLayoutEvent(getClass().getSimpleName()));

                    String errorMessage = TextUtils.isEmpty(result.getErrorMsg()) ? "" : result.getErrorMsg();
                    loadingView.setFailMessage(errorMessage);
                    loadingView.showError();
                    loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
                        @Override
                        public void onNotMoreClick() {
                            loadingView.showLoading();
                            queryAuthority();
                        }

                        @Override
                        public void onErrorClick() {
                            loadingView.showLoading();
                            queryAuthority();
                        }
                    });
                } else if (result.getAuthorityInfoList() == null || result.getAuthorityInfoList().isEmpty()) {
                    // The flag is "Y" but the authority list is empty, so the server message or a
                    // fixed fallback is shown. hasAuthority is not changed on this path.
                    loadingView.setFailMessage(TextUtils.isEmpty(result.getErrorMsg()) ? getString(R.string.home_analysis_error_05) : result.getErrorMsg());
                    loadingView.showError();
                    loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
                        @Override
                        public void onNotMoreClick() {
                            loadingView.showLoading();
                            queryAuthority();
                        }

                        @Override
                        public void onErrorClick() {
                            loadingView.showLoading();
                            queryAuthority();
                        }
                    });
                    return;
                } else {
                    // hasAuthority must be set before refreshOverview, because refreshOverview
                    // returns at once while it is false.
                    hasAuthority = true;
                    applyDefaultFilter(result);
                    // selectedDateIndex is still 0 here unless a date was picked while the request
                    // was in flight, in which case the chosen label is kept.
                    if (selectedDateIndex == 0) {
                        showCurrentDate(dateFilterText);
                    }
                    // Pull-to-refresh reloads only the overview card, using whatever the filter
                    // bean holds at the moment of the pull.
                    topBlockView.setupRefresh(refreshLayout, getFilterBean(), new TopBlockView.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadOverview(getBaseActivity(), getFilterBean());
                        }
                    });

                    refreshOverview();
                    // The bounds are stored after the first load and are read only when the
                    // calendar is opened.
                    beginDate = result.getBeginDate();
                    endDate = result.getEndDate();
                }
            }
        });
        task.execute();
    }

    /**
     * Page id used for this screen; the same string resource keys every recordClick call in this
     * class.
     */
    @Override
    public String getPageParam() {
        return getString(R.string.page_id_cockpit_top);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_cockpit_top);
    }

    /**
     * Registers the two click targets and then starts the authority query, which in turn triggers
     * the first overview load.
     */
    @Override
    protected void initData() {
        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);
        queryAuthority();
    }

    @Override
    protected void initView() {
        // The loading view's three state frames are painted white, and its empty state gets its
        // own image and no-data text.
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.top_loading_view);
        FrameLayout loadingFl = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout errorFl = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout emptyFl = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
        loadingFl.setBackgroundColor(this.getResources().getColor(R.color.home_color_ffffff));
        errorFl.setBackgroundColor(this.getResources().getColor(R.color.home_color_ffffff));
        emptyFl.setBackgroundColor(this.getResources().getColor(R.color.home_color_ffffff));
        LinearLayout emptyParentLl = (LinearLayout) emptyFl.findViewById(R.id.layout_empty_auth_data);
        // Assumes the first child of the empty layout is an ImageView; any other view there makes
        // this cast throw.
        ImageView imageView = (ImageView) emptyParentLl.getChildAt(0);
        imageView.setImageResource(R.drawable.ic_error_no_data);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Default retry reloads the overview with the current filter. queryAuthority replaces this
        // listener whenever it shows an error.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadOverview(getBaseActivity(), getFilterBean());
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadOverview(getBaseActivity(), getFilterBean());
            }
        });
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_top_radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_top_data);

        payMoneyUnknown = (TextView) rootView.findViewById(R.id.tv_pay_money_unknown);
        payMoneyIndex = (TextView) rootView.findViewById(R.id.tv_pay_money_index);
        payMoneyIndexChange = (TextView) rootView.findViewById(R.id.tv_pay_money_index_change);
        payMoneyPercentUnknown = (TextView) rootView.findViewById(R.id.tv_pay_money_percent_unknown);
        payMoneyIndexPercent = (TextView) rootView.findViewById(R.id.tv_pay_money_index_percent);
        payMoneyIndexPercentChange = (TextView) rootView.findViewById(R.id.tv_pay_money_index_percent_change);
        payMoneyIndexPercentTag = (TextView) rootView.findViewById(R.id.tv_pay_money_index_percent_tag);

        payAmountUnknown = (TextView) rootView.findViewById(R.id.tv_pay_amount_unknown);
        payAmountIndex = (TextView) rootView.findViewById(R.id.tv_pay_amount_index);
        payAmountIndexChange = (TextView) rootView.findViewById(R.id.tv_pay_amount_index_change);
        payAmountPercentUnknown = (TextView) rootView.findViewById(R.id.tv_pay_amount_percent_unknown);
        payAmountIndexPercent = (TextView) rootView.findViewById(R.id.tv_pay_amount_index_percent);
        payAmountIndexPercentChange = (TextView) rootView.findViewById(R.id.tv_pay_amount_index_percent_change);
        payAmountIndexPercentTag = (TextView) rootView.findViewById(R.id.tv_pay_amount_index_percent_tag);

        cardContent = (LinearLayout) rootView.findViewById(R.id.card_content);
        cardErrorMsg = (TextView) rootView.findViewById(R.id.card_error_msg);

        topBlockView = (TopBlockView) rootView.findViewById(R.id.view_top_block);

        dateFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = (ImageView) rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = (TextView) rootView.findViewById(R.id.tv_date_filter);

        // Empty labels are ignored. The custom label opens the calendar, and any other label is
        // treated as a preset range.
        dateFilterPopWindow = DateFilterPopWindow.create(getBaseActivity(), new DateFilterPopWindow
                .OnSelectDateListener() {
            @Override
            public void onDateSelected(int position, String date) {
                if (!TextUtils.isEmpty(date)) {
                    if (getString(R.string.home_compete_diy).equals(date)) {
                        // 自定义时间
                        Intent lightIntent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
                        Bundle bundle = new Bundle();
                        // Calendar limits are converted from yyyyMMdd to yyyy-MM-dd; spaceMonth is
                        // passed as 13.
                        bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", beginDate));
                        bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", endDate));
                        // After a custom choice the label is "yyyy/MM/dd - yyyy/MM/dd". Splitting
                        // on "-" gives the two dates, which are trimmed and converted so the
                        // calendar opens on the current range.
                        if (dateFilterText.getText().toString().contains("-")) {
                            String currentDate = dateFilterText
                                    .getText().toString();
                            String currentStartDate = currentDate.split("-")[0].trim();
                            String currentEndDate = currentDate.split("-")[1].trim();

                            bundle.putString("currentStartDate", MapUtils.reformatDate("yyyy/MM/dd",
                                    "yyyy-MM-dd", currentStartDate));
                            bundle.putString("currentEndDate", MapUtils.reformatDate("yyyy/MM/dd",
                                    "yyyy-MM-dd", currentEndDate));
                        }

                        bundle.putInt("spaceMonth", 13);
                        lightIntent.putExtras(bundle);

                        startActivity(lightIntent);
                    } else {
                        // A preset clears the explicit dates and derives the time type from the
                        // label text. The real-time label shows the current date instead of its
                        // own text.
                        selectedDateIndex = position;
                        if (!getString(R.string.home_real_time).equals(date)) {
                            dateFilterText.setText(date);
                        } else {
                            showCurrentDate(dateFilterText);
                        }
                        getFilterBean().setBeginDate("");
                        getFilterBean().setEndDate("");
                        getFilterBean().setTimeType(MapUtils.timeTypeOf(date));
                        tryLazyLoad();
                    }
                }
            }
        });
        // The popup is built and applied here, before onClick can show it from the date row.
        dateFilterPopWindow.apply();

        // The initial label is the first array entry, which matches the default selectedDateIndex
        // of 0.
        List<String> timeRange = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter));
        dateFilterText.setText(timeRange.get(0));
    }

    /**
     * Checks the first button. RadioGroup.check fires onCheckedChanged only when the checked id
     * actually changes.
     */
    @Override
    public void lazyLoad() {
        radioGroup.check(R.id.rb_table_trade_brand);
    }

    /**
     * Reloading is routed through refreshOverview so that the authority gate applies.
     */
    @Override
    public void tryLazyLoad() {
        refreshOverview();
    }

    /**
     * Returns without a request until authority is granted. When no button is checked the id is
     * -1, so the mode is left as it was and the load still runs.
     */
    public void refreshOverview() {
        if (!hasAuthority) {
            return;
        }

        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_table_trade_brand) {
            topBlockView.setMode("1");
        } else if (checkedId == R.id.rb_table_trade_commodity) {
            topBlockView.setMode("2");
        } else if (checkedId == R.id.rb_table_brand_commodity) {
            topBlockView.setMode("3");
        }

        loadOverview(getBaseActivity(), getFilterBean());
    }

    /**
     * Inflated with a null parent, so layout_ attributes on the root element have no parent to
     * apply them.
     */
    @Override
    protected View createContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.fragment_house_option_top_new, null);
    }

    /**
     * Passes the ten filter fields, in this order, to the summary request, and renders the reply
     * into the overview card.
     */
    private void loadOverview(Context context, HouseFilterBean filterBean) {
        HouseController.getInstance(context).requestSalesSummary(
                filterBean.getBeginDate(), filterBean.getEndDate(), filterBean.getBeginCmpDate(),
                filterBean.getEndCmpDate(), filterBean.getTimeType(), filterBean.getChCd(), filterBean.getTerCd(),
                filterBean.getBrandCd(), filterBean.getDeptCd(), filterBean.getL2GdsGroupCd(),
                new AjaxCallBackWrapper<HouseTopOverView>(getBaseActivity()) {
                    @Override
                    public void handleErrorType(int failCode) {
                        // The callback can arrive after the fragment is detached; touching views
                        // or resources then would be unsafe, so it returns early.
                        if (TopHouseNewFragment.this.getActivity() == null) {
                            return;
                        }

                        // On a failed request the card content is hidden but keeps its space
                        // (INVISIBLE), and the generic error text is shown instead.
                        cardContent.setVisibility(View.INVISIBLE);
                        cardErrorMsg.setVisibility(View.VISIBLE);
                        cardErrorMsg.setText(getString(R.string.home_error_msg));
                        loadingView.hideAll();
                    }

                    @Override
                    public void handleResult(HouseTopOverView resultObject) {
                        HouseTopOverView response = (HouseTopOverView) resultObject;
                        // Ends the pull-to-refresh animation and hides the loading view before the
                        // detach and null checks, so both stop even when the reply is dropped.
                        refreshLayout.refreshComplete();
                        loadingView.hideAll();
                        if (TopHouseNewFragment.this.getActivity() == null || response == null) {
                            return;
                        }
                        String returnFlag = response.getReturnFlag();
                        String errorMsg = response.getErrorMsg();
                        // Messages longer than 16 characters are rebuilt through the two helpers,
                        // split at offset 15 and sharing one builder. A 20-character message goes
                        // through this step; a 16-character one does not.
                        if (!TextUtils.isEmpty(errorMsg) && errorMsg.length()>16){
                            StringBuilder errorMsgTmp = new StringBuilder();
                            errorMsg = StringUtils2.appendRemainder(errorMsg, 15,
                                    StringUtils2.appendRange(errorMsg, 0, 15, errorMsgTmp, ""), errorMsgTmp);
                        }
                        // An empty flag and a non-"Y" flag lead to the same card error: the server
                        // message if there is one, otherwise the no-data text.
                        if (TextUtils.isEmpty(returnFlag)) {
                            loadingView.hideAll();
                            cardContent.setVisibility(View.INVISIBLE);
                            cardErrorMsg.setVisibility(View.VISIBLE);
                            cardErrorMsg.setText(TextUtils.isEmpty(errorMsg) ? getString(R.string
                                    .home_error_no_data) : errorMsg);
                            return;
                        }
                        if (!"Y".equalsIgnoreCase(returnFlag)){
                            cardContent.setVisibility(View.INVISIBLE);
                            cardErrorMsg.setVisibility(View.VISIBLE);
                            cardErrorMsg.setText(TextUtils.isEmpty(errorMsg) ? getString(R.string
                                    .home_error_no_data) : errorMsg);
                            loadingView.hideAll();
                            return;
                        }

                        cardContent.setVisibility(View.VISIBLE);
                        cardErrorMsg.setVisibility(View.GONE);
                        loadingView.hideAll();
                        // Missing change values become "" so the unknown checks below can test
                        // them. A missing industry marker defaults to "1", which shows the
                        // industry share.
                        String totAmntMom = TextUtils.isEmpty(response.getIndexTotAmntCount()) ? "" : response
                                .getIndexTotAmntCount();
                        String totAmntIndustry = TextUtils.isEmpty(response.getTotAmntPer()) ? "" : response
                                .getTotAmntPer();
                        String totQtyMom = TextUtils.isEmpty(response.getIndexTotQtyCount()) ? "" : response
                                .getIndexTotQtyCount();
                        String totQtyIndustry = TextUtils.isEmpty(response.getTotQtyPer()) ? "" : response
                                .getTotQtyPer();
                        String whether = TextUtils.isEmpty(response.getIsIndustry()) ? "1" : response.getIsIndustry();

                        // A missing index value is shown as "-". MapUtils.showChangeRate receives
                        // the normalized, possibly empty, change strings.
                        payMoneyIndex.setText(TextUtils.isEmpty(response.getIndexTotAmnt()) ? "-" : response.getIndexTotAmnt());
                        MapUtils.showChangeRate(getBaseActivity(), payMoneyIndexChange, totAmntMom);
                        MapUtils.showChangeRate(getBaseActivity(), payMoneyIndexPercentChange, totAmntIndustry);

                        payAmountIndex.setText(TextUtils.isEmpty(response.getIndexTotQty()) ? "-" : response.getIndexTotQty
                                ());
                        MapUtils.showChangeRate(getBaseActivity(), payAmountIndexChange, totQtyMom);
                        MapUtils.showChangeRate(getBaseActivity(), payAmountIndexPercentChange, totQtyIndustry);

                        // The placeholder appears only when the change value is "unknown" or empty
                        // and the index is also empty. For example, a change of "unknown" with an
                        // index of "12" keeps the index visible.
                        if (("unknown".equals(totAmntMom) || TextUtils.isEmpty(totAmntMom)) && TextUtils.isEmpty
                                (response.getIndexTotAmnt())) {
                            payMoneyUnknown.setVisibility(View.VISIBLE);
                            payMoneyIndex.setVisibility(View.GONE);
                            payMoneyIndexChange.setVisibility(View.GONE);
                        } else {
                            payMoneyUnknown.setVisibility(View.GONE);
                            payMoneyIndex.setVisibility(View.VISIBLE);
                            payMoneyIndexChange.setVisibility(View.VISIBLE);
                        }
                        // The industry placeholder tests the change value from getTotAmntPer
                        // together with the separate getTotAmntIndustryPer value.
                        if (("unknown".equals(totAmntIndustry) || TextUtils.isEmpty(totAmntIndustry)) &&
                                TextUtils.isEmpty(response.getTotAmntIndustryPer())) {
                            payMoneyPercentUnknown.setVisibility(View.VISIBLE);
                            payMoneyIndexPercent.setVisibility(View.GONE);
                            payMoneyIndexPercentChange.setVisibility(View.GONE);
                        } else {
                            payMoneyPercentUnknown.setVisibility(View.GONE);
                            payMoneyIndexPercent.setVisibility(View.VISIBLE);
                            payMoneyIndexPercentChange.setVisibility(View.VISIBLE);
                        }
                        if (("unknown".equals(totQtyMom) || TextUtils.isEmpty(totQtyMom)) && TextUtils.isEmpty
                                (response.getIndexTotQty())) {
                            payAmountUnknown.setVisibility(View.VISIBLE);
                            payAmountIndex.setVisibility(View.GONE);
                            payAmountIndexChange.setVisibility(View.GONE);
                        } else {
                            payAmountUnknown.setVisibility(View.GONE);
                            payAmountIndex.setVisibility(View.VISIBLE);
                            payAmountIndexChange.setVisibility(View.VISIBLE);
                        }
                        if (("unknown".equals(totQtyIndustry) || TextUtils.isEmpty(totQtyIndustry)) &&
                                TextUtils.isEmpty(response.getTotQtyIndustryPer())) {
                            payAmountPercentUnknown.setVisibility(View.VISIBLE);
                            payAmountIndexPercent.setVisibility(View.GONE);
                            payAmountIndexPercentChange.setVisibility(View.GONE);
                        } else {
                            payAmountPercentUnknown.setVisibility(View.GONE);
                            payAmountIndexPercent.setVisibility(View.VISIBLE);
                            payAmountIndexPercentChange.setVisibility(View.VISIBLE);
                        }

                        // Runs after the placeholder blocks and overrides their visibility for the
                        // percent view. With whether "0" the percent is hidden even if the block
                        // above showed it; with "1" it is shown even if hidden. The tag text
                        // switches between the two resources.
                        if ("1".equals(whether)) {
                            payMoneyIndexPercent.setVisibility(View.VISIBLE);
                            payMoneyIndexPercent.setText(TextUtils.isEmpty(response.getTotAmntIndustryPer()) ? "-" :
                                    response.getTotAmntIndustryPer());
                            payMoneyIndexPercentTag.setText(getString(R.string.home_top_overview_tag_two));
                        } else {
                            payMoneyIndexPercent.setVisibility(View.GONE);
                            payMoneyIndexPercentTag.setText(getString(R.string.home_top_overview_tag_two_o));
                        }

                        // Same rule for the quantity share: "1" shows the value or "-" with the
                        // tag_four text, and any other marker hides the value and uses the _o
                        // variant.
                        if ("1".equals(whether)) {
                            payAmountIndexPercent.setVisibility(View.VISIBLE);
                            payAmountIndexPercent.setText(!TextUtils.isEmpty(response.getTotQtyIndustryPer()) ?
                                    response.getTotQtyIndustryPer() : "-");
                            payAmountIndexPercentTag.setText(getString(R.string.home_top_overview_tag_four));
                        } else {
                            payAmountIndexPercent.setVisibility(View.GONE);
                            payAmountIndexPercentTag.setText(getString(R.string.home_top_overview_tag_four_o));
                        }
                    }
                }
        );
    }
}
