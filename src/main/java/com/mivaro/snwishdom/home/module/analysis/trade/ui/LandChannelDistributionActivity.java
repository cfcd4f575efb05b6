/*
 * Shows a donut chart of how a trade figure splits across sales channels, with one tab per
 * ordering key, and reloads the data whenever a tab is picked or a retry is tapped. initData binds
 * and styles the views. initView then reads the query conditions from the intent, builds the tabs
 * and fires the first QueryChannelDistributionTask. Every request goes through
 * ChannelDistributionCallBack, which either hands the result to showResult or switches the shared
 * loading view to its error state. The tab listener and the reload listener both mutate and resend
 * the same conditionBean, so a retry repeats the ordering of the last selected tab.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.openplatform.charts.model.piemodel.PieDataModel;
import com.mivaro.openplatform.charts.view.PieChart;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelDistributionResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelTargetBean;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryChannelDistributionTask;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LandChannelDistributionActivity extends HomeBaseActivity {
    private TabLayout tabLayout;
    private PieChart pieChart;
    private TextView totalView;
    OpenplatFormLoadingView loadingView;
    AnalysisConditionBean conditionBean;

    /**
     * Tab index to open with; set from the "position" extra and also used to pick the initial
     * ordering key.
     */
    private int selectedIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_land_channel;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Relies on initData having already assigned tabLayout and loadingView, since both are
     * dereferenced here.
     */
    @Override
    protected void initView() {
        // A missing "condition" extra falls back to an empty bean, so the query still runs with
        // default conditions.
        conditionBean = (AnalysisConditionBean) getIntent().getSerializableExtra("condition");
        if (conditionBean == null) {
            conditionBean = new AnalysisConditionBean();
        }

        selectedIndex = getIntent().getIntExtra("position", 0);

        // Each home_order_type entry is "label_key": part 0 becomes the tab text and part 1 the
        // orderBy value; for example "Amount_AMT" gives the tab "Amount" and the key "AMT".
        final List<String> orderList = new ArrayList<>(Arrays.asList(getResources().getStringArray(
                R.array.home_order_type)));
        // Drops the array's third and fourth entries; removeAll matches by equality, so any other
        // entry with the same text is dropped as well.
        orderList.removeAll(Arrays.asList(getResources().getStringArray(R.array.home_order_type))
                .subList(2, 4));

        //不需要显示下划线
        tabLayout.setSelectedTabIndicatorHeight(0);
        // An exception while building a tab stops the loop but keeps the tabs already added.
        try {
            TabLayout.Tab tab;
            for (int i = 0; i < orderList.size(); ++i) {
                tab = tabLayout.newTab();
                tab.setCustomView(R.layout.tablayout_item);
                // The first tab is styled as selected by hand because TabLayout selects the first
                // added tab before OrderTabListener is attached, so updateTabStyle never runs for
                // it.
                if (i == 0) {
                    tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(this,
                            R.color.home_color_ff4a37));
                } else {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(orderList.get(i).split("_")[0]);
                tabLayout.addTab(tab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tabLayout.addOnTabSelectedListener(new OrderTabListener(this, orderList));

        // selectedIndex must be below the tab count; getTabAt returns null otherwise and select()
        // would throw.
        tabLayout.getTabAt(selectedIndex).select();
        // Both this list and orderList are indexed by tab position, so the orderBy key matches the
        // tab being shown.
        conditionBean.setOrderBy(orderList.get(selectedIndex).split("_")[1]);

        // The loading overlay stays up until the callback calls hideAll or showError.
        loadingView.showLoading();

        BaseNetTask task = new QueryChannelDistributionTask(conditionBean);
        task.setCallBack(new ChannelDistributionCallBack(this, this));
        task.execute();
    }

    /**
     * Binds the chart, total label and loading view, and configures the chart as a hollow pie with
     * white centre and grey labels and lines.
     */
    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        tabLayout = (TabLayout) findViewById(R.id.channel_tab_layout);
        pieChart = (PieChart) findViewById(R.id.pie);
        totalView = (TextView) findViewById(R.id.tv_total);
        pieChart.setHollow(true);
        pieChart.setShowLine(true);
        pieChart.setFontColor(ContextCompat.getColor(this, R.color.home_color_666666));
        pieChart.setLineColor(ContextCompat.getColor(this, R.color.home_color_666666));
        //设置饼状图中心的颜色，化甜甜圈
        pieChart.setHollowColor(ContextCompat.getColor(this, R.color.home_color_ffffff));

        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        FrameLayout loadingContainer = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout errorContainer = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout notMoreContainer = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);

        loadingContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        errorContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        notMoreContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        ((ImageView) ((LinearLayout) notMoreContainer.findViewById(R.id.layout_empty_auth_data))
                .getChildAt(0)).setImageResource(R.drawable.ic_error_no_data);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));

        // Retry taps from both the empty state and the error state resend the current
        // conditionBean.
        loadingView.setLoadingListener(new ReloadListener(this));

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Selected tabs get 14sp text in the accent colour, unselected ones 13sp in grey; called by
     * OrderTabListener on every select and unselect.
     */
    void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        if (isSelected) {
            tv.setSelected(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(ContextCompat.getColor(this, R.color.home_color_ff4a37));
        } else {
            tv.setSelected(false);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(ContextCompat.getColor(this, R.color.home_color_666666));
        }
    }


    /**
     * Fills the total label and rebuilds the chart slices from the result's target list.
     */
    void showResult(ChannelDistributionResult result) {

        SpannableString totalSpan = new SpannableString(String.format(getString(R.string.home_analysis_total_format1),
                Utility.formatAmount(result.getTargetSum())));
        // Colours the total text from its fourth character to the end, leaving the first three
        // characters of the formatted string in the default colour.
        totalSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.home_color_ff4a37)), 3, totalSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalView.setText(totalSpan);

        List<ChannelTargetBean> list = result.getTargetList();
        result.getUnit();
        // Each home_channel_type_color entry is "channelCode_colour", turned into a map from
        // channel code to a colour string for Color.parseColor.
        List<String> colorArray = Arrays.asList(getResources().getStringArray(R.array.home_channel_type_color));
        Map<String, String> colorMap = new HashMap(colorArray.size());
        for (String color : colorArray) {
            String[] split = color.split("_");
            colorMap.put(split[0], split[1]);
        }
        List<PieDataModel> pieDataList = new ArrayList<>();
        // Rows with an empty percentage are skipped and get no slice.
        for (ChannelTargetBean data : list) {
            if (TextUtils.isEmpty(data.getTargetPer())) {
                continue;
            }
            try {
                // A channel code missing from colorMap passes null to parseColor, which throws;
                // the catch below then drops only that slice.
                int chColor = Color.parseColor(colorMap.get(data.getChCd()));
                // The percentage is parsed after stripping "%", so "12.5%" becomes a slice value
                // of 12.5.
                float percent = Float.parseFloat(data.getTargetPer().replace("%", ""));
                String tip = String.format(getString(R.string.home_analysis_tip_format), data.getChNM(), data.getTargetValue(),
                        data.getTargetPer());
                pieDataList.add(new PieDataModel(tip, percent, chColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Replaces the chart's data with this list of slices.
        pieChart.setDataList(pieDataList);
    }

    /**
     * Handles retry taps on the loading view's "no more" and error states by resending the current
     * query.
     */
    static class ReloadListener implements OpenplatFormLoadingListener {
        final LandChannelDistributionActivity activity;

        ReloadListener(LandChannelDistributionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNotMoreClick() {
            this.activity.loadingView.showLoading();
            BaseNetTask task = new QueryChannelDistributionTask(this.activity.conditionBean);
            task.setCallBack(new ChannelDistributionCallBack(this.activity, this.activity));
            task.execute();
        }

        @Override
        public void onErrorClick() {
            this.activity.loadingView.showLoading();
            BaseNetTask task = new QueryChannelDistributionTask(this.activity.conditionBean);
            task.setCallBack(new ChannelDistributionCallBack(this.activity, this.activity));
            task.execute();
        }
    }

    /**
     * Holds the same label_key list as initView, so tab.getPosition() indexes it directly.
     */
    static class OrderTabListener implements TabLayout.OnTabSelectedListener {
        final LandChannelDistributionActivity activity;
        final List orderList;

        OrderTabListener(LandChannelDistributionActivity activity, List list) {
            this.activity = activity;
            this.orderList = list;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            this.activity.updateTabStyle(tab, true);
            // Only the orderBy key changes; the other conditions from the intent are kept for the
            // new request.
            this.activity.conditionBean.setOrderBy(((String) this.orderList.get(tab.getPosition())).split("_")[1]);
            this.activity.loadingView.showLoading();
            BaseNetTask task = new QueryChannelDistributionTask(this.activity.conditionBean);
            task.setCallBack(new ChannelDistributionCallBack(this.activity, this.activity));
            task.execute();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            this.activity.updateTabStyle(tab, false);
        }

        /**
         * Tapping the tab that is already selected sends no request.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Routes the query's outcome back to the activity; wrapperActivity is handed to the base
     * wrapper, while activity is used for the view updates.
     */
    static class ChannelDistributionCallBack extends AjaxCallBackWrapper<ChannelDistributionResult> {
        final LandChannelDistributionActivity activity;

        ChannelDistributionCallBack(LandChannelDistributionActivity activity, AbsSupplyChainActivity wrapperActivity) {
            super(wrapperActivity);
            this.activity = activity;
        }

        @Override
        public void handleErrorType(int errorType) {
            // Transport-level failures show the error state, so the user can retry through
            // ReloadListener.onErrorClick.
            this.activity.loadingView.showError();
            this.activity.showYunTaiToast(this.activity.getMappedText(""));
        }

        @Override
        public void handleResult(ChannelDistributionResult result) {
            ChannelDistributionResult channelDistributionResult = (ChannelDistributionResult) result;
            // The overlay is hidden first and shown again only when returnFlag is not "Y",
            // compared case-insensitively.
            this.activity.loadingView.hideAll();
            if ("Y".equalsIgnoreCase(channelDistributionResult.getReturnFlag())) {
                this.activity.showResult(channelDistributionResult);
            } else {
                this.activity.loadingView.showError();
                // The server's error message is passed through getMappedText before it is shown as
                // a toast.
                this.activity.showYunTaiToast(this.activity.getMappedText(channelDistributionResult.getErrorMsg()));
            }
        }
    }
}
