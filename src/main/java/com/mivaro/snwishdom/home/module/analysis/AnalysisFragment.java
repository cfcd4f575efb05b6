/*
 * Renders the analysis home tab: entry links shown according to menu permissions, a
 * brand/department/group filter, and a pie chart with target rows for the all-channel sales
 * distribution. initView finds the views and wires the listeners; loadAuthority then starts three
 * requests with no fixed completion order. Two authority queries (XSBD, LLBD) each go through
 * buildCondition, which marks default selections and sets entry visibility. A stock summary query
 * seeds the filter from its first brand and department and calls queryAllSaleChlDist, whose result
 * reaches showTargetList and showPieChart. The selected codes, pendingRequests and the popup are
 * shared state across these callbacks.
 */
package com.mivaro.snwishdom.home.module.analysis;

import common.util.text.helper.StringUtils2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseFragment;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.controller.StockController;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui.StockAnalysisActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.widget.StockFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.trade.TradeAnalysisActivity;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthoritySecondCategory;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelInfoBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.PhotoBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.SaleChlDistResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.TargetBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.TerminalBean;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAllSaleChlDistTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui.TrafficAnalysisActivity;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.bean.permission.AppAuthItem;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;
import com.mivaro.snwishdom.home.widget.pieview.PieEntry;
import com.mivaro.snwishdom.home.widget.pieview.PieView;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class AnalysisFragment extends HomeBaseFragment implements View.OnClickListener {
    /**
     * Countdown for the sales distribution request: each path that starts a load sets it to 1, and
     * the success callback hides the loading view only when it reaches 0.
     */
    int pendingRequests = 1;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Brand code of the current selection, with deptCd and l2GdsGroupCd; written by the first
     * stock summary entry and again by every popup selection.
     */
    String brandCd;
    String deptCd;
    String l2GdsGroupCd;
    LinearLayout brandFilterLayout;
    /**
     * Stays null until a stock summary succeeds with a usable brand, so brand filter clicks do
     * nothing before then.
     */
    private StockFilterPopWindow stockFilterPopWindow;
    TextView brandFilterText;
    private ImageView brandFilterIcon;
    OpenplatFormLoadingView loadingView;
    private TextView errorTextView;
    private PieView pieView;
    private LinearLayout footLayout;

    @Override
    public void onClick(View v) {
        // Each branch opens a screen or popup and records a click with this page's id and a
        // per-entry element code; the bundle is passed on only for the sales and flow entries.
        int viewId = v.getId();
        Bundle bundle = new Bundle();

        // The trade entry and the sales list block open the same activity with an empty bundle and
        // differ only in the click code recorded.
        if (viewId == R.id.tv_trade_analysis || viewId == R.id.layout_sale_list) {
            openActivity(TradeAnalysisActivity.class, bundle);
            if (viewId == R.id.tv_trade_analysis) {
                MapUtils.recordClick(getString(R.string.page_id_analysis_index),
                        getString(R.string.click_code_analysis_index_0KLGoWY),
                        getString(R.string.click_code_eleid_step_one));
            } else if (viewId == R.id.layout_sale_list) {
                MapUtils.recordClick(getString(R.string.page_id_analysis_index),
                        getString(R.string.click_code_analysis_index_2sADFrK),
                        getString(R.string.click_code_eleid_step_one));
            }
        } else if (viewId == R.id.tv_more_analysis) {
            showToast("");
            MapUtils.recordClick(getString(R.string.page_id_analysis_index),
                    getString(R.string.click_code_analysis_index_0KLGoWY),
                    getString(R.string.click_code_eleid_step_four));
        } else if (viewId == R.id.tv_traffic_analysis) {
            openActivity(TrafficAnalysisActivity.class);
            MapUtils.recordClick(getString(R.string.page_id_analysis_index),
                    getString(R.string.click_code_analysis_index_0KLGoWY),
                    getString(R.string.click_code_eleid_step_two));
        } else if (viewId == R.id.layout_flow_list) {
            // The flow list opens the traffic screen with "index" set to 1, while the traffic
            // entry below opens it without a bundle.
            bundle.putInt("index", 1);
            openActivity(TrafficAnalysisActivity.class, bundle);
            MapUtils.recordClick(getString(R.string.page_id_analysis_index),
                    getString(R.string.click_code_analysis_index_1fcRFAX),
                    getString(R.string.click_code_eleid_step_one));
        } else if (viewId == R.id.tv_inventory_analysis) {
            openActivity(StockAnalysisActivity.class);
            MapUtils.recordClick(getString(R.string.page_id_analysis_index),
                    getString(R.string.click_code_analysis_index_0KLGoWY),
                    getString(R.string.click_code_eleid_step_three));
        } else if (viewId == R.id.lin_brand_filter && stockFilterPopWindow != null) {
            // The popup's vertical offset is the status bar height plus the filter bar height plus
            // dp2px of 92; the 92dp term is added to Y despite the variable name.
            int statusBarHeight = MapUtils.statusBarHeight(getActivity());
            int popupYOffset = statusBarHeight + brandFilterLayout.getHeight();
            int popupXOffset = MapUtils.dp2px(getBaseActivity(), 92.0F);
            // For example, a 60 status bar, a 100 filter bar and a 184 result for 92dp give an
            // offset of 344.
            stockFilterPopWindow.setOffsetY(popupYOffset + popupXOffset);
            stockFilterPopWindow.showAsDropDown(brandFilterLayout, brandFilterIcon);
            // This click is recorded under the stock page id rather than the analysis index page
            // id.
            MapUtils.recordClick(getString(R.string.page_id_analysis_stock),
                    getString(R.string.click_code_analysis_stock_04ymlwA),
                    getString(R.string.click_code_eleid_step_two));
        }
    }

    private void updateMenuVisibility(List<AppAuthItem> menus) {
        // tvobj1/3/2/4 are the trade, inventory, traffic and more entries; the numbering does not
        // follow the on-screen order.
        TextView tvobj1 = (TextView) rootView.findViewById(R.id.tv_trade_analysis);
        TextView tvobj3 = (TextView) rootView.findViewById(R.id.tv_inventory_analysis);
        TextView tvobj2 = (TextView) rootView.findViewById(R.id.tv_traffic_analysis);
        TextView tvobj4 = (TextView) rootView.findViewById(R.id.tv_more_analysis);

        // All four entries are hidden first, so a null or empty menu list leaves them all hidden,
        // and each call fully replaces the visibility left by the previous one.
        tvobj1.setVisibility(View.GONE);
        tvobj3.setVisibility(View.GONE);
        tvobj2.setVisibility(View.GONE);
        tvobj4.setVisibility(View.GONE);

        if (menus != null && !menus.isEmpty()) {
            // Null items and codes other than the three matched here are skipped, and a duplicate
            // code simply shows the same entry again.
            for (AppAuthItem item : menus) {
                if (item != null) {
                    if ("XSBD".equals(item.getMenuCode())) {
                        tvobj1.setVisibility(View.VISIBLE);
                    } else if ("KCBD".equals(item.getMenuCode())) {
                        tvobj3.setVisibility(View.VISIBLE);
                    } else if ("LLGK".equals(item.getMenuCode())) {
                        tvobj2.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The more entry depends only on the list size, so three items show it even when some
            // of them are null or unmatched.
            if (menus.size() >= 3) {
                tvobj4.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_index);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_index);
    }

    @Override
    protected void initData() {
        // Passes true so the full loading view covers the page on first load.
        loadAuthority(true);
    }

    @Override
    protected void initView() {
        // The loading view's default error content is replaced with this page's own error layout.
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.loading_view);
        FrameLayout errorParentView = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        errorParentView.removeAllViews();
        View errorView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_home_analysis_error, null);
        loadingView.setErrorView(errorView);
        // errorTextView is looked up inside fl_error after setErrorView; the two authority
        // callbacks write their messages through it.
        errorTextView = (TextView) errorParentView.findViewById(R.id.tv_error);
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                // Both the retry and the no-more actions reload with the full loading view.
                loadAuthority(true);
            }

            @Override
            public void onErrorClick() {
                loadAuthority(true);
            }
        });
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_analysis_data);
        // The shared RefreshHead header is set as the pull header and also added as a UI handler
        // so it can follow the pull state.
        ptrLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), ptrLayout));
        ptrLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), ptrLayout));
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh passes false because the pull header already shows progress; the
                // authority callbacks end the pull with refreshComplete.
                loadAuthority(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when MapUtils.isScrolledToTop returns true for the content.
                return MapUtils.isScrolledToTop(content);
            }
        });

        pieView = (PieView) rootView.findViewById(R.id.pieview);
        footLayout = (LinearLayout) rootView.findViewById(R.id.foot_layout);

        brandFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_brand_filter);
        brandFilterText = (TextView) rootView.findViewById(R.id.tv_brand_filter);
        brandFilterIcon = (ImageView) rootView.findViewById(R.id.ic_brand_filter);
        // The filter row is clickable only after a stock summary succeeds with a usable brand (see
        // loadAuthority), and onClick checks that the popup exists.
        brandFilterLayout.setOnClickListener(this);

        rootView.findViewById(R.id.tv_trade_analysis).setOnClickListener(this);
        rootView.findViewById(R.id.tv_traffic_analysis).setOnClickListener(this);
        rootView.findViewById(R.id.tv_more_analysis).setOnClickListener(this);
        rootView.findViewById(R.id.tv_inventory_analysis).setOnClickListener(this);
        rootView.findViewById(R.id.layout_flow_list).setOnClickListener(this);
        rootView.findViewById(R.id.layout_sale_list).setOnClickListener(this);
    }

    public void showPieChart(List<PhotoBean> photoList) {
        pieView.setVisibility(View.VISIBLE);
        List<PieEntry> entries = new ArrayList<>();
        // getPercent must hold a numeric string; Float.parseFloat throws NullPointerException on
        // null and NumberFormatException on other text.
        for (int i = 0; i < photoList.size(); i++) {
            PhotoBean item = photoList.get(i);
            float percent = Float.parseFloat(item.getPercent());
            String tag = item.getTargetValue();
            String title = item.getChNM();
            // Slice colours alternate by index, so indexes 0, 1 and 2 get #FF4937, #FF9A9D and
            // #FF4937.
            int fillColor = (i % 2 == 0)
                    ? Color.parseColor("#FF4937") : Color.parseColor("#FF9A9D");
            int backgroundColor = Color.parseColor("#666666");
            PieEntry pieEntry = new PieEntry(percent, tag, title, fillColor, backgroundColor);
            entries.add(pieEntry);
        }
        //先给饼图设置数据，目的是在下面获取饼图总占比
        pieView.setData(entries);
        // The first setData exists only to compute the sum. For example, percents "0" and "0" sum
        // to 0, so both become 0.5 drawn in #F2F2F2, which draws an even grey ring instead of an
        // empty chart.
        if (pieView.getSumData() == 0.0f) {
            //如果设置的数据总占比为0，自己设置比例。目的是为了让饼图能显示出百分比的情况
            float pieDiff = 0.5f;
            for (PieEntry pieEntry : entries) {
                pieEntry.setPercent(pieDiff);
                pieEntry.setFillColor(Color.parseColor("#F2F2F2"));
            }
        }
        // Called again so the chart uses the adjusted percents and colours before the animated
        // draw starts.
        pieView.setData(entries);
        pieView.setShowAnimation(true).startDraw();
    }

    public void showFilterPopWindow(final List<AuthorityBrandBean> brands) {
        // Each successful stock summary builds a new popup over the given brands and replaces the
        // previous one in stockFilterPopWindow.
        BasePopup mPopup = StockFilterPopWindow.create(getActivity(), brands, new StockFilterPopWindow.OnSelectBrandListener() {
            @Override
            public void onBrandSelected(int faPosition, int sonPosition, String brandCd, String deptCd, String l2GdsGroupCd) {
                // A null or empty brand list ignores the selection and leaves the current filter
                // unchanged.
                if (brands == null || brands.size() == 0) {
                    return;
                }
                // The label is built from the list by faPosition and sonPosition in the form
                // "brand-department-group"; an index outside the list throws.
                String combineText = brands.get(faPosition).getBrandNm() + "-"
                        + brands.get(faPosition).getDeptCates().get(sonPosition).getDeptNm() + "-"
                        + brands.get(faPosition).getDeptCates().get(sonPosition).getL2GdsGroupNm();
                brandFilterText.setText(combineText);
                // The stored codes come from the listener arguments, not from the list entries
                // used for the label.
                AnalysisFragment.this.brandCd = brandCd;
                AnalysisFragment.this.deptCd = deptCd;
                AnalysisFragment.this.l2GdsGroupCd = l2GdsGroupCd;
                loadingView.showLoading();
                // Reset before querying so the success callback's decrement reaches 0 and hides
                // the loading view.
                pendingRequests = 1;
                queryAllSaleChlDist(AnalysisFragment.this.brandCd, AnalysisFragment.this.deptCd,
                        AnalysisFragment.this.l2GdsGroupCd);
            }
        });
        // The cast below requires create to return a StockFilterPopWindow instance.
        mPopup.apply();
        stockFilterPopWindow = (StockFilterPopWindow) mPopup;
        stockFilterPopWindow.setBackgroundDimEnable(false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home_analysis, null);
    }

    /**
     * 全渠道销售分布情况
     */
    private void queryAllSaleChlDist(String brandCd, String deptCd, String l2GdsGroupCd) {
        AjaxCallBackWrapper callBackWrapper = new AjaxCallBackWrapper<SaleChlDistResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorCode) {
                // A failure resets the countdown so the next load starts from 1 again.
                pendingRequests = 1;
                loadingView.showError();
            }

            @Override
            public void handleResult(SaleChlDistResult resultObject) {
                SaleChlDistResult result = (SaleChlDistResult) resultObject;
                // The decrement happens before the flag check, so the loading view is hidden even
                // when the result is rejected.
                pendingRequests--;
                if (pendingRequests == 0) {
                    loadingView.hideAll();
                }
                if (!"Y".equalsIgnoreCase(result.getReturnFlag())) {
                    // A rejected result hides the pie chart but leaves the old target rows in
                    // place.
                    pieView.setVisibility(View.INVISIBLE);
                    return;
                }
                showSaleChannelResult(result);
            }
        };
        QueryAllSaleChlDistTask<SaleChlDistResult> task = new QueryAllSaleChlDistTask<>(brandCd, deptCd, l2GdsGroupCd);
        task.setCallBack(callBackWrapper);
        task.execute();
    }

    /**
     * 展示销售渠道查询结果
     */
    public void showSaleChannelResult(SaleChlDistResult result) {
        List<TargetBean> targetList = result.getTargetList();
        List<PhotoBean> photoList = result.getPhotoList();
        pieView.setmTopText(StringUtils2.newStringBuilder("").append(result.getTargetSum()).toString());
        // Null or empty lists are skipped, so the rows or chart from the previous result stay on
        // screen in that case.
        if (targetList != null && targetList.size() > 0) {
            showTargetList(targetList);
        }
        if (photoList != null && photoList.size() > 0) {
            showPieChart(photoList);
        }
    }

    private void loadAuthority(boolean refresh) {
        // false comes from pull-to-refresh, where the pull header already shows progress; true
        // comes from the first load and retries.
        if (refresh) {
            loadingView.showLoading();
        }
        // Reset before any request starts, because the stock summary success path calls
        // queryAllSaleChlDist without resetting it.
        pendingRequests = 1;
        // 获取品牌、渠道等权限
        AjaxCallBackWrapper xsbdCallBackWrapper = new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorCode) {
                ptrLayout.refreshComplete();
                errorTextView.setText(getString(R.string.home_error_msg));
                loadingView.showError();
            }

            @Override
            public void handleResult(AuthorityResult resultObject) {
                AuthorityResult result = (AuthorityResult) resultObject;
                ptrLayout.refreshComplete();
                // buildCondition runs before the flag check, so menu visibility is updated even
                // for a rejected authority result.
                buildCondition(result);
                if (!"Y".equalsIgnoreCase(result.getReturnFlag())) {
                    String errorMsg = result.getErrorMsg();
                    // A message longer than 16 characters is rebuilt with the StringUtils2 helpers
                    // around index 15; shorter messages pass through unchanged, and an empty one
                    // falls back to the no-data string.
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                        StringBuilder strBuilder = new StringBuilder();
                        String subString1 = StringUtils2.appendRangeAndBuild(errorMsg, 0, 15, strBuilder, "");
                        errorMsg = StringUtils2.appendFromAndBuild(errorMsg, 15, subString1, strBuilder);
                    }
                    errorTextView.setText(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_error_no_data) : errorMsg);
                    loadingView.showError();
                    return;
                }
            }
        };
        BaseNetTask task = new QueryAuthorityTask<AuthorityResult>(AnalysisPageType.XSBD);
        task.setCallBack(xsbdCallBackWrapper);
        task.execute();

        // Same handling as the XSBD callback; whichever of the two responds last sets the final
        // entry visibility and error text.
        AjaxCallBackWrapper llbdCallBackWrapper = new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorCode) {
                ptrLayout.refreshComplete();
                errorTextView.setText(getString(R.string.home_error_msg));
                loadingView.showError();
            }

            @Override
            public void handleResult(AuthorityResult resultObject) {
                AuthorityResult result = (AuthorityResult) resultObject;
                ptrLayout.refreshComplete();
                buildCondition(result);
                if (!"Y".equalsIgnoreCase(result.getReturnFlag())) {
                    String errorMsg = result.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                        StringBuilder strBuilder = new StringBuilder();
                        String subString1 = StringUtils2.appendRangeAndBuild(errorMsg, 0, 15, strBuilder, "");
                        errorMsg = StringUtils2.appendFromAndBuild(errorMsg, 15, subString1, strBuilder);
                    }
                    errorTextView.setText(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_error_no_data) : errorMsg);
                    loadingView.showError();
                    return;
                }
            }
        };
        // The same variable is reused, and the XSBD task is already running by this point.
        task = new QueryAuthorityTask<AuthorityResult>(AnalysisPageType.LLBD);
        task.setCallBack(llbdCallBackWrapper);
        task.execute();

        StockController controller = StockController.getInstance(getActivity());
        // Unlike the authority callbacks, this one shows its messages through setFailMessage and
        // never ends the pull-to-refresh.
        controller.queryStockSummary("", new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {

            @Override
            public void handleErrorType(int errorCode) {
                loadingView.hideAll();
                loadingView.setFailMessage(getString(R.string.home_error_msg));
                loadingView.showError();
            }

            @Override
            @SuppressLint("")
            public void handleResult(AuthorityResult resultObject) {
                AuthorityResult result = (AuthorityResult) resultObject;
                // A null result and an empty flag both reset the countdown and show the error
                // without a message.
                if (result == null) {
                    pendingRequests = 1;
                    loadingView.showError();
                    return;
                }
                String returnFlag = result.getReturnFlag();
                if (TextUtils.isEmpty(returnFlag)) {
                    pendingRequests = 1;
                    loadingView.showError();
                    return;
                } else if ("Y".equalsIgnoreCase(returnFlag)) {
                    List<AuthorityBrandBean> brands = result.getAuthorityInfoList();
                    // The filter can only be seeded when the first brand has at least one
                    // department entry; otherwise no selection can be built.
                    if (brands != null && brands.size() != 0
                            && brands.get(0).getDeptCates() != null && !brands.get(0).getDeptCates().isEmpty()) {
                        brandFilterLayout.setClickable(true);
                        showFilterPopWindow(brands);
                        // The label and the three codes are taken from the first brand and its
                        // first department, matching the defaults that buildCondition marks as
                        // checked.
                        String titleText = brands.get(0).getBrandNm() + "-" + brands.get(0).getDeptCates().get(0).getDeptNm() + "-" + brands.get(0).getDeptCates().get(0).getL2GdsGroupNm();
                        brandFilterText.setText(titleText);
                        brandCd = brands.get(0).getBrandCd();
                        deptCd = brands.get(0).getDeptCates().get(0).getDeptCd();
                        l2GdsGroupCd = brands.get(0).getDeptCates().get(0).getL2GdsGroupCd();
                        // The fields are passed here, so later refreshes of the sales data reuse
                        // this selection until the user picks another.
                        queryAllSaleChlDist(brandCd,deptCd,l2GdsGroupCd);
                    } else {
                        // With no usable brand, the filter row is made unclickable and the page
                        // shows the home_analysis_error_05 message.
                        brandFilterLayout.setClickable(false);
                        loadingView.setFailMessage(getString(R.string.home_analysis_error_05));
                        pendingRequests = 1;
                        loadingView.showError();
                    }
                } else {
                    // Same message shortening as the authority callbacks, but shown through
                    // setFailMessage.
                    String errorMsg = result.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                        StringBuilder strBuilder = new StringBuilder();
                        String subString1 = StringUtils2.appendRangeAndBuild(errorMsg, 0, 15, strBuilder, "");
                        errorMsg = StringUtils2.appendFromAndBuild(errorMsg, 15, subString1, strBuilder);
                    }
                    loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_error_no_data) : errorMsg);
                    pendingRequests = 1;
                    loadingView.showError();
                }

            }

        });
    }

    /**
     * 跟着品牌筛选器显示目标栏
     */
    public void showTargetList(List<TargetBean> targetList) {
        // The old rows are cleared first so repeated results replace the list instead of appending
        // to it.
        footLayout.removeAllViews();
        for (TargetBean item : targetList) {
            // Each TargetBean becomes one row showing its channel name, value and percentage, left
            // to right.
            RelativeLayout layout = (RelativeLayout) View.inflate(getActivity(), R.layout.layout_analysis, null);
            TextView leftTv = (TextView) layout.findViewById(R.id.left_tv);
            TextView centerTv = (TextView) layout.findViewById(R.id.center_tv);
            TextView rightTv = (TextView) layout.findViewById(R.id.right_tv);

            leftTv.setText(item.getChNM());
            centerTv.setText(item.getTargetValue());
            rightTv.setText(item.getTargetPer());
            leftTv.setTextColor(Color.parseColor("#333333"));
            centerTv.setTextColor(Color.parseColor("#333333"));
            rightTv.setTextColor(Color.parseColor("#666666"));
            rightTv.setTextSize(13);
            if ("".equals(item.getChNM()) || "".equals(item.getChNM())) {
                leftTv.setTextSize(14);
                leftTv.setTypeface(Typeface.DEFAULT_BOLD);
                leftTv.setPadding(0, 0, 0, 0);
                centerTv.setTextSize(14);
                centerTv.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                leftTv.setTextSize(13);
                leftTv.setTypeface(Typeface.DEFAULT);
                leftTv.setPadding(MapUtils.dp2px(getActivity(), 10f), 0, 0, 0);
                centerTv.setTextSize(13);
                centerTv.setTypeface(Typeface.DEFAULT);
            }

            // Each row is 40dp high with a 1dp bottom margin, which leaves a 1dp gap between rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MapUtils.dp2px(getActivity(), 40f));
            params.setMargins(0, 0, 0, MapUtils.dp2px(getActivity(), 1f));
            footLayout.addView(layout, params);
        }
    }

    /**
     * 根据接口响应数据构造页面查询条件
     */
    private AnalysisConditionBean buildCondition(AuthorityResult result) {
        AnalysisConditionBean condition = new AnalysisConditionBean();
        // Defaults come first: time type "RT" and terminal "ALL", which the first channel's first
        // terminal overrides when one exists.
        condition.setTimeType("RT");

        // 默认终端类型为"全渠道"
        condition.setTerCd("ALL");

        if (result != null) {
            condition.setBeginDate(result.getBeginDate());
            condition.setEndDate(result.getEndDate());
            // 品牌
            List<AuthorityBrandBean> brands = result.getAuthorityInfoList();
            // Only the first brand is used; it is marked checked inside the result's own beans, so
            // other holders of the result see the flag too.
            if (brands != null && !brands.isEmpty()) {
                AuthorityBrandBean brand = brands.get(0);
                if (brand != null) {
                    brand.setChecked(true);
                    condition.setBrandCd(brand.getBrandCd());
                    condition.setBrandNm(brand.getBrandNm());

                    // 品类
                    List<AuthoritySecondCategory> categories = brand.getDeptCates();
                    if (categories != null && !categories.isEmpty()) {
                        // The first department entry supplies the department code and name
                        // together with the L2 group code and name.
                        AuthoritySecondCategory category = categories.get(0);       //默认第一项
                        if (category != null) {
                            category.setChecked(true);
                            condition.setDeptCd(category.getDeptCd());
                            condition.setDeptNm(category.getDeptNm());
                            condition.setL2GdsGroupCd(category.getL2GdsGroupCd());
                            condition.setL2GdsGroupNm(category.getL2GdsGroupNm());
                        }
                    }

                }
            }

            // 渠道和终端
            List<ChannelInfoBean> channels = result.getChList();
            if (channels != null && !channels.isEmpty()) {
                // A null first channel leaves both the channel code unset and the terminal code at
                // "ALL".
                ChannelInfoBean channel = channels.get(0);
                if (channel != null) {
                    channel.setChecked(true);
                    condition.setChCd(channel.getChCd());

                    List<TerminalBean> terminals = channel.getTerList();
                    if (terminals != null && !terminals.isEmpty()) {
                        TerminalBean terminal = terminals.get(0);
                        // A null first terminal is not checked for and would throw here.
                        terminal.setChecked(true);
                        condition.setTerCd(terminal.getTerCd());
                    }


                }
            }

            // 根据菜单权限显示分析入口
            updateMenuVisibility(result.getMenus());
        } else {
            // With no result, updateMenuVisibility hides all four entries.
            updateMenuVisibility(null);
        }

        return condition;
    }

}
