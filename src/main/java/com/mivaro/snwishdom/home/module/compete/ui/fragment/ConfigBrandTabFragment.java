/*
 * One tab of the brand configuration screen. It lists a compete block and a warning-monitor block
 * for the brand type chosen by its tab key, and lets the user follow or unfollow a brand. A
 * pull-to-refresh (also started by autoRefresh) or a retry on the loading view starts queryCompete
 * and queryMonitor. Each callback swaps its own block in the items list, falling back to an empty
 * result on error or null, and the refresh ends once runningTasks is empty. Follow and unfollow
 * confirmations go through submitConfig, which reloads the list when the server answers Y.
 */
package com.mivaro.snwishdom.home.module.compete.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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

public class ConfigBrandTabFragment extends HomeBaseFragment implements View.OnClickListener, ConfigDetailAdapter.OnConfigClickListener {
    /**
     * Set from arguments in onCreate; it decides the type that queryCompete sends.
     */
    String tabKey;
    private RecyclerViewMore recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private ConfigDataListAdapter adapter;
    /**
     * Not changed anywhere in this class, so every query asks for page 1.
     */
    private int pageNo = 1;

    /**
     * Which queries a refresh or retry should issue; ALL means both.
     */
    enum ConfigTask {
        ALL,
        Compete,
        Monitor
    }

    /**
     * Every query launch resets this to ALL, so the next refresh runs both queries.
     */
    ConfigTask loadState = ConfigTask.ALL;
    OpenplatFormLoadingView loadingView;
    /**
     * Adapter data holding at most one CompeteResult and one MonitorResult, which the query
     * callbacks replace in place.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Tasks still in flight; the pull-to-refresh header is closed only when the last one finishes.
     */
    private final List<BaseNetTask> runningTasks = new ArrayList<>();
    /**
     * Arrives through the arguments and is shared with the adapter and with every network task.
     */
    private CommonConditionBean conditionBean;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_config, null);
    }

    @Override
    protected void initData() {
        // Starts timing for the statistics module. The matching end is recorded in queryCompete's
        // success callback.
        ModuleStatistic.getInstance().startModule(getString(R.string.home_page_compete_loss_brand), NetConstant.brandOrGoodsUrl);
        adapter = new ConfigDataListAdapter(getActivity(), items, tabKey);
        adapter.setCommonConditionBean(conditionBean);
        adapter.setConfigClickListener(this);
        // Placeholders so both blocks have a row before any response arrives; the callbacks
        // replace these by type rather than appending.
        items.add(new CompeteResult());
        items.add(new MonitorResult());
        recyclerView.setAdapter(adapter);
        // Loading starts through the refresh header rather than by calling the queries directly.
        autoRefresh();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.ptr_more_data);
        recyclerView = rootView.findViewById(R.id.recycle_list_view);
        loadingView = rootView.findViewById(R.id.top_loading_view);
        // Each tab shows a fixed two-block list, so load-more paging is off.
        recyclerView.setCanLoadMore(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        mLinearLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        FrameLayout loadViewGroup = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout errorViewGroup = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout noMoreGroup = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);

        // 改变背景色
        loadViewGroup.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        errorViewGroup.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
        noMoreGroup.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));

        // 无数据图标改变
        View emptyLayout = noMoreGroup.findViewById(R.id.layout_empty_auth_data);
        // Assumes the empty layout is a LinearLayout whose first child is an ImageView; otherwise
        // the casts fail.
        ImageView image = (ImageView) ((LinearLayout) emptyLayout).getChildAt(0);
        image.setImageResource(R.drawable.ic_error_no_data);

        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both callbacks show the loader and re-run the queries chosen by loadState, the same
        // choice pull-to-refresh makes.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                // onNotMoreClick and onErrorClick do the same thing.
                loadingView.showLoading();
                if (loadState == ConfigTask.Compete) {
                    queryCompete(tabKey);
                } else if (loadState == ConfigTask.Monitor) {
                    queryMonitor();
                } else {
                    queryCompete(tabKey);
                    queryMonitor();
                }
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                if (loadState == ConfigTask.Compete) {
                    queryCompete(tabKey);
                } else if (loadState == ConfigTask.Monitor) {
                    queryMonitor();
                } else {
                    queryCompete(tabKey);
                    queryMonitor();
                }
            }
        });

        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getActivity(), refreshLayout));
        // The start of a refresh is where all list loading begins, including the load triggered by
        // autoRefresh.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (loadState == ConfigTask.Compete) {
                    queryCompete(tabKey);
                } else if (loadState == ConfigTask.Monitor) {
                    queryMonitor();
                } else {
                    queryCompete(tabKey);
                    queryMonitor();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is at its top, so scrolling down inside the
                // list is not taken as a refresh.
                if (MapUtils.isScrolledToTop(content)) {
                    // 可下拉刷新
                    return true;
                } else {
                    return false;
                }
            }
        });
    }



    /**
     * 自动刷新
     */
    public void autoRefresh() {
        // Posted to the view's message queue, so the refresh starts after the current pass rather
        // than inside initData.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view is created, so tabKey and conditionBean are ready when
        // initData builds the adapter and starts the first load.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabKey = bundle.getString("ConfigBrandTabFragment");
            conditionBean = (CommonConditionBean) bundle.getSerializable("commonConditionBean");
        }
    }


    private void queryCompete(String mTabKey) {
        // Maps the tab key to the query type. For example, lossBrandFragment sends BRANDLOSS, an
        // unknown key keeps BRANDTOP, and a null key throws on equals.
        String type = "BRANDTOP";
        if (mTabKey.equals("topBrandFragment")) {//top品牌
            type = "BRANDTOP";
        } else if (mTabKey.equals("learningBrandFragment")) {//潜力品牌
            type = "BRANDSTUDY";
        } else if (mTabKey.equals("fasterBrandFragment")) {//增长品牌
            type = "BRANDFAST";
        } else if (mTabKey.equals("lossBrandFragment")) {//流失品牌
            type = "BRANDLOSS";
        }
        // The callback captures this task so that it can remove the task from runningTasks.
        BaseNetTask task = new QueryCompeteTask(pageNo + "", "5", "BRAND", type, conditionBean);
        task.setCallBack(new AjaxCallBackWrapper<CompeteResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                runningTasks.remove(task);
                loadingView.hideAll();
                // With both queries in flight, the first callback leaves the header open and the
                // second closes it.
                if (runningTasks.isEmpty()) refreshLayout.refreshComplete();
                // On error, the compete block is replaced by an empty result, so the earlier data
                // no longer shows.
                Object emptyResult = new CompeteResult();
                if (!items.isEmpty()) {
                    Iterator iterator = items.iterator();
                    boolean existOldWarningModule = false;
                    // Finds the first item of the same type, removes it, inserts the new one at
                    // the same index and breaks at once. Going on with the iterator after
                    // items.add would throw ConcurrentModificationException. If no such item
                    // exists, the result is appended.
                    for (int i = 0; iterator.hasNext(); i++) {
                        Object item = iterator.next();
                        if (emptyResult instanceof CompeteResult && item instanceof CompeteResult) {
                            iterator.remove();
                            items.add(i, emptyResult);
                            existOldWarningModule = true;
                            break;
                        } else if (emptyResult instanceof MonitorResult && item instanceof MonitorResult) {
                            iterator.remove();
                            items.add(i, emptyResult);
                            existOldWarningModule = true;
                            break;
                        }
                    }
                    if (!existOldWarningModule) {
                        items.add(emptyResult);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    items.add(emptyResult);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void handleResult(CompeteResult httpResult) {
                CompeteResult result = (CompeteResult) httpResult;

                // Records the network time of this task, then starts timing the view update.
                ModuleStatistic.getInstance().recordModuleTime(getString(R.string.home_page_compete_loss_brand), task.getVolleyManager());
                ModuleStatistic.getInstance().recordViewStart(getString(R.string.home_page_compete_loss_brand));

                runningTasks.remove(task);
                loadingView.hideAll();
                if (runningTasks.isEmpty()) refreshLayout.refreshComplete();
                // A null body still replaces the block, using an empty result.
                if (result == null) result = new CompeteResult();
                if (!items.isEmpty()) {
                    Iterator iterator = items.iterator();
                    boolean existOldWarningModule = false;
                    for (int i = 0; iterator.hasNext(); i++) {
                        Object item = iterator.next();
                        if (result instanceof CompeteResult && item instanceof CompeteResult) {
                            iterator.remove();
                            items.add(i, result);
                            existOldWarningModule = true;
                            break;
                        } else if ((Object) result instanceof MonitorResult && item instanceof MonitorResult) {
                            iterator.remove();
                            items.add(i, result);
                            existOldWarningModule = true;
                            break;
                        }
                    }
                    if (!existOldWarningModule) {
                        items.add(result);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    items.add(result);
                    adapter.notifyDataSetChanged();
                }
                // Ends the module timing begun in initData; only the compete success path records
                // it.
                ModuleStatistic.getInstance().recordViewEnd(ConfigBrandTabFragment.this.getString(R.string.home_page_compete_loss_brand));
                ModuleStatistic.getInstance().endModule(ConfigBrandTabFragment.this.getString(R.string.home_page_compete_loss_brand));

            }
        });
        // loadState and runningTasks are updated after execute; the callback removes the task from
        // the list when the response arrives.
        task.execute();
        loadState = ConfigTask.ALL;
        runningTasks.add(task);
    }

    /**
     * 预警监控
     */
    final void queryMonitor() {

        // Same paging values as the compete query but with no brand type, so every tab sends the
        // same monitor request for a given filter.
        BaseNetTask task = new QueryMonitorTask(pageNo + "", "5", "BRAND", conditionBean);

        task.setCallBack(new AjaxCallBackWrapper<MonitorResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                runningTasks.remove(task);
                loadingView.hideAll();
                if (runningTasks.isEmpty()) refreshLayout.refreshComplete();
                // On error, the monitor block becomes an empty MonitorResult.
                Object emptyResult = new MonitorResult();
                if (!items.isEmpty()) {
                    Iterator iterator = items.iterator();
                    boolean existOldWarningModule = false;
                    for (int i = 0; iterator.hasNext(); i++) {
                        Object item = iterator.next();
                        if (emptyResult instanceof CompeteResult && item instanceof CompeteResult) {
                            iterator.remove();
                            items.add(i, emptyResult);
                            existOldWarningModule = true;
                            break;
                        } else if (emptyResult instanceof MonitorResult && item instanceof MonitorResult) {
                            iterator.remove();
                            items.add(i, emptyResult);
                            existOldWarningModule = true;
                            break;
                        }
                    }
                    if (!existOldWarningModule) {
                        items.add(emptyResult);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    items.add(emptyResult);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void handleResult(MonitorResult httpResult) {
                MonitorResult result = (MonitorResult) httpResult;
                runningTasks.remove(task);
                loadingView.hideAll();
                if (runningTasks.isEmpty()) refreshLayout.refreshComplete();
                // A null response is stored as an empty MonitorResult; the replacement uses the
                // same search-and-swap as queryCompete.
                if (result == null) result = new MonitorResult();
                if (!items.isEmpty()) {
                    Iterator iterator = items.iterator();
                    boolean existOldWarningModule = false;
                    for (int i = 0; iterator.hasNext(); i++) {
                        Object item = iterator.next();
                        if ((Object) result instanceof CompeteResult && item instanceof CompeteResult) {
                            iterator.remove();
                            items.add(i, result);
                            existOldWarningModule = true;
                            break;
                        } else if (result instanceof MonitorResult && item instanceof MonitorResult) {
                            iterator.remove();
                            items.add(i, result);
                            existOldWarningModule = true;
                            break;
                        }
                    }
                    if (!existOldWarningModule) {
                        items.add(result);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    items.add(result);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        task.execute();
        loadState = ConfigTask.ALL;
        runningTasks.add(task);
    }


    /**
     * 实例化出fragment
     */
    public static ConfigBrandTabFragment newInstance(String key, CommonConditionBean conditionBean) {
        // Stores the key and the filter under the argument names that onCreate reads back.
        ConfigBrandTabFragment tabFragment = new ConfigBrandTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ConfigBrandTabFragment", key);
        bundle.putSerializable("commonConditionBean", conditionBean);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public void onFocusClick(final BrandOrGoodsBean itemBean, int position) {
        // Only the second listener acts, sending relation type 1 to follow the brand; the first
        // listener is empty.
        showTwoButtonDialog("关注成功后，至少7天才可取消关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitConfig(itemBean, "1");
            }
        });
    }

    @Override
    public void onUnfocusClick(final BrandOrGoodsBean itemBean, int position) {
        // Same pattern, with relation type 2 to unfollow.
        showTwoButtonDialog("您即将进行取消操作，是否确认当前操作？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitConfig(itemBean, "2");
            }
        });
    }

    /**
     * relationType must be 1 or 2; any other value leaves task null and setCallBack throws. Both
     * requests send the brand code and name, two empty fields and the current filter.
     */
    private void submitConfig(BrandOrGoodsBean itemBean, String relationType) {
        BaseNetTask task = null;
        if (relationType.equals("1")) {//关注
            task = new QueryConfigurationManagementTask(itemBean.getBrandOrGdsCd(), itemBean.getBrandOrGdsNm(), "", "", "1", conditionBean);
        } else if (relationType.equals("2")) {//取消关注
            task = new QueryConfigurationManagementTask(itemBean.getBrandOrGdsCd(), itemBean.getBrandOrGdsNm(), "", "", "2", conditionBean);
        }
        task.setCallBack(new AjaxCallBackWrapper<CompeteConfigResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                // A network failure only sets the error title and shows no toast.
                ConfigBrandTabFragment.this.setTitleRes(R.string.network_error_openplatform);
            }

            @Override
            public void handleResult(CompeteConfigResult httpResult) {
                CompeteConfigResult competeConfigResult = (CompeteConfigResult) httpResult;
                if (competeConfigResult != null) {
                    ConfigBean config = competeConfigResult.getConfig();
                    if (config != null) {
                        String returnFlag = config.getReturnFlag();
                        // Falls back to a generic text when the server sends no message, so every
                        // outcome below shows a toast.
                        String errorMsg = TextUtils.isEmpty(config.getErrorMsg()) ? getString(R.string.home_mine_feedback_error_text) : config.getErrorMsg();
                        // Only a Y flag, in any letter case, counts as success and reloads the
                        // list through autoRefresh; an empty or different flag only shows the
                        // message.
                        if (TextUtils.isEmpty(returnFlag)) {
                            ConfigBrandTabFragment.this.showToast(errorMsg);
                        } else if ("Y".equalsIgnoreCase(returnFlag)) {
                            ConfigBrandTabFragment.this.showToast(errorMsg);
                            autoRefresh();
                        } else {
                            ConfigBrandTabFragment.this.showToast(errorMsg);
                        }
                    } else {
                        // A missing config or result body is handled the same way as a network
                        // error.
                        ConfigBrandTabFragment.this.setTitleRes(R.string.network_error_openplatform);
                    }
                } else {
                    ConfigBrandTabFragment.this.setTitleRes(R.string.network_error_openplatform);
                }
            }
        });
        task.execute();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
