/*
 * Shows one paged list of brand or goods entries and lets the user follow or unfollow each entry
 * through a two-button dialog. The list is filled by QueryCompeteTask when configMode is "1" or by
 * QueryMonitorTask when it is "2". The loading view's retry, load-more, pull-to-refresh and
 * initData all route through that same choice. Both loaders share pageNum and dataList: a
 * first-page load resets pageNum to 1 and replaces the rows, load-more raises pageNum before
 * sending, and every load-more failure lowers it again. A successful follow or unfollow calls
 * autoRefresh, which reloads from page one.
 */
package com.mivaro.snwishdom.home.module.compete.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseFragment;
import com.mivaro.snwishdom.home.module.compete.adapter.ConfigDetailAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.BrandOrGoodsBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteConfigResult;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteResult;
import com.mivaro.snwishdom.home.module.compete.bean.ConfigBean;
import com.mivaro.snwishdom.home.module.compete.bean.MonitorResult;
import com.mivaro.snwishdom.home.module.compete.bean.QueryBean;
import com.mivaro.snwishdom.home.module.compete.task.QueryCompeteTask;
import com.mivaro.snwishdom.home.module.compete.task.QueryConfigurationManagementTask;
import com.mivaro.snwishdom.home.module.compete.task.QueryMonitorTask;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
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

/**
 * 品牌或商品配置列表
 *
 */

public class ConfigDetailFragment extends HomeBaseFragment implements View.OnClickListener, ConfigDetailAdapter.OnConfigClickListener {


    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides use these
     * constants, so renaming one string only needs a change here.
     */
    private static final String TAB_KEY = "ConfigDetailFragment";
    private static final String DATA_TYPE = "ConfigDetailType";
    private static final String CONFIG_MODE = "ConfigDetailConfig";
    private static final String CONFIG_DATA = "commonConditionBean";

    private RecyclerViewMore recyclerView;
    private OpenplatFormLoadingView loadingView;
    private PtrClassicFrameLayout refreshLayout;
    private ConfigDetailAdapter adapter;
    /**
     * Handed to the adapter in initData and afterwards only cleared and appended in place, never
     * reassigned; each change is followed by adapter.notifyDataSetChanged().
     */
    private List<BrandOrGoodsBean> dataList = new ArrayList<>();
    /**
     * 1-based index of the page last requested. Load-more increments it before sending and every
     * failure path decrements it, so after a failed request for page 3 it is back at 2 and the
     * next scroll asks for page 3 again.
     */
    private int pageNum = 1;
    private String tabKey;//所在tab的标识
    private String dataType;//品牌或商品类型
    /**
     * Any non-null value other than "1" or "2" matches none of the dispatch branches, so no list
     * request is sent at all.
     */
    private String configMode;//"1" 查询竞品数据，"2" 查询监控数据
    /**
     * Passed unchanged into every list task and every follow or unfollow task.
     */
    private CommonConditionBean conditionBean;



    @Override
    protected void initView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_more_data);
        recyclerView = (RecyclerViewMore) rootView.findViewById(R.id.recycle_list_view);
        loadingView = (OpenplatFormLoadingView) rootView.findViewById(R.id.top_loading_view);

        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Both retry callbacks show the loading state and request page one, not the next page; the
        // loader's callback then replaces the loading state with the rows, an error view or the
        // no-data view.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                if(configMode.equals("1")){
                    loadCompeteData(false);
                }else if (configMode.equals("2")){
                    loadMonitorData(false);
                }
            }
            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                if(configMode.equals("1")){
                    loadCompeteData(false);
                }else if (configMode.equals("2")){
                    loadMonitorData(false);
                }
            }
        });

        //初始化分页控件
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Enables the load-more footer in general; whether another page exists is switched per
        // reply by setHasLoadMore in the loaders.
        recyclerView.setCanLoadMore(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //加载更多
        recyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so the loader asks for the next page; the loader's
                // failure paths undo it, so the index always matches the last page that was shown.
                pageNum++;
                if(configMode.equals("1")){
                    loadCompeteData(true);
                }else if (configMode.equals("2")){
                    loadMonitorData(true);
                }
            }
        });
        //下拉刷新
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getActivity(), refreshLayout));
        // Pull-to-refresh always reloads page one; both loaders call refreshComplete on the error
        // callback and at the start of handleResult, so the header closes whatever the reply.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if(configMode.equals("1")){
                    loadCompeteData(false);
                }else if (configMode.equals("2")){
                    loadMonitorData(false);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // A pull starts a refresh only when MapUtils.isScrolledToTop reports the content
                // view at its top.
                return MapUtils.isScrolledToTop(view);
            }
        });

    }


    /**
     * 触发自动刷新
     */
    public void autoRefresh() {
        // Posted to the layout's queue so it runs after work already pending on the main thread;
        // autoRefresh drives the PtrHandler above, which reloads page one. Follow and unfollow
        // call this after a "Y" reply.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance; without arguments tabKey, dataType,
        // configMode and conditionBean all stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabKey = bundle.getString(TAB_KEY);
            dataType = bundle.getString(DATA_TYPE);
            configMode = bundle.getString(CONFIG_MODE);
            conditionBean = (CommonConditionBean) bundle.getSerializable(CONFIG_DATA);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // The layout must contain ptr_more_data, recycle_list_view and top_loading_view, which
        // initView looks up by id.
        return inflater.inflate(R.layout.fragment_config, null);
    }

    @Override
    protected void initData() {
        //此处adapter是空的，等后期加载完毕数据，再刷新
        adapter = new ConfigDetailAdapter(getActivity(), dataList, dataType, configMode, ConfigDetailFragment.this);
        // The adapter is attached before the first load is started, so the callback's
        // notifyDataSetChanged reaches a bound adapter.
        recyclerView.setAdapter(adapter);
        if(configMode.equals("1")){
            loadCompeteData(false);
        }else if (configMode.equals("2")){
            loadMonitorData(false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getPageName() {
        return null;
    }


    @Override
    public void onFocusClick(final BrandOrGoodsBean mBrandOrGoodsBean, int position) {
        // Only the second listener acts: it sends the follow request with operation code "1",
        // while the first listener does nothing.
        showTwoButtonDialog("关注成功后，至少7天才可取消关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // dataType chooses which argument pair carries the entry: for "Brand" the code and
                // name go in the first two slots, for "Good" in the third and fourth, and the
                // other pair gets empty strings.
                BaseNetTask request = null;
                if (dataType.contains("Brand")) {
                    request = new QueryConfigurationManagementTask<Object>(mBrandOrGoodsBean.getBrandOrGdsCd(), mBrandOrGoodsBean.getBrandOrGdsNm(),
                            "", "", "1",conditionBean);
                } else if (dataType.contains("Good")) {
                    request = new QueryConfigurationManagementTask<Object>("", "",
                            mBrandOrGoodsBean.getBrandOrGdsCd(), mBrandOrGoodsBean.getBrandOrGdsNm(), "1",conditionBean);
                }

                request.setCallBack(new AjaxCallBackWrapper<CompeteConfigResult>(ConfigDetailFragment.this.getBaseActivity()) {
                    @Override
                    public void handleErrorType(int errorType) {
                        // A transport error only changes the title; no toast is shown and the list
                        // is not reloaded.
                        setTitleRes(R.string.network_error_openplatform);
                    }

                    @Override
                    public void handleResult(CompeteConfigResult result) {
                        CompeteConfigResult mCompeteConfigResult = (CompeteConfigResult) result;
                        if (mCompeteConfigResult == null) {
                            setTitleRes(R.string.network_error_openplatform);
                            return;
                        }
                        ConfigBean config = mCompeteConfigResult.getConfig();
                        if (config == null) {
                            setTitleRes(R.string.network_error_openplatform);
                            return;
                        }
                        String returnFlag = config.getReturnFlag();
                        // Falls back to home_mine_feedback_error_text when the server sends no
                        // message, so every toast below has text.
                        String msg = TextUtils.isEmpty(config.getErrorMsg()) ?
                                getString(R.string.home_mine_feedback_error_text) : config.getErrorMsg();
                        // Every reply that carries a config shows its message; only a flag equal
                        // to "Y" in any letter case also reloads the list from page one.
                        if (TextUtils.isEmpty(returnFlag)) {
                            showToast(msg);
                            return;
                        } else {
                            if ("Y".equalsIgnoreCase(returnFlag)) {
                                showToast(msg);
                                autoRefresh();
                            } else {
                                showToast(msg);
                            }
                        }
                    }

                });
                request.execute();
            }
        });
    }

    /**
     * Requests one page of ranked entries; loadMore false starts over at page 1 and replaces
     * dataList on success, loadMore true appends the next page.
     */
    private void loadCompeteData(boolean loadMore) {
        // The callback reads the value captured for this call, so a newer call does not change
        // how a pending response is handled.
        final boolean isLoadingMore = loadMore;
        // A first-page request resets the index; for load-more the listener has already
        // incremented it.
        if (!isLoadingMore) {
            pageNum = 1;
        }
        // Maps dataType and tabKey to query codes. For example, a dataType containing "Brand" on
        // tabKey "thirdFragment" sends salesType "BRAND" and rankType "BRANDFAST". Any other
        // dataType is treated as goods, and a tabKey not listed sends rankType null.
        String salesType=null;
        String rankType=null;
        if(dataType.contains("Brand")){
            salesType="BRAND";
            if(tabKey.equals("firstFragment")){
                rankType="BRANDTOP";
            }else if (tabKey.equals("secondFragment")){
                rankType="BRANDSTUDY";
            }else if(tabKey.equals("thirdFragment")){
                rankType="BRANDFAST";
            }else if(tabKey.equals("fourFragment")){
                rankType="BRANDLOSS";
            }

        }else {
            salesType="GDS";
            if(tabKey.equals("firstFragment")){
                rankType="GDSTOP";
            }else if (tabKey.equals("secondFragment")){
                rankType="GDSSTUDY";
            }else if(tabKey.equals("thirdFragment")){
                rankType="GDSFAST";
            }else if(tabKey.equals("fourFragment")){
                rankType="GDSLOSS";
            }
        }
        // Page size 10 is written both here and in the totalPage calculation in the callback; the
        // two must change together or the end-of-list check no longer matches the pages requested.
        BaseNetTask task = new QueryCompeteTask<Object>(pageNum + "", 10 + "", salesType, rankType,conditionBean);
        task.setCallBack(new AjaxCallBackWrapper<CompeteResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                // Sets the fail text before showing it. A first-page failure shows it full screen
                // in loadingView with its retry. A load-more failure keeps the rows already shown,
                // marks the footer as failed, rolls pageNum back and toasts.
                loadingView.setFailMessage(getString(R.string.network_error_openplatform));
                if (isLoadingMore) {
                    pageNum--;
                    recyclerView.showError();
                    showToast(getTextValue(getString(R.string.network_error_openplatform)));
                } else {
                    loadingView.showError();
                }
                refreshLayout.refreshComplete();
            }

            @Override
            public void handleResult(CompeteResult result) {
                CompeteResult mCompeteResult = (CompeteResult) result;
                // Stops the refresh header and resets the footer's load state first, so every
                // branch below starts from an idle widget.
                refreshLayout.refreshComplete();
                recyclerView.resetLoadState();
                // A null result, a null query block or an empty returnFlag are all handled as
                // errors; on a first page they show loadingView's error view.
                if (mCompeteResult == null) {
                    String msg = getString(R.string.network_error_openplatform);
                    if (isLoadingMore) {
                        pageNum--;
                        recyclerView.showError();
                        showToast(msg);
                    } else {
                        loadingView.showError();
                    }
                    return;
                }

                QueryBean queryBean = mCompeteResult.getQuery();
                if (queryBean == null) {
                    String msg = getString(R.string.network_error_openplatform);
                    if (isLoadingMore) {
                        pageNum--;
                        recyclerView.showError();
                        showToast(msg);
                    } else {
                        loadingView.showError();
                    }
                    return;
                }
                String returnFlag = queryBean.getReturnFlag();
                String msg = queryBean.getErrorMsg();
                if (TextUtils.isEmpty(returnFlag)) {
                    msg = getTextValue(msg);
                    if (isLoadingMore) {
                        pageNum--;
                        recyclerView.showError();
                        showToast(msg);
                    } else {
                        loadingView.showError();
                    }
                    return;
                }

                // "Y" in any letter case means success; any other non-empty flag falls through to
                // the error branch at the end.
                if ("Y".equalsIgnoreCase(returnFlag)) {
                    List<BrandOrGoodsBean> datas = queryBean.getDataList();
                    // A successful reply without a list counts as "nothing found" rather than an
                    // error on the first page, which shows the no-data view; load-more still
                    // reports a failure and rolls back.
                    if (datas == null) {
                        msg = getTextValue(msg);
                        if (isLoadingMore) {
                            pageNum--;
                            recyclerView.showError();
                            showToast(msg);
                        } else {
                            loadingView.showNotMore();
                        }
                        return;
                    }
                    if (datas.size() > 0) {
                        loadingView.hideAll();
                        int size = queryBean.getTotalCount();
                        // Ceiling division of totalCount by the page size: 25 gives 2 + 1 = 3
                        // pages, 20 gives 2, and 0 gives 0. With pageNum >= totalPage the footer
                        // turns off on the last page, or at once when totalCount is 0.
                        int totalPage = (size % 10 == 0 ? size / 10 : size / 10 + 1);
                        if (pageNum >= totalPage) {
                            recyclerView.setHasLoadMore(false);
                        } else {
                            recyclerView.setHasLoadMore(true);
                        }
                        // Clearing only on a first-page load makes a refresh replace the rows
                        // while load-more appends. The clear runs after a good reply arrives, so a
                        // failed refresh leaves the old rows on screen.
                        if (!isLoadingMore&&dataList!=null&&!dataList.isEmpty()) {
                            dataList.clear();
                        }

                        if(dataList!=null){
                            dataList.addAll(datas);
                        }
                        // A full-data notify, because the whole list may have been replaced.
                        adapter.notifyDataSetChanged();

                    } else {

                        // An empty page shows the no-data view on a first load, while load-more
                        // treats it as a failure and rolls pageNum back.
                        msg = getTextValue(msg);
                        if (isLoadingMore) {
                            pageNum--;
                            recyclerView.showError();
                            showToast(msg);
                        } else {
                            loadingView.showNotMore();
                        }
                    }


                } else {
                    msg = getTextValue(msg);
                    if (isLoadingMore) {
                        pageNum--;
                        recyclerView.showError();
                        showToast(msg);
                    } else {
                        loadingView.showError();
                    }
                }

            }

        });
        task.execute();
    }


    @Override
    public void onUnfocusClick(final BrandOrGoodsBean mBrandOrGoodsBean, int position) {

        // Same flow as onFocusClick, but the request carries operation code "2"; a "Y" reply
        // toasts and reloads the list from page one.
        showTwoButtonDialog("您即将进行取消操作，是否确认当前操作？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseNetTask request = null;
                if (dataType.contains("Brand")) {
                    // Same argument split as in onFocusClick: for brands the code and name fill
                    // the first pair, for goods the second.
                    request = new QueryConfigurationManagementTask<Object>(mBrandOrGoodsBean.getBrandOrGdsCd(), mBrandOrGoodsBean.getBrandOrGdsNm()
                            , "", "", "2",conditionBean);
                } else if (dataType.contains("Good")) {
                    request = new QueryConfigurationManagementTask<Object>("", "",
                            mBrandOrGoodsBean.getBrandOrGdsCd(), mBrandOrGoodsBean.getBrandOrGdsNm(), "2",conditionBean);
                }


                request.setCallBack(new AjaxCallBackWrapper<CompeteConfigResult>(ConfigDetailFragment.this.getBaseActivity()) {
                    @Override
                    public void handleErrorType(int errorType) {
                        setTitleRes(R.string.network_error_openplatform);
                    }

                    @Override
                    public void handleResult(CompeteConfigResult result) {
                        CompeteConfigResult mCompeteConfigResult = (CompeteConfigResult) result;
                        if (mCompeteConfigResult == null) {
                            setTitleRes(R.string.network_error_openplatform);
                            return;
                        }
                        ConfigBean config = mCompeteConfigResult.getConfig();
                        if (config == null) {
                            setTitleRes(R.string.network_error_openplatform);
                            return;
                        }
                        String returnFlag = config.getReturnFlag();
                        String msg = TextUtils.isEmpty(config.getErrorMsg()) ?
                                getString(R.string.home_mine_feedback_error_text) : config.getErrorMsg();
                        if (TextUtils.isEmpty(returnFlag)) {
                            showToast(msg);
                            return;
                        } else {
                            if ("Y".equalsIgnoreCase(returnFlag)) {
                                showToast(msg);
                                autoRefresh();
                            } else {
                                showToast(msg);
                            }
                        }
                    }

                });
                request.execute();

            }
        });
    }

    /**
     * Same paging and failure handling as loadCompeteData, but it uses QueryMonitorTask and
     * MonitorResult and sends no rank code: a dataType containing "Brand" sends "BRAND", anything
     * else "GDS".
     */
    private void loadMonitorData(boolean loadMore) {
        final boolean isLoadingMore = loadMore;
        if (!isLoadingMore) {
            pageNum = 1;
        }
        String salesType=null;
        if(dataType.contains("Brand")){
            salesType="BRAND";
        }else {
            salesType="GDS";
        }

        // Same fixed page size of 10 as the totalPage calculation in the callback below.
        BaseNetTask task = new QueryMonitorTask<Object>(pageNum+"",10+"",salesType,conditionBean);
        task.setCallBack(new AjaxCallBackWrapper<MonitorResult>(getBaseActivity()) {
            @Override
            public void handleErrorType(int errorType) {
                loadingView.setFailMessage(getString(R.string.network_error_openplatform));
                if (isLoadingMore) {
                    pageNum--;
                    recyclerView.showError();
                    showToast(getTextValue(getString(R.string.network_error_openplatform)));
                } else {
                    loadingView.showError();
                }
                refreshLayout.refreshComplete();
            }

            @Override
            public void handleResult(MonitorResult result) {
                MonitorResult mMonitorResult = (MonitorResult) result;
                refreshLayout.refreshComplete();
                recyclerView.resetLoadState();
                if (mMonitorResult == null) {
                    String msg = getString(R.string.network_error_openplatform);
                    if (isLoadingMore) {
                        pageNum--;
                        recyclerView.showError();
                        showToast(msg);
                    } else {
                        loadingView.showError();
                    }
                    return;
                }

                QueryBean queryBean = mMonitorResult.getQuery();
                if (queryBean == null) {
                    String msg = getString(R.string.network_error_openplatform);
                    if (isLoadingMore) {
                        pageNum--;
                        recyclerView.showError();
                        showToast(msg);
                    } else {
                        loadingView.showError();
                    }
                    return;
                }
                String returnFlag = queryBean.getReturnFlag();
                String msg = queryBean.getErrorMsg();
                if (TextUtils.isEmpty(returnFlag)) {
                    msg = getTextValue(msg);
                    if (isLoadingMore) {
                        pageNum--;
                        recyclerView.showError();
                        showToast(msg);
                    } else {
                        loadingView.showError();
                    }
                    return;
                }

                if ("Y".equalsIgnoreCase(returnFlag)) {
                    List<BrandOrGoodsBean> datas = queryBean.getDataList();
                    if (datas == null) {
                        msg = getTextValue(msg);
                        if (isLoadingMore) {
                            pageNum--;
                            recyclerView.showError();
                            showToast(msg);
                        } else {
                            loadingView.showNotMore();
                        }
                        return;
                    }
                    if (datas.size() > 0) {
                        loadingView.hideAll();
                        int size = queryBean.getTotalCount();
                        // Same ceiling division as in loadCompeteData: a totalCount of 11 gives 2
                        // pages, so the footer stays on after page 1 and turns off after page 2.
                        int totalPage = (size % 10 == 0 ? size / 10 : size / 10 + 1);
                        if (pageNum >= totalPage) {
                            recyclerView.setHasLoadMore(false);
                        } else {
                            recyclerView.setHasLoadMore(true);
                        }
                        // Replaces the rows on a first-page load and appends on load-more, only
                        // after a non-empty page has arrived.
                        if (!isLoadingMore&&dataList!=null&&!dataList.isEmpty()) {
                            dataList.clear();
                        }

                        if(dataList!=null){
                            dataList.addAll(datas);
                        }
                        adapter.notifyDataSetChanged();

                    } else {

                        msg = getTextValue(msg);
                        if (isLoadingMore) {
                            pageNum--;
                            recyclerView.showError();
                            showToast(msg);
                        } else {
                            loadingView.showNotMore();
                        }
                    }


                } else {
                    msg = getTextValue(msg);
                    if (isLoadingMore) {
                        pageNum--;
                        recyclerView.showError();
                        showToast(msg);
                    } else {
                        loadingView.showError();
                    }
                }

            }

        });
        task.execute();
    }

    /**
     * Packs the arguments that onCreate reads back: modey becomes dataType, and configMode must be
     * "1" or "2" for any list request to be sent. The parameter order differs from the field
     * order, with conditionBean before configMode.
     */
    public static ConfigDetailFragment newInstance(String tabKey, String modey,
                                                   CommonConditionBean conditionBean,String configMode) {
        Bundle args = new Bundle();
        args.putString(TAB_KEY, tabKey);
        args.putString(DATA_TYPE, modey);
        args.putString(CONFIG_MODE,configMode);
        args.putSerializable(CONFIG_DATA, conditionBean);
        ConfigDetailFragment fragment = new ConfigDetailFragment();
        fragment.setArguments(args);
        return  fragment;
    }

}
