/*
 * Shows one goods tab of a compete screen as a pull-to-refresh list that holds two result cards:
 * one from a compete-index request and one from a monitor request. newInstance stores the tab key
 * and condition bean in the arguments, and onCreate reads them back. initView wires the list,
 * loading view and refresh handler, and initData seeds the list and starts an automatic refresh.
 * Each refresh starts both requests. Each callback swaps its card in place by type, and the
 * spinner stops only when the shared tasks list of in-flight requests becomes empty. Follow and
 * unfollow clicks from the adapter go through a confirmation dialog and a configuration request,
 * and a successful request triggers a refresh.
 */
package com.mivaro.snwishdom.home.module.compete.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseFragment;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.adapter.ConfigDataListAdapter;
import com.mivaro.snwishdom.home.module.compete.adapter.ConfigDetailAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.BrandOrGoodsBean;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteConfigResult;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteResult;
import com.mivaro.snwishdom.home.module.compete.bean.ConfigBean;
import com.mivaro.snwishdom.home.module.compete.bean.MonitorResult;
import com.mivaro.snwishdom.home.module.compete.task.QueryCompeteTask;
import com.mivaro.snwishdom.home.module.compete.task.QueryConfigurationManagementTask;
import com.mivaro.snwishdom.home.module.compete.task.QueryMonitorTask;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.base.utils.ModuleStatistic;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the adapter's config-click listener, so follow and unfollow taps on a card row are
 * handled here; the View.OnClickListener implementation is empty.
 */
public class ConfigGoodsTabFragment extends HomeBaseFragment implements View.OnClickListener, ConfigDetailAdapter.OnConfigClickListener {

    /**
     * 列表view
     */
    private RecyclerViewMore recyclerView;

    /**
     * 加载器
     */
    OpenplatFormLoadingView loadingView;

    /**
     * refreshLayout
     */
    private PtrClassicFrameLayout refreshLayout;

    /**
     * adapter
     */
    private ConfigDataListAdapter adapter;

    /**
     * 列表items
     */
    private List<Object> items = new ArrayList<>();

    /**
     * 请求列表
     */
    private final List<BaseNetTask> tasks = new ArrayList<>();

    /**
     * tabKey
     */
    String tabKey;

    /**
     * 页数
     */
    private int pageIndex = 1;

    /**
     * 区分任务
     * ALL-所有任务，Compete-指标任务，Monitor-监测任务
     */
    enum ConfigGoodTask {
        /**
         * ALL runs both queries; Compete or Monitor would rerun only the matching request on retry
         * or refresh.
         */
        ALL, Compete, Monitor
    }

    /**
     * 区分任务
     */
    ConfigGoodTask taskType = ConfigGoodTask.ALL;

    /**
     * Filter conditions read from the arguments in onCreate and passed unchanged to the adapter
     * and to every request built in this class; they stay null when no arguments were set.
     */
    private CommonConditionBean commonConditionBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present when the fragment was built through newInstance; without them
        // tabKey stays null, and tabKey must be non-null before queryCompete runs because it calls
        // equals on it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument key is this class name as a string, matching the key newInstance
            // writes.
            tabKey = bundle.getString("ConfigGoodsTabFragment");
            commonConditionBean = (CommonConditionBean) bundle.getSerializable("commonConditionBean");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_config, null);
        return view;
    }

    @Override
    protected void initView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_more_data);
        recyclerView = (RecyclerViewMore) rootView.findViewById(R.id.recycle_list_view);
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.top_loading_view);
        // Load-more is off because every request asks for page 1 (pageIndex is never changed
        // here), so the list only ever holds the two cards.
        recyclerView.setCanLoadMore(false);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Change animations are disabled so that replacing a card and calling notifyDataSetChanged
        // redraws it without the default cross-fade; the cast relies on the item animator being a
        // SimpleItemAnimator.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        //loading
        FrameLayout fl_loading = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout fl_error = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout fl_not_more = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
        // All three loading-view states get a white background so they cover the list while shown.
        fl_loading.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        fl_error.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        fl_not_more.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        LinearLayout empty_auth_data = (LinearLayout) fl_not_more.findViewById(R.id.layout_empty_auth_data);
        // Relies on the empty-state layout having its ImageView as the first child; the cast
        // throws ClassCastException otherwise.
        ImageView image = (ImageView) empty_auth_data.getChildAt(0);
        image.setImageResource(R.drawable.ic_error_no_data);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both retry actions, tapping the empty state or the error state, show the spinner and
        // rerun the requests chosen by taskType; within this class taskType is only ever set to
        // ALL, so both requests run.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                if (taskType == ConfigGoodTask.Compete) {
                    queryCompete(tabKey);
                } else if (taskType == ConfigGoodTask.Monitor) {
                    queryMonitor();
                } else {
                    queryCompete(tabKey);
                    queryMonitor();
                }
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                if (taskType == ConfigGoodTask.Compete) {
                    queryCompete(tabKey);
                } else if (taskType == ConfigGoodTask.Monitor) {
                    queryMonitor();
                } else {
                    queryCompete(tabKey);
                    queryMonitor();
                }
            }
        });

        // 设置下拉刷新
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getActivity(), refreshLayout));
        // The same helper supplies the header view and the UI handler that animates it during the
        // pull.
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getActivity(), refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is at its top, as judged by
                // MapUtils.isScrolledToTop.
                return MapUtils.isScrolledToTop(content);
            }

            // Runs both for a user pull and for autoRefresh from refreshData; the spinner stays
            // until the tasks list empties in the request callbacks.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新数据
                if (taskType == ConfigGoodTask.Compete) {
                    queryCompete(tabKey);
                } else if (taskType == ConfigGoodTask.Monitor) {
                    queryMonitor();
                } else {
                    queryCompete(tabKey);
                    queryMonitor();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the timing module that the compete request's handleResult later records into and
        // ends; the monitor request does not report to it.
        ModuleStatistic.getInstance().startModule(getString(R.string.home_page_compete_loss_goods), NetConstant.brandOrGoodsUrl);//上报页面耗时
        adapter = new ConfigDataListAdapter(getActivity(), items, tabKey);
        adapter.setCommonConditionBean(commonConditionBean);
        adapter.setConfigClickListener(this);
        // Seeds one empty CompeteResult and one empty MonitorResult, in that order, so the adapter
        // shows both cards before any response; the callbacks replace them at the same positions.
        items.add(new CompeteResult());
        items.add(new MonitorResult());
        recyclerView.setAdapter(adapter);
        // Must run after the adapter is set and the items are seeded, because the refresh
        // callbacks look up and replace these items.
        refreshData();
    }

    /**
     * 执行下拉刷新
     */
    public void refreshData() {
        // Posting runs autoRefresh later on the UI thread rather than inside the caller, for
        // example from initData before the view has been laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // autoRefresh shows the header and calls onRefreshBegin, which starts the
                // requests.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 调用指标数据
     *
     * @param tabkey tab标签
     */
    private void queryCompete(String tabkey) {
        // Shop code, summary flag and default tab identifier are fixed; only the tab identifier
        // depends on the tab key.
        String shopCode = "GDS";// 店铺编号
        String summaryFlag = "5"; // 标志
        String tabTopIndentify = "GDSTOP";// tab标示，默认GDSTOP
        // Four known tab keys map to their identifiers, and any other key keeps the GDSTOP
        // default; tabkey must be non-null since equals is called on it.
        if (tabkey.equals("topGoodsFragment")) {
            tabTopIndentify = "GDSTOP";
        } else if (tabkey.equals("learningGoodsFragment")) {
            tabTopIndentify = "GDSSTUDY";
        } else if (tabkey.equals("fasterGoodsFragment")) {
            tabTopIndentify = "GDSFAST";
        } else if (tabkey.equals("lossGoodsFragment")) {
            tabTopIndentify = "GDSLOSS";
        }
        // pageIndex is sent as a string and stays 1 here, so the page argument is "1".
        final QueryCompeteTask task = new QueryCompeteTask<>(pageIndex + "", summaryFlag, shopCode, tabTopIndentify, commonConditionBean);
        task.setCallBack(new AjaxCallBackWrapper<CompeteResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                // On failure an empty CompeteResult replaces the card, so a failed refresh clears
                // the earlier compete data instead of keeping it.
                CompeteResult result = new CompeteResult();
                // Removing this task before the empty check lets whichever of the two requests
                // finishes last, whether by success or error, stop the refresh spinner.
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }
                // items is seeded in initData, so this branch matters only if the list was
                // emptied; the result is then just appended.
                if (items.isEmpty()) {
                    items.add(result);
                    adapter.notifyDataSetChanged();
                } else {
                    boolean find = false;
                    int index = 0;
                    // Finds the first item of the same result type and swaps it in place. For
                    // example, with items [CompeteResult, MonitorResult], a new CompeteResult
                    // matches at index 0, is removed and inserted back at 0, and the card order is
                    // unchanged.
                    Iterator<Object> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        Object bean = iterator.next();
                        if (result instanceof CompeteResult && bean instanceof CompeteResult) {
                            // The iterator removes the old item, then the list inserts at the same
                            // index. The loop must break right after, because the list was changed
                            // outside the iterator and another next() call would throw
                            // ConcurrentModificationException.
                            iterator.remove();
                            items.add(index, result);
                            find = true;
                            break;
                        }
                        if ((Object) result instanceof MonitorResult && bean instanceof MonitorResult) {
                            iterator.remove();
                            items.add(index, result);
                            find = true;
                            break;
                        }
                        index++;
                    }

                    // No item of this type was found, so the result is appended at the end.
                    if (find == false) {
                        items.add(result);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void handleResult(CompeteResult ajaxResult) {
                // A null response is replaced by an empty result below, so the card is still
                // swapped.
                CompeteResult result = (CompeteResult) ajaxResult;
                // Interface time, the first-frame start, and later the view end and module end are
                // recorded only on a successful compete response; the error callbacks record none
                // of these.
                ModuleStatistic.getInstance().recordModuleTime(getString(R.string.home_page_compete_loss_goods), task.getVolleyManager());//上报页面接口耗时
                ModuleStatistic.getInstance().recordViewStart(getString(R.string.home_page_compete_loss_goods));//上报页面首帧绘制
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }
                if (result == null) {
                    result = new CompeteResult();
                }
                if (items.isEmpty()) {
                    items.add(result);
                    adapter.notifyDataSetChanged();
                } else {
                    boolean find = false;
                    int index = 0;
                    Iterator<Object> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        Object bean = iterator.next();
                        if (result instanceof CompeteResult && bean instanceof CompeteResult) {
                            iterator.remove();
                            items.add(index, result);
                            find = true;
                            break;
                        }
                        if ((Object) result instanceof MonitorResult && bean instanceof MonitorResult) {
                            iterator.remove();
                            items.add(index, result);
                            find = true;
                            break;
                        }
                        index++;
                    }

                    if (find == false) {
                        items.add(result);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The view end is recorded after notifyDataSetChanged has been called, and then
                // the module started in initData is closed.
                ModuleStatistic.getInstance().recordViewEnd(getString(R.string.home_page_compete_loss_goods));
                ModuleStatistic.getInstance().endModule(getString(R.string.home_page_compete_loss_goods));
            }
        });
        // The task joins tasks only after execute(); the callbacks remove it from the same list.
        task.execute();
        // Resetting to ALL means later retries and pulls run both requests.
        taskType = ConfigGoodTask.ALL;
        tasks.add(task);
    }


    /**
     * 调用监测数据接口
     */
    private void queryMonitor() {
        String shopCode = "GDS"; // 店铺编号
        String summaryFlag = "5";
        // Uses the same page, summary flag and shop code as the compete request but no tab
        // identifier, so the monitor card does not depend on the tab key.
        final QueryMonitorTask task = new QueryMonitorTask<>(pageIndex + "", summaryFlag, shopCode, commonConditionBean);
        task.setCallBack(new AjaxCallBackWrapper<MonitorResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                // A failed monitor request swaps in an empty MonitorResult, clearing the previous
                // monitor card.
                MonitorResult result = new MonitorResult();
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }
                if (items.isEmpty()) {
                    items.add(result);
                    adapter.notifyDataSetChanged();
                } else {
                    boolean find = false;
                    int index = 0;
                    Iterator<Object> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        Object bean = iterator.next();
                        if ((Object) result instanceof CompeteResult && bean instanceof CompeteResult) {
                            iterator.remove();
                            items.add(index, result);
                            find = true;
                            break;
                        }
                        // For example, with items [CompeteResult, MonitorResult], index 0 does not
                        // match and index becomes 1; the MonitorResult there matches, and the new
                        // one is inserted back at 1.
                        if (result instanceof MonitorResult && bean instanceof MonitorResult) {
                            iterator.remove();
                            items.add(index, result);
                            find = true;
                            break;
                        }
                        index++;
                    }

                    if (find == false) {
                        items.add(result);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void handleResult(MonitorResult ajaxResult) {
                MonitorResult result = (MonitorResult) ajaxResult;
                tasks.remove(task);
                loadingView.hideAll();
                if(tasks.isEmpty()){
                    refreshLayout.refreshComplete();
                }
                // A null response becomes an empty MonitorResult, so the card is still replaced.
                if (result == null) {
                    result = new MonitorResult();
                }
                if (items.isEmpty()) {
                    items.add(result);
                    adapter.notifyDataSetChanged();
                } else {
                    boolean find = false;
                    int index = 0;
                    Iterator<Object> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        Object bean = iterator.next();
                        if ((Object) result instanceof CompeteResult && bean instanceof CompeteResult) {
                            iterator.remove();
                            items.add(index, result);
                            find = true;
                            break;
                        }
                        if (result instanceof MonitorResult && bean instanceof MonitorResult) {
                            iterator.remove();
                            items.add(index, result);
                            find = true;
                            break;
                        }
                        index++;
                    }

                    if (find == false) {
                        items.add(result);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        task.execute();
        // As in queryCompete, taskType goes back to ALL and the task joins the in-flight list
        // after execute().
        taskType = ConfigGoodTask.ALL;
        tasks.add(task);
    }


    @Override
    public String getPageName() {
        // No page name is supplied to the base class.
        return null;
    }

    /**
     * 创建实例并传递参数
     */
    public static ConfigGoodsTabFragment newInstance(String tabKey, CommonConditionBean conditionBean) {
        // Stores the tab key and conditions under the same keys onCreate reads; putSerializable
        // requires the bean to be Serializable.
        Bundle args = new Bundle();
        args.putString("ConfigGoodsTabFragment", tabKey);
        args.putSerializable("commonConditionBean", conditionBean);
        ConfigGoodsTabFragment fragment = new ConfigGoodsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by the adapter when a row's follow action is tapped; position is not used.
     */
    @Override
    public void onFocusClick(BrandOrGoodsBean bean, int position) {
        // Warns that a followed item cannot be unfollowed for at least 7 days; the first listener
        // does nothing, and only the second starts the follow request with action "1".
        showTwoButtonDialog("关注成功后，至少7天才可取消关注",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        configureGoods(bean, "1");
                    }
                });
    }


    /**
     * Sends a follow ("1") or unfollow ("2") configuration request for the bean's code and name.
     * id must be one of these two values, because any other value leaves task null and setCallBack
     * then throws NullPointerException.
     */
    private void configureGoods(BrandOrGoodsBean bean, String id) {
        BaseNetTask task = null;
        if (id.equals("1")) { //关注 id=1
            // Both branches pass the same arguments except the action code.
            task = new QueryConfigurationManagementTask<>("", "", bean.getBrandOrGdsCd(), bean.getBrandOrGdsNm(), "1", commonConditionBean);
        } else if (id.equals("2")) {// 取消关注 id=2
            task = new QueryConfigurationManagementTask<>("", "", bean.getBrandOrGdsCd(), bean.getBrandOrGdsNm(), "2", commonConditionBean);
        }
        task.setCallBack(new AjaxCallBackWrapper<CompeteConfigResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                // A failure only sets the title to the network error string; nothing is refreshed.
                setTitleRes(R.string.network_error_openplatform);
            }

            @Override
            public void handleResult(CompeteConfigResult ajaxResult) {
                // A null result, or a result without a config, is shown as a network error in the
                // title.
                CompeteConfigResult result = (CompeteConfigResult) ajaxResult;
                if (result == null) {
                    setTitleRes(R.string.network_error_openplatform);
                } else {
                    ConfigBean configBean = result.getConfig();
                    if (configBean == null) {
                        setTitleRes(R.string.network_error_openplatform);
                    } else {
                        String returnFlag = configBean.getReturnFlag();
                        String msg = configBean.getErrorMsg();
                        // The toast text is the server's error message, with a local fallback
                        // string when that message is empty.
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.home_mine_feedback_error_text);
                        } else {
                            msg = configBean.getErrorMsg();
                        }

                        // Every branch shows the toast; only a return flag of "Y", in any case,
                        // also reloads both cards so the follow state is fetched again.
                        if (TextUtils.isEmpty(returnFlag)) {
                            showToast(msg);
                        } else if ("Y".equalsIgnoreCase(returnFlag)) {
                            showToast(msg);
                            refreshData();
                        } else {
                            showToast(msg);
                        }
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Mirrors onFocusClick for unfollowing; the dialog's second button sends action "2", and
     * position is unused.
     */
    @Override
    public void onUnfocusClick(BrandOrGoodsBean bean, int position) {
        // Asks the user to confirm the cancel operation before any request is sent.
        showTwoButtonDialog("您即将进行取消操作，是否确认当前操作？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消关注 id=2
                        configureGoods(bean, "2");
                    }
                });
    }
}
