/*
 * Lets the user pick brand or goods search, runs a keyword search against a server task and lists
 * the matches, then asks for confirmation before sending a follow request for a tapped row.
 * initData binds the views and wires the listeners. initView then loads the type names, sets the
 * default type and attaches the adapter. Three triggers call doSearch: the keyboard search action,
 * a pull-to-refresh, and a retry tap on the loading view. doSearch fills the shared dataList
 * through its callback. A successful follow calls autoRefresh, which re-enters doSearch through
 * the pull-to-refresh handler.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.compete.adapter.ConfigSearchAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteConfigResult;
import com.mivaro.snwishdom.home.module.compete.bean.ConfigBean;
import com.mivaro.snwishdom.home.module.compete.bean.DataListBean;
import com.mivaro.snwishdom.home.module.compete.bean.SearchBean;
import com.mivaro.snwishdom.home.module.compete.bean.SearchResult;
import com.mivaro.snwishdom.home.module.compete.task.QueryConfigurationManagementTask;
import com.mivaro.snwishdom.home.module.compete.task.SearchBrandOrGoodsTask;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.popuplist.PopupListMenu;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类    名：ConfigManageSearchActivity
 *
 */
public class ConfigManageSearchActivity extends HomeBaseActivity implements View.OnClickListener, ConfigSearchAdapter.OnItemClickListener {


    TextView typeView;
    EditText searchInput;
    RecyclerViewMore recyclerView;
    ConfigSearchAdapter searchAdapter;
    PtrClassicFrameLayout refreshLayout;
    OpenplatFormLoadingView loadingView;
    PopupListMenu typeMenu;
    /**
     * Holds "Brand" or "Goods". doSearch compares it with equals, while onItemClick matches it
     * with contains("Brand") or contains("Good"), which "Goods" also satisfies.
     */
    String searchType;
    /**
     * Filled from the compete_config_search string array. Menu position 0 is treated as brand and
     * every other position as goods.
     */
    List<String> typeNames;
    /**
     * Read from the starting intent and passed unchanged to both the search task and the follow
     * task. It is null if the caller put no "conditionBean" extra.
     */
    private CommonConditionBean conditionBean;

    /**
     * The same list instance is handed to the adapter in initView. Results and type switches
     * change its contents in place, each followed by notifyDataSetChanged.
     */
    List<DataListBean> dataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compete_config_search;
    }

    @Override
    public void onClick(View v) {
        // The cancel view closes the screen and the type view opens or toggles the type menu.
        // Other ids are ignored.
        int i1 = v.getId();
        if (i1 == R.id.tv_order_search_cancel) {
            finishActivity();
        } else if (i1 == R.id.tv_order_search_type) {
            // The menu is built lazily on the first tap and shown at once. Later taps only toggle
            // its visibility.
            if (typeMenu == null) {
                typeMenu = new PopupListMenu(this, new PopupListMenu.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            searchType = "Brand";
                            searchInput.setHint(getString(R.string.home_compete_search_brand_hint));
                        } else {
                            searchType = "Goods";
                            searchInput.setHint(getString(R.string.home_compete_search_good_hint));
                        }

                        // Switching type discards rows of the previous type, so the list stays
                        // empty until the next search runs.
                        recyclerView.setCanLoadMore(false);
                        dataList.clear();
                        searchAdapter.notifyDataSetChanged();
                        typeView.setText(typeNames.get(position));
                        typeMenu.dismiss();
                    }
                });
                typeMenu.setItems(typeNames);
                typeMenu.showAsDropDown(v);
            } else {
                if (typeMenu.isShowing()) {
                    typeMenu.dismiss();
                } else {
                    typeMenu.showAsDropDown(v);
                }
            }
        }
    }

    @Override
    protected void initView() {
        // Dereferences loadingView and recyclerView, which are only assigned in initData, so
        // initData must already have run or this throws.
        loadingView.hideAll();
        conditionBean = (CommonConditionBean) getIntent().getSerializableExtra("conditionBean");
        typeNames = new ArrayList<>();
        // Copied into a mutable list. The get(0) below requires the array to have at least one
        // entry.
        typeNames.addAll(Arrays.asList(getResources().getStringArray(R.array.compete_config_search)));
        typeView.setText(typeNames.get(0));
        searchType = "Brand";

        searchAdapter = new ConfigSearchAdapter(this, dataList);
        searchAdapter.setItemClickListener(this);
        recyclerView.setAdapter(searchAdapter);
    }

    @Override
    protected void initData() {
        // Binds typeView and searchInput first, because the loading and refresh listeners set up
        // below call doSearch, which reads both.
        initSearchViews();
        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        recyclerView = (RecyclerViewMore) findViewById(R.id.rv_order_search);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_search_refresh);

        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // Tapping either the empty state or the error state shows the spinner and reruns the
        // search with the current input.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                doSearch();
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                doSearch();
            }
        });

        // Load-more stays off, because each search returns one list that replaces the previous
        // rows instead of paging.
        recyclerView.setCanLoadMore(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doSearch();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list content is scrolled to its top.
                return MapUtils.isScrolledToTop(content);
            }
        });
    }

    public void autoRefresh() {
        // Posting defers the call to the view's message queue. autoRefresh on the PtrFrameLayout
        // fires onRefreshBegin, which runs doSearch.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    public void initSearchViews() {
        typeView = (TextView) findViewById(R.id.tv_order_search_type);
        searchInput = (EditText) findViewById(R.id.ed_order_search);
        TextView canceView = (TextView) findViewById(R.id.tv_order_search_cancel);
        typeView.setOnClickListener(this);
        canceView.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false leaves the
                // event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingView.showLoading();
                    doSearch();
                }
                return false;
            }
        });

    }

    /**
     * After doSearch, only the keyword matching searchType carries the input and the other is an
     * empty string.
     */
    private String goodsKeyword;
    private String brandKeyword;

    /**
     * Example: with type "Goods" and input "tea", brandKeyword becomes "" and goodsKeyword becomes
     * "tea", and both go to SearchBrandOrGoodsTask with conditionBean.
     */
    private void doSearch() {
        if (searchType.equals("Brand")) {

            brandKeyword = searchInput.getText().toString();
            goodsKeyword = "";
        } else if (searchType.equals("Goods")) {
            brandKeyword = "";
            goodsKeyword = searchInput.getText().toString();
        }
        BaseNetTask task = new SearchBrandOrGoodsTask(conditionBean, goodsKeyword, brandKeyword);
        task.setCallBack(new AjaxCallBackWrapper<SearchResult>(this) {

            @Override
            public void handleResult(SearchResult o) {
                SearchResult searchResult = (SearchResult) o;
                // Both the loading view and the pull header are reset before any branch, so no
                // outcome leaves a spinner running.
                loadingView.hideAll();
                refreshLayout.refreshComplete();
                // A null result or a null search part is treated as a network failure and gets the
                // generic message.
                if (searchResult == null) {
                    recyclerView.showError();
                    showYunTaiToast(getString(R.string.network_error_openplatform));
                    return;
                }


                SearchBean search = searchResult.getSearch();
                if (search == null) {
                    recyclerView.showError();
                    showYunTaiToast(getString(R.string.network_error_openplatform));
                    return;
                }
                String retFlag = search.getReturnFlag();
                String message = search.getErrorMsg();
                // A missing return flag counts as failure, and the server message is shown through
                // getMappedText.
                if (TextUtils.isEmpty(retFlag)) {
                    recyclerView.showError();
                    showYunTaiToast(getMappedText(message));
                } else {
                    // "Y" in any case means success. An empty or null list shows the no-more state
                    // on the loading view.
                    if ("Y".equalsIgnoreCase(retFlag)) {
                        List<DataListBean> datas = search.getDataList();
                        if (datas == null || datas.isEmpty()) {
                            loadingView.showNotMore();
                        } else {
                            if (datas.size() > 0) {
                                loadingView.hideAll();
                                // Rows are replaced rather than appended, so each search shows
                                // only its own matches.
                                dataList.clear();
                                if (dataList != null) {
                                    dataList.addAll(datas);
                                }
                                searchAdapter.notifyDataSetChanged();
                            } else {
                                loadingView.showNotMore();
                            }
                        }
                    } else {
                        recyclerView.showError();
                        showYunTaiToast(getMappedText(message));
                    }
                }
            }

            @Override
            public void handleErrorType(int errorType) {
                // Sets the fail text first, so the loading view's later error state shows the
                // network message too.
                loadingView.setFailMessage(getString(R.string.network_error_openplatform));
                recyclerView.showError();
                showYunTaiToast(getMappedText(getString(R.string.network_error_openplatform)));
                loadingView.hideAll();
                refreshLayout.refreshComplete();
            }

        });
        task.execute();
    }

    @Override
    public void onItemClick(final DataListBean dataBean, int position) {

        // The dialog text warns that a follow cannot be cancelled for at least seven days. The
        // first listener does nothing, and only the second sends the request.
        showTwoButtonDialog("关注成功后，至少7天才可取消关注",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseNetTask task = null;
                        // For brand, code and name fill the first two arguments; for goods, they
                        // fill the third and fourth. The unused pair is empty, and both variants
                        // pass the literal "1".
                        if (searchType.contains("Brand")) {
                            task = new QueryConfigurationManagementTask<>(dataBean.getBrandOrGdsCd(), dataBean.getBrandOrGdsNm(), "", "", "1", conditionBean);
                        } else if (searchType.contains("Good")) {
                            task = new QueryConfigurationManagementTask<>("", "", dataBean.getBrandOrGdsCd(), dataBean.getBrandOrGdsNm(), "1", conditionBean);
                        }
                        task.setCallBack(new AjaxCallBackWrapper<CompeteConfigResult>(ConfigManageSearchActivity.this) {

                            @Override
                            public void handleResult(CompeteConfigResult o) {
                                CompeteConfigResult result = (CompeteConfigResult) o;
                                if (result == null) {
                                    showYunTaiToastRes(R.string.network_error_openplatform);
                                } else {
                                    ConfigBean config = result.getConfig();
                                    if (config == null) {
                                        showYunTaiToastRes(R.string.network_error_openplatform);
                                    } else {
                                        //弹出提示
                                        String flag = config.getReturnFlag();
                                        String message = config.getErrorMsg();
                                        // A missing flag toasts the raw server message, without
                                        // the getMappedText step the search path uses.
                                        if (TextUtils.isEmpty(flag)) {
                                            showYunTaiToast(message);
                                        } else {
                                            // On success the server message appears in a dialog
                                            // whose buttons do nothing. autoRefresh runs right
                                            // away rather than on a button, so the list reloads
                                            // after a follow.
                                            if ("Y".equalsIgnoreCase(flag)) {
                                                //自动刷新列表
                                                showTwoButtonDialog(message,
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        },
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        });
                                                autoRefresh();
                                            } else {
                                                showYunTaiToast(message);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void handleErrorType(int errorType) {
                                // Any transport error ends in the generic network toast, and no
                                // list state changes.
                                showYunTaiToastRes(R.string.network_error_openplatform);
                            }
                        });
                        task.execute();
                    }
                });
    }

    @Override
    public String getPageName() {
        return null;
    }
}
