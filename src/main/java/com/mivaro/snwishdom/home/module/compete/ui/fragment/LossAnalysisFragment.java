/*
 * Drives a loss-analysis screen that shows three blocks (an overview, a goods ranking and a
 * customer ranking) in a pull-to-refresh list, with each block's data held in the shared items
 * list. initData seeds one placeholder per block and calls checkAuthority. Only a granted
 * authority result sets authorized, fills the sort menus with their default orders and makes the
 * first refreshData call. Later changes of date, sort order or returned ranking pages update the
 * base class's condition bean and call tryLazyLoad, which posts autoRefresh; the pull handler then
 * calls refreshData, which uses netTask to pick which blocks to reload. Each load adds its request
 * to tasks, and the pull header stays open until every response has come back.
 */
package com.mivaro.snwishdom.home.module.compete.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.compete.CompeteDrawerLayoutEvent;
import com.mivaro.snwishdom.home.module.compete.adapter.CompeteLossAdapter;
import com.mivaro.snwishdom.home.module.compete.adapter.CompeteLossGoodsAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankBean;
import com.mivaro.snwishdom.home.module.compete.bean.LossCustomerBean;
import com.mivaro.snwishdom.home.module.compete.bean.LossGoodsBean;
import com.mivaro.snwishdom.home.module.compete.bean.LossOverViewBean;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.task.QueryLossCustomerRankTask;
import com.mivaro.snwishdom.home.module.compete.task.QueryLossGoodRankTask;
import com.mivaro.snwishdom.home.module.compete.task.QueryLossOverViewTask;
import com.mivaro.snwishdom.home.module.compete.ui.CompeteBrandGoodsTrendActivity;
import com.mivaro.snwishdom.home.module.compete.ui.CompeteLossCustomerRankActivity;
import com.mivaro.snwishdom.home.module.compete.ui.CompeteLossGoodsRankActivity;
import com.mivaro.snwishdom.home.module.compete.ui.CompeteLossGoodsRankDetailActivity;
import com.mivaro.snwishdom.home.module.compete.util.CompeteDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.compete.util.RightItemPopWindow;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.base.utils.ModuleStatistic;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Description 流失分析Fragment
 */

public class LossAnalysisFragment extends CompeteBaseFragment implements View.OnClickListener, CompeteLossGoodsAdapter.OnMoreIvClickListener,
        CompeteLossAdapter.OnItemClickListener {

    /**
     * Pull-to-refresh container whose onRefreshBegin is the one route by which user actions reach
     * refreshData; its refreshComplete is only called once tasks is empty.
     */
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Backing list shared with the adapter. initData seeds it with one placeholder per block in
     * the order overview, goods, customer. Each response replaces the entry of its own type at the
     * same index, so that order and the position-based spacing stay stable.
     */
    private List<Object> items = new ArrayList<>();
    private CompeteLossAdapter adapter;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ImageView noDataImage;
    /**
     * Sort menus for the goods and customer blocks and the per-row action menu. They are created
     * empty and filled by checkAuthority from string arrays once authority is granted.
     */
    private RightPopWindow goodsSortPopWindow;
    private RightPopWindow customerSortPopWindow;
    private RightItemPopWindow itemPopWindow;
    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;
    TextView dateFilterText;
    private CompeteDateFilterPopWindow dateFilterPopWindow;

    /**
     * ExeNetTask chooses which blocks the next refreshData fetches. ALL is the default and is
     * restored after each load.
     */
    enum ExeNetTask {
        ALL, OVERVIEW, GOODS, CUSTOMERS
    }
    /**
     * Full-screen loading, error and no-data view. initLoadingView and checkAuthority swap its
     * retry listeners between re-checking authority and reloading data.
     */
    OpenplatFormLoadingView loadingView;
    /**
     * Written by the sort handlers and onActivityResult just before tryLazyLoad, and read by
     * refreshData.
     */
    private ExeNetTask netTask = ExeNetTask.ALL;
    /**
     * Requests that have been started and have not yet called back. Each callback removes its own
     * task, so with three parallel loads the pull header closes only after the third response.
     */
    private final List<BaseNetTask> tasks = new ArrayList<>();
    /**
     * Gate for refreshData. It is set true only in the granted branch of checkAuthority and false
     * on an authority error or refusal, so pulls made before a grant send no requests.
     */
    private boolean authorized;
    /**
     * Position of the preset last chosen in the date menu. onSuningEvent restores it when a custom
     * date pick is cancelled, and checkAuthority resets it to 0.
     */
    int dateFilterIndex = 0;


    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_compete_loss, null);
    }

    /**
     * Runs before initData uses recyclerView, the popup windows and dateFilterText. It also seeds
     * the condition bean with the first preset, "L1D" and empty begin and end dates, so the first
     * load has a time range.
     */
    @Override
    protected void initView() {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        noDataText = (TextView) rootView.findViewById(R.id.tv_no_data);
        noDataImage = (ImageView) rootView.findViewById(R.id.iv_no_data);
        loadingView = (OpenplatFormLoadingView)rootView.findViewById(R.id.top_loading_view);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_compete);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_compete_analysis);
        LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(manager);
        // Spacing converted from dp to pixels. On a density-2 screen, 10 and 15 dp become 20 and
        // 30 px.
        final int smallSpacing = Utility.dip2px(getBaseActivity(), 10);
        final int largeSpacing = Utility.dip2px(getBaseActivity(), 15);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The item at adapter position 1 (the goods block in the seeded order) gets the 10
                // dp gap below it and every other item gets 15 dp. A view with no adapter position
                // (-1) also falls into the 15 dp case.
                int position = parent.getChildAdapterPosition(view);
                if (position == 1) {
                    outRect.bottom = smallSpacing;
                } else {
                    outRect.bottom = largeSpacing;
                }
            }
        });

        // The loading view's loading, error and no-data layers are all given a white background.
        // The no-data image is then replaced, which requires the ImageView to be the first child
        // of layout_empty_auth_data or the cast fails.
        FrameLayout loadingLayout = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout errorLayout = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout notMoreLayout = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        errorLayout.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        notMoreLayout.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        LinearLayout noMoreMsgLayout = (LinearLayout) notMoreLayout.findViewById(R.id.layout_empty_auth_data);
        ImageView ivNotData = (ImageView) noMoreMsgLayout.getChildAt(0);
        ivNotData.setImageResource(R.drawable.ic_error_no_data);

        // Sets the retry listeners to reload data. On failure, checkAuthority replaces them with
        // ones that re-check authority.
        initLoadingView();
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        // A pull is allowed only when MapUtils.isScrolledToTop reports the content view at its
        // top. Every refresh, pulled or posted by tryLazyLoad, ends in refreshData.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return MapUtils.isScrolledToTop(content);
            }
        });
        goodsSortPopWindow = new RightPopWindow(getBaseActivity(), 0);
        customerSortPopWindow = new RightPopWindow(getBaseActivity(), 0);
        itemPopWindow = new RightItemPopWindow(getBaseActivity());
        dateFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = (ImageView) rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = (TextView) rootView.findViewById(R.id.tv_date_filter);
        // Empty labels are ignored. The custom-date label opens the calendar and waits for
        // onSuningEvent; every other label applies a preset at once.
        dateFilterPopWindow = CompeteDateFilterPopWindow.newInstance(getBaseActivity(), new CompeteDateFilterPopWindow.OnSelectDateListener() {
            @Override
            public void onDateSelected(int index, String text) {
                if (!TextUtils.isEmpty(text)) {
                    if (getString(R.string.home_compete_diy).equals(text)) {
                        // The calendar gets the saved result's begin and end dates, reformatted
                        // from yyyyMMdd to yyyy-MM-dd, as its bounds. It also gets eventId 10011,
                        // which onSuningEvent checks so that only this fragment's calendar result
                        // is applied.
                        Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd",
                                findResult(LossAnalysisFragment.this).getBeginDate()));
                        bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd",
                                findResult(LossAnalysisFragment.this).getEndDate()));
                        bundle.putInt("eventId", 10011);
                        // A "-" in the label only appears in the "yyyy/MM/dd - yyyy/MM/dd" range
                        // that onSuningEvent writes. Splitting on it and trimming both halves
                        // gives the two dates, which are passed to the calendar as its current
                        // selection. Any parse exception is printed, and those two extras are left
                        // out.
                        if (dateFilterText.getText().toString().contains("-")) {
                            try {
                                String changeDate1 = dateFilterText.getText().toString();
                                String date1 = changeDate1.split("-")[0].trim();
                                String date2 = changeDate1.split("-")[1].trim();
                                bundle.putString("currentStartDate", MapUtils
                                        .reformatDate("yyyy/MM/dd", "yyyy-MM-dd", date1));
                                bundle.putString("currentEndDate", MapUtils
                                        .reformatDate("yyyy/MM/dd", "yyyy-MM-dd", date2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        bundle.putInt("spaceMonth", 13);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // dateFilterIndex changes only for presets here. For a custom pick it is
                        // set in onSuningEvent, so cancelling the calendar can fall back to this
                        // index.
                        dateFilterIndex = index;
                        if (getString(R.string.home_real_time).equals(text)) {
                            showCurrentDate(dateFilterText);
                        } else {
                            dateFilterText.setText(text);
                        }
                        // The preset's time type comes from its label, and begin and end dates are
                        // cleared so the time type alone defines the range. tryLazyLoad then
                        // reloads with whatever netTask holds, normally ALL.
                        getConditionBean().setTimeType(MapUtils.timeTypeOf(text));
                        getConditionBean().setBeginDate("");
                        getConditionBean().setEndDate("");
                        tryLazyLoad();
                    }
                }
            }
        });
        dateFilterPopWindow.apply();
        // The label shows the first entry of the dates array while the time type is set to "L1D"
        // directly. The two only agree while that entry is the label MapUtils.timeTypeOf maps to
        // "L1D".
        List<String> dates = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter_without_rt));
        dateFilterPopWindow.setDates(dates);
        dateFilterText.setText(dates.get(0));
        getConditionBean().setTimeType("L1D");
        getConditionBean().setBeginDate("");
        getConditionBean().setEndDate("");
    }


    /**
     * Starts the module timing that loadOverview's first successful response ends. The three
     * placeholders make the list show all blocks in a fixed order before any data arrives. No data
     * is requested here: checkAuthority triggers the first load only if authority is granted.
     */
    @Override
    protected void initData() {
        /* 统计模块数据 */
        ModuleStatistic.getInstance().startModule(getString(R.string.home_page_compete_loss), NetConstant.industryLossUrl);
        adapter = new CompeteLossAdapter(getBaseActivity(), items);
        /* 添加三个模块 */
        items.add(new LossOverViewBean());
        items.add(new LossGoodsBean());
        items.add(new LossCustomerBean());
        adapter.setOnItemClickListener(this);
        adapter.setMoreIvClickListener(this);
        recyclerView.setAdapter(adapter);
        // Both the date bar and the screen-filter button are handled in onClick.
        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);
        checkAuthority();
    }

    /**
     * Queries authority for the HYJZ_LOSE page and resets dateFilterIndex to the first preset. A
     * network error, a refused flag and a "Y" with an empty list each show an error whose retry
     * calls this method again. Only a "Y" with a non-empty list grants access and loads data.
     */
    final void checkAuthority(){
        dateFilterIndex = 0;
        BaseNetTask task = new QueryAuthorityTask<>(AnalysisPageType.HYJZ_LOSE);
        task.setCallBack(new AjaxCallBackWrapper<AuthorityResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                // A network error clears the grant, so refreshData sends nothing until a retry
                // succeeds.
                authorized = false;
                loadingView.setFailMessage(getString(R.string.home_error_msg));
                loadingView.showError();
                loadingView.setLoadingListener(new OpenplatFormLoadingListener() {

                    @Override
                    public void onNotMoreClick() {
                        loadingView.showLoading();
                        checkAuthority();
                    }

                    @Override
                    public void onErrorClick() {
                        loadingView.showLoading();
                        checkAuthority();
                    }

                });
            }

            // Every granted call sets up the customer sort menu, the goods sort menu and the
            // row-action menu in that order, each from a pair of string arrays. It then makes the
            // first data load.
            @Override
            public void handleResult(AuthorityResult result) {
                // A "Y" flag with a null or empty authority list returns early. authorized keeps
                // its old value, and the loading view shows an error with a retry.
                if ("Y".equalsIgnoreCase(result.getReturnFlag())) {
                    if (result.getAuthorityInfoList() == null || result.getAuthorityInfoList().isEmpty()) {
                        loadingView.setFailMessage(TextUtils.isEmpty(result.getErrorMsg()) ? getString(R.string.home_analysis_error_05) : result.getErrorMsg());
                        loadingView.showError();
                        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
                            @Override
                            public void onNotMoreClick() {
                                loadingView.showLoading();
                                checkAuthority();
                            }

                            @Override
                            public void onErrorClick() {
                                loadingView.showLoading();
                                checkAuthority();
                            }
                        });
                        return;
                    }
                    // This flag gates every later refreshData call, so no data request is sent until
                    // authority has come back granted.
                    authorized = true;
                    applyAuthorityResult(result);

                    {
                        // A granted result must carry a non-null, non-empty channel list, or
                        // get(0) throws before the menus are built.
                        String chCd = result.getChList().get(0).getChNm();
                        List<String> names = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_customer_rank_name));
                        List<String> types = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_customer_rank_type_name));
                        List<TargetTrendBean> items = new ArrayList<>();
                        // names[i] and types[i] are paired by index, so types must have at least
                        // as many entries as names. For example, names [A, B] with types [x, y]
                        // give the options (A, x) and (B, y).
                        for (int i = 0; i < names.size(); i++) {
                            TargetTrendBean bean = new TargetTrendBean();
                            bean.setTargetNm(names.get(i));
                            bean.setTargetType(types.get(i));
                            items.add(bean);
                        }
                        customerSortPopWindow.updateItems(false, items);
                        // The first option becomes the customer block's default sort. It is
                        // written to the condition bean and the adapter header before refreshData
                        // runs, so the first load already uses it.
                        getConditionBean().setOrderByCustomer(items.get(0).getTargetType());
                        getConditionBean().setOrderByCustomerName(items.get(0).getTargetNm());
                        adapter.setCustomerStateName((items.get(0).getTargetNm()));
                    }

                    {
                        String chCd = result.getChList().get(0).getChNm();
                        List<String> names = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_good_rank_name));
                        List<String> types = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_good_rank_type_name));
                        List<TargetTrendBean> items = new ArrayList<>();
                        for (int i = 0; i < names.size(); i++) {
                            TargetTrendBean bean = new TargetTrendBean();
                            bean.setTargetNm(names.get(i));
                            bean.setTargetType(types.get(i));
                            items.add(bean);
                        }
                        goodsSortPopWindow.updateItems(true, items);
                        // Same default handling for the goods block. onCustomersTypeClick later
                        // maps this name back to a menu position.
                        getConditionBean().setOrderByGoods(items.get(0).getTargetType());
                        getConditionBean().setOrderByGoodsName(items.get(0).getTargetNm());
                        adapter.setGoodsStateName((items.get(0).getTargetNm()));
                    }

                    {
                        String chCd = result.getChList().get(0).getChNm();
                        // The row-action options only fill the menu and leave the condition bean
                        // unchanged. onMoreIvClick acts on an option by comparing its target name.
                        List<String> names = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_good_item_name));
                        List<String> types = Arrays.asList(getResources().getStringArray(R.array.home_compete_loss_good_item_type_name));
                        List<TargetTrendBean> items = new ArrayList<>();
                        for (int i = 0; i < names.size(); i++) {
                            TargetTrendBean bean = new TargetTrendBean();
                            bean.setTargetNm(names.get(i));
                            bean.setTargetType(types.get(i));
                            items.add(bean);
                        }
                        itemPopWindow.updateItems(false, items);
                    }


                    // This swaps the retry listeners back from checkAuthority to refreshData now that
                    // authority is granted, then loads all three blocks.
                    initLoadingView();
                    refreshData();
                }else{
                    // A refused flag clears the grant and the saved result, and posts a drawer
                    // event. If the server sent no message, the error view shows an empty one.
                    authorized = false;
                    saveResult(null);
                    // simple name of this anonymous callback class, which is empty
                    EventBus.getDefault().post(new CompeteDrawerLayoutEvent(getClass().getSimpleName()));
                    loadingView.setFailMessage(TextUtils.isEmpty(result.getErrorMsg()) ? "" : result.getErrorMsg());
                    loadingView.showError();
                    loadingView.setLoadingListener(new OpenplatFormLoadingListener() {

                        @Override
                        public void onNotMoreClick() {
                            loadingView.showLoading();
                            checkAuthority();
                        }

                        @Override
                        public void onErrorClick() {
                            loadingView.showLoading();
                            checkAuthority();
                        }

                    });
                }
            }
        });
        task.execute();
    }

    /**
     * Restores the default no-data and fail messages and points both retry actions at refreshData.
     * It is called again after a grant because the failure branches of checkAuthority replace
     * these listeners.
     */
    private void initLoadingView(){

        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {

            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                refreshData();
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                refreshData();
            }

        });
    }

    @Override
    public void tryLazyLoad() {
        // The "UNLINE" channel only toggles the no-channel overlay. The refresh below is posted
        // for every channel.
        String chcd = getConditionBean().getChCd();
        if (!TextUtils.isEmpty(chcd) && chcd.equals("UNLINE")) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataImage.setBackground(getResources().getDrawable(R.drawable.ic_error_no_channel));
            noDataText.setText(getString(R.string.home_compete_loss_no_data));
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        // The refresh is posted, not called, so it runs after the current callback or layout pass
        // finishes. It then goes through onRefreshBegin and refreshData, which follow netTask and
        // authorized.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * With netTask at ALL, the three loads run in parallel and each adds its own task. Each load
     * method sets netTask back to ALL after starting its request, so a single-block choice covers
     * only this call.
     */
    public void refreshData() {
        if (!authorized) {
            return;
        }
        if (netTask == ExeNetTask.OVERVIEW) {
            loadOverview();
        } else if (netTask == ExeNetTask.GOODS) {
            loadGoodsRank();
        } else if (netTask == ExeNetTask.CUSTOMERS) {
            loadCustomerRank();
        } else {
            loadOverview();
            loadGoodsRank();
            loadCustomerRank();
        }
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_compete_loss);
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_compete_loss);
    }

    @Override
    protected void lazyLoad() {

    }


    /**
     * Fetches the overview with the current condition bean. A network error or a flag other than
     * "Y" puts an empty LossOverViewBean in the overview slot, so the block still renders. Only a
     * successful response records the module timing.
     */
    private void loadOverview() {
        QueryLossOverViewTask task = new QueryLossOverViewTask(getConditionBean());
        task.setCallBack(new AjaxCallBackWrapper<LossOverViewBean>(getBaseActivity()) {
            @Override
            public void handleErrorType(int code) {
                // The task is removed before the empty check, so refreshComplete runs only for the
                // last outstanding request. hideAll clears the loading view whichever response
                // comes back first.
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }

                LossOverViewBean bean = new LossOverViewBean();
                if (!items.isEmpty()) {
                    boolean isContain = false;
                    int index = 0;
                    // Finds the entry of the same block type, removes it through the iterator and
                    // inserts the new bean at the same index. The break is needed because
                    // items.add after an iterator removal makes any further next() throw. For
                    // example, [O, G, C] with a new overview at index 0 becomes [G, C], then [O',
                    // G, C]. If no match is found, the bean is appended.
                    Iterator<Object> itr = items.iterator();
                    while (itr.hasNext()) {
                        Object obj = itr.next();
                        if (bean instanceof LossOverViewBean && obj instanceof LossOverViewBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        if ((Object) bean instanceof LossGoodsBean && obj instanceof LossGoodsBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        if ((Object) bean instanceof LossCustomerBean && obj instanceof LossCustomerBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        index++;
                    }
                    if (!isContain) {
                        items.add(bean);
                    }
                } else {
                    items.add(bean);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void handleResult(LossOverViewBean bean) {
                // Timing is recorded from the request's VolleyManager, then a view-render span
                // wraps the list update; recordViewEnd and endModule close it after
                // notifyDataSetChanged.
                ModuleStatistic.getInstance().recordModuleTime(getString(R.string.home_page_compete_loss), task.getVolleyManager());
                ModuleStatistic.getInstance().recordViewStart(getString(R.string.home_page_compete_loss));
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }
                if ("Y".equalsIgnoreCase(bean.getReturnFlag())) {
                    boolean isContain = false;
                    int index = 0;
                    Iterator<Object> itr = items.iterator();
                    while (itr.hasNext()) {
                        Object obj = itr.next();
                        if (bean instanceof LossOverViewBean && obj instanceof LossOverViewBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        if ((Object) bean instanceof LossGoodsBean && obj instanceof LossGoodsBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        if ((Object) bean instanceof LossCustomerBean && obj instanceof LossCustomerBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        index++;
                    }
                    if (!isContain) {
                        items.add(bean);
                    }
                } else {
                    // A non-"Y" flag is treated like a failure: the slot gets a fresh empty bean
                    // instead of the returned one.
                    LossOverViewBean newBean = new LossOverViewBean();
                    if (!items.isEmpty()) {
                        boolean isContain = false;
                        int index = 0;
                        Iterator<Object> itr = items.iterator();
                        while (itr.hasNext()) {
                            Object obj = itr.next();
                            if (newBean instanceof LossOverViewBean && obj instanceof LossOverViewBean) {
                                isContain = true;
                                itr.remove();
                                items.add(index, newBean);
                                break;
                            }
                            if ((Object) newBean instanceof LossGoodsBean && obj instanceof LossGoodsBean) {
                                isContain = true;
                                itr.remove();
                                items.add(index, newBean);
                                break;
                            }
                            if ((Object) newBean instanceof LossCustomerBean && obj instanceof LossCustomerBean) {
                                isContain = true;
                                itr.remove();
                                items.add(index, newBean);
                                break;
                            }
                            index++;
                        }
                        if (!isContain) {
                            items.add(newBean);
                        }
                    } else {
                        items.add(newBean);
                    }
                }
                adapter.notifyDataSetChanged();
                ModuleStatistic.getInstance().recordViewEnd(getString(R.string.home_page_compete_loss));
                ModuleStatistic.getInstance().endModule(getString(R.string.home_page_compete_loss));
            }
        });
        // The task is added to tasks after execute, and netTask goes back to ALL so the next
        // refresh loads every block unless a handler narrows it again.
        task.execute();
        netTask = ExeNetTask.ALL;
        tasks.add(task);
    }

    /**
     * Fetches the customer ranking. The success path does not check a return flag: any non-null
     * response replaces the customer slot, and a null one is swapped for an empty bean.
     */
    private void loadCustomerRank() {
        QueryLossCustomerRankTask task = new QueryLossCustomerRankTask("1", getConditionBean());
        task.setCallBack(new AjaxCallBackWrapper<LossCustomerBean>(getBaseActivity()) {
            @Override
            public void handleErrorType(int code) {
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }

                LossCustomerBean bean = new LossCustomerBean();
                if (!items.isEmpty()) {
                    boolean isContain = false;
                    int index = 0;
                    Iterator<Object> itr = items.iterator();
                    while (itr.hasNext()) {
                        Object obj = itr.next();
                        if ((Object) bean instanceof LossOverViewBean && obj instanceof LossOverViewBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        if ((Object) bean instanceof LossGoodsBean && obj instanceof LossGoodsBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        if (bean instanceof LossCustomerBean && obj instanceof LossCustomerBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        index++;
                    }
                    if (!isContain) {
                        items.add(bean);
                    }
                } else {
                    items.add(bean);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void handleResult(LossCustomerBean bean) {
                // Same completion rule as the overview: the pull header closes only when this was
                // the last pending request.
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }
                bean = bean == null ? new LossCustomerBean() : bean;
                boolean isContain = false;
                int index = 0;
                Iterator<Object> itr = items.iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if ((Object) bean instanceof LossOverViewBean && obj instanceof LossOverViewBean) {
                        isContain = true;
                        itr.remove();
                        items.add(index, bean);
                        break;
                    }
                    if ((Object) bean instanceof LossGoodsBean && obj instanceof LossGoodsBean) {
                        isContain = true;
                        itr.remove();
                        items.add(index, bean);
                        break;
                    }
                    if (bean instanceof LossCustomerBean && obj instanceof LossCustomerBean) {
                        isContain = true;
                        itr.remove();
                        items.add(index, bean);
                        break;
                    }
                    index++;
                }
                if (!isContain) {
                    items.add(bean);
                }
                adapter.notifyDataSetChanged();
            }
        });
        task.execute();
        netTask = ExeNetTask.ALL;
        tasks.add(task);
    }

    /**
     * Fetches the goods ranking with the goods sort order in the condition bean. Error and null
     * responses both leave an empty LossGoodsBean in the goods slot.
     */
    private void loadGoodsRank() {
        QueryLossGoodRankTask task = new QueryLossGoodRankTask("1", getConditionBean());
        task.setCallBack(new AjaxCallBackWrapper<LossGoodsBean>(getBaseActivity()) {
            @Override
            public void handleErrorType(int code) {
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }
                LossGoodsBean bean = new LossGoodsBean();
                if (!items.isEmpty()) {
                    boolean isContain = false;
                    int index = 0;
                    Iterator<Object> itr = items.iterator();
                    while (itr.hasNext()) {
                        Object obj = itr.next();
                        if ((Object) bean instanceof LossOverViewBean && obj instanceof LossOverViewBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        if (bean instanceof LossGoodsBean && obj instanceof LossGoodsBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        if ((Object) bean instanceof LossCustomerBean && obj instanceof LossCustomerBean) {
                            isContain = true;
                            itr.remove();
                            items.add(index, bean);
                            break;
                        }
                        index++;
                    }
                    if (!isContain) {
                        items.add(bean);
                    }
                } else {
                    items.add(bean);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void handleResult(LossGoodsBean bean) {
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }
                bean = bean == null ? new LossGoodsBean() : bean;
                boolean isContain = false;
                int index = 0;
                Iterator<Object> itr = items.iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if ((Object) bean instanceof LossOverViewBean && obj instanceof LossOverViewBean) {
                        isContain = true;
                        itr.remove();
                        items.add(index, bean);
                        break;
                    }
                    if (bean instanceof LossGoodsBean && obj instanceof LossGoodsBean) {
                        isContain = true;
                        itr.remove();
                        items.add(index, bean);
                        break;
                    }
                    if ((Object) bean instanceof LossCustomerBean && obj instanceof LossCustomerBean) {
                        isContain = true;
                        itr.remove();
                        items.add(index, bean);
                        break;
                    }
                    index++;
                }
                if (!isContain) {
                    items.add(bean);
                }
                adapter.notifyDataSetChanged();
            }
        });
        task.execute();
        netTask = ExeNetTask.ALL;
        tasks.add(task);
    }

    /**
     * Opens the goods sort menu with the current goods sort name preselected. The menu position
     * comes from matching that name against six fixed labels, so they must follow the order of the
     * goods rank name array. For example, a name equal to the fourth label selects position 3, and
     * a name that matches none selects 0. orderByGoodsName must be non-null, which checkAuthority
     * sets on a grant.
     */
    @Override
    public void onCustomersTypeClick(ViewGroup lyTypeContainer, TextView lyTypeTextTv, ImageView lyTypeIv, int position) {
        int selectedIndex = 0;
        String orderByName = getConditionBean().getOrderByGoodsName();
        if (orderByName.equals("流失金额")) {
            selectedIndex = 0;
        } else if (orderByName.equals("商详页访客数")) {
            selectedIndex = 1;
        } else if (orderByName.equals("流向竞品客户数")) {
            selectedIndex = 2;
        } else if (orderByName.equals("流向竞品率")) {
            selectedIndex = 3;
        } else if (orderByName.equals("收藏后流失人数")) {
            selectedIndex = 4;
        } else if (orderByName.equals("加购后流失人数")) {
            selectedIndex = 5;
        }
        goodsSortPopWindow.setSelectedPosition(selectedIndex);
        goodsSortPopWindow.show(lyTypeContainer, lyTypeIv, new RightPopWindow.OnSelectItemListener() {

            @Override
            public void onItemSelected(TargetTrendBean goodsType) {
                adapter.setGoodsStateName(goodsType.getTargetNm());
                getConditionBean().setOrderByGoods(goodsType.getTargetType());
                getConditionBean().setOrderByGoodsName(goodsType.getTargetNm());
                // Only the goods block is reloaded. tryLazyLoad posts autoRefresh, which reaches
                // refreshData through onRefreshBegin, and loadGoodsRank then resets this back to ALL.
                netTask = ExeNetTask.GOODS;
                tryLazyLoad();
            }
        });
    }

    /**
     * Customer counterpart with five fixed labels matched against orderByCustomerName. A pick sets
     * the customer sort and reloads only the customer block.
     */
    @Override
    public void onStateTypeClick(ViewGroup lyTypeContainer, TextView lyTypeTextTv, ImageView lyTypeIv, int position) {
        int selectedIndex = 0;
        String orderByName = getConditionBean().getOrderByCustomerName();
        if (orderByName.equals("访客指数")) {
            selectedIndex = 0;
        } else if (orderByName.equals("成交订单数")) {
            selectedIndex = 1;
        } else if (orderByName.equals("成交转化率")) {
            selectedIndex = 2;
        } else if (orderByName.equals("收藏次数")) {
            selectedIndex = 3;
        } else if (orderByName.equals("加购次数")) {
            selectedIndex = 4;
        }
        customerSortPopWindow.setSelectedPosition(selectedIndex);
        customerSortPopWindow.show(lyTypeContainer, lyTypeIv, new RightPopWindow.OnSelectItemListener() {
            @Override
            public void onItemSelected(TargetTrendBean stateType) {
                adapter.setCustomerStateName(stateType.getTargetNm());
                getConditionBean().setOrderByCustomer(stateType.getTargetType());
                getConditionBean().setOrderByCustomerName(stateType.getTargetNm());
                netTask = ExeNetTask.CUSTOMERS;
                tryLazyLoad();
            }
        });
    }

    /**
     * Sets gdsCd from the tapped row before checking the option, so the condition bean changes
     * whatever is picked. The detail option passes the whole condition bean to the detail page.
     * The trend option passes the row as a Serializable, which fails at runtime unless the
     * CompeteRankBean instance is serializable.
     */
    @Override
    public void onMoreIvClick(final ImageView anchorView, final List<CompeteRankBean> rankList, final int position) {
        itemPopWindow.show(anchorView, null, new RightItemPopWindow.OnSelectItemListener() {
            @Override
            public void onItemSelected(TargetTrendBean item) {
                getConditionBean().setGdsCd(rankList.get(position).getBrandOrGdsCd());
                if (item.getTargetNm().equals("顾客流失详情")) {
                    getBaseActivity();
                    MapUtils.recordClick(getString(R.string.page_id_compete_loss), getString(R.string.click_code_compete_loss_1AHrKV3),
                            getString(R.string.click_code_eleid_step_two));
                    Intent intent = new Intent();
                    intent.putExtra("ConditionBean", getConditionBean());
                    intent.setClass(getActivity(), CompeteLossGoodsRankDetailActivity.class);
                    getActivity().startActivity(intent);
                } else if (item.getTargetNm().equals("趋势")) {
                    getBaseActivity();
                    MapUtils.recordClick(getString(R.string.page_id_compete_loss), getString(R.string.click_code_compete_loss_1AHrKV3),
                            getString(R.string.click_code_eleid_step_one));
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "商品流失趋势");
                    bundle.putSerializable("data", (Serializable) rankList.get(position));
                    openActivity(CompeteBrandGoodsTrendActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Opens the full customer ranking with request code 3. onActivityResult accepts its reply only
     * with result code 4.
     */
    @Override
    public void onMoreClick(int position) {
        getBaseActivity();
        MapUtils.recordClick(getString(R.string.page_id_compete_loss), getString(R.string.click_code_compete_loss_2dkPOe3),
                getString(R.string.click_code_eleid_step_one));
        Intent intent = new Intent();
        intent.putExtra("ConditionBean", getConditionBean());
        intent.setClass(getActivity(), CompeteLossCustomerRankActivity.class);
        startActivityForResult(intent, 3);
    }

    /**
     * Opens the full goods ranking with request code 1, paired with result code 2 in
     * onActivityResult.
     */
    @Override
    public void onSeeMoreClick(int position) {
        getBaseActivity();
        MapUtils.recordClick(getString(R.string.page_id_compete_loss), getString(R.string.click_code_compete_loss_1AHrKV3),
                getString(R.string.click_code_eleid_step_three));
        Intent intent = new Intent();
        intent.putExtra("ConditionBean", getConditionBean());
        intent.setClass(getActivity(), CompeteLossGoodsRankActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * A returned sort order triggers a reload only when its name differs from the current one, and
     * then only for that block. For example, coming back from the goods page with the same name
     * does nothing. The name extra must be present, since a null orderName throws on equals.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 1 && resultCode == 2) {//商品流失排行页
            String orderName = data.getStringExtra("orderByGoodsName");
            String orderCode = data.getStringExtra("orderByGoods");
            if (!orderName.equals(getConditionBean().getOrderByGoodsName())) {
                getConditionBean().setOrderByGoods(orderCode);
                getConditionBean().setOrderByGoodsName(orderName);
                adapter.setGoodsStateName(orderName);
                netTask = ExeNetTask.GOODS;
                tryLazyLoad();
            }
        } else if (requestCode == 3 && resultCode == 4) {//顾客流失排行页
            String orderName = data.getStringExtra("orderByCustomerName");
            String orderCode = data.getStringExtra("orderByCustomer");
            if (!orderName.equals(getConditionBean().getOrderByCustomerName())) {
                getConditionBean().setOrderByCustomer(orderCode);
                getConditionBean().setOrderByCustomerName(orderName);
                adapter.setCustomerStateName(orderName);
                netTask = ExeNetTask.CUSTOMERS;
                tryLazyLoad();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The date menu is placed just under the date bar: its y offset is the bar's screen y plus
        // its height. For example, a bar at y 200 with height 48 gives 248.
        if (v.getId() == R.id.lin_date) {
            int index[] = new int[2];
            dateFilterLayout.getLocationOnScreen(index);
            int y = index[1];
            int height = dateFilterLayout.getHeight();
            dateFilterPopWindow.setOffsetY(y + height);
            dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_compete_loss),
                    getString(R.string.click_code_compete_loss_0p5YRQC), getString(R.string.click_code_eleid_step_one));
        } else if (v.getId() == R.id.tv_screen) {
            // Asks the host, through EventBus, to open the filter drawer.
            EventBus.getDefault().post(new CompeteDrawerLayoutEvent(101));
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_compete_loss),
                    getString(R.string.click_code_compete_loss_0p5YRQC), getString(R.string.click_code_eleid_step_two));
        }

    }

    /**
     * Handles the calendar's reply, matched by the eventId 10011 set when it was opened. A
     * "noChoose" start and end means the pick was cancelled: the previous preset is reselected and
     * nothing reloads. Otherwise the last menu entry is selected as the custom one; with five
     * entries, that is index 4.
     */
    @SuppressLint("SetTextI18n")
    public void onSuningEvent(ChooseDiyDateEvent event) {
        if (event.eventId == 10011) {
            if ("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate())) {
                dateFilterPopWindow.selectDateAt(dateFilterIndex);
            } else {
                dateFilterIndex = dateFilterPopWindow.getDateCount() - 1;
                dateFilterPopWindow.selectDateAt(dateFilterIndex);
                // The label uses "yyyy/MM/dd - yyyy/MM/dd", the format the date listener splits on
                // "-", while the condition bean keeps the raw yyyyMMdd dates with time type "DIY".
                String date1 = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate());
                String date2 = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
                String dateRange = date1 + " - " + date2;
                dateFilterText.setText(dateRange);
                getConditionBean().setBeginDate(event.getStartDate());
                getConditionBean().setEndDate(event.getEndDate());
                getConditionBean().setTimeType("DIY");
                tryLazyLoad();
            }
        }
    }
}
