/*
 * Shows a paged message list with pull-to-refresh, scroll-to-load-more, and a full-screen loading,
 * empty and error view. initData finds the views and wires three triggers: the loading view's
 * retry clicks, pull-to-refresh and the list's load-more. Each trigger sets the loadMore flag and
 * calls loadMessageList. The callback from NetController.getMessageList either replaces dataList
 * (first page) or appends to it (load more), then notifies the adapter, which shares that same
 * list. The page and loadMore fields are state shared between the triggers and the callback, and
 * page is rolled back when a load-more fetch fails or returns nothing.
 */
package com.mivaro.snwishdom.home.module.mine.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.mine.adapter.MessageAdapter;
import com.mivaro.snwishdom.home.module.mine.controller.NetController;
import com.mivaro.snwishdom.home.module.mine.model.MessageListBean;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 *
 */

public class MessageActivity extends HomeBaseActivity implements View.OnClickListener {

    private HeaderBuilder header;
    private OpenplatFormLoadingView loadingView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerViewMore messageList;
    private MessageAdapter adapter;
    /**
     * True while the pending request is a next-page fetch; it decides whether results are appended
     * or replace the list, and whether errors show in the list footer or on the full-screen view.
     */
    private boolean loadMore;
    /**
     * 1-based page number sent to the server; reset to 1 for every request that is not a
     * load-more.
     */
    private int page = 1;
    /**
     * Same list instance handed to MessageAdapter, so it is changed in place with clear and
     * addAll; reassigning it would leave the adapter showing the old list.
     */
    private List<MessageListBean.MessageBean> dataList = new ArrayList<>();


    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {

        // Needs messageList to have been found in initData; the first page is requested as soon as
        // the adapter is attached.
        adapter = new MessageAdapter(dataList);
        messageList.setAdapter(adapter);
        loadMessageList();
    }

    @Override
    protected void initData() {

        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        header = new HeaderBuilder(this);
        ((ImageView)header.headView.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);
        header.setTitleRes(R.string.home_mine_message_header);
        header.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        messageList = (RecyclerViewMore) findViewById(R.id.recycle_list_view);

        loadingView.setNoMoreMessage(getString(R.string.home_mine_message_loading_no_data));
        loadingView.setFailMessage(getString(R.string.home_mine_message_is_loading_fail));
        // Both retry paths show the spinner and restart from page 1, because loadMore=false makes
        // loadMessageList reset page.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadMore = false;
                loadMessageList();
            }
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadMore = false;
                loadMessageList();
            }
        });

        messageList.setCanLoadMore(true);
        messageList.setHasFixedSize(true);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) messageList.getItemAnimator()).setSupportsChangeAnimations(false);
        messageList.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page is advanced before the request; loadMessageList and showLoadError undo this
                // with page-- if the new page is empty or fails.
                page++;
                loadMore = true;
                loadMessageList();
            }
        });
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadMore = false;
                loadMessageList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may only start when the content is scrolled to the top, so pulling down
                // mid-list scrolls instead.
                return MapUtils.isScrolledToTop(content);

            }
        });
    }

    /**
     * 获取消息列表
     */
    private void loadMessageList() {

        // Every request other than load-more starts over at the first page.
        if (!loadMore) {
            page = 1;
        }
        NetController.getInstance(this).getMessageList(page + "", new AjaxCallBackWrapper<MessageListBean>(this) {
            @Override
            public void handleErrorType(int i) {
                refreshLayout.refreshComplete();
                showLoadError();
            }
            @Override
            public void handleResult(MessageListBean result) {

                MessageListBean bean = (MessageListBean) result;
                // Both the pull header and the load-more footer are reset before branching, so
                // neither keeps spinning whatever the outcome.
                refreshLayout.refreshComplete();
                messageList.resetLoadState();
                // A null body, or any returnFlag other than "Y" (case-insensitive), counts as a
                // failure.
                if (bean == null || !"Y".equalsIgnoreCase(bean.getReturnFlag())) {
                    showLoadError();
                } else if (bean.getDataList() == null || bean.getDataList().isEmpty()) {
                    // An empty next page means the list is complete, so page steps back to the
                    // last loaded one and load-more is switched off. An empty first page shows the
                    // no-data view instead.
                    if (loadMore) {
                        page--;
                        messageList.setHasLoadMore(false);
                    } else {
                        loadingView.showNotMore();
                    }
                } else {
                    loadingView.hideAll();
                    // Pages hold 10 items, so the page count rounds up. A totalCount of 25 gives
                    // 25/10+1 = 3 pages, so after page 3 the check page < 3 is false and load-more
                    // stops. A totalCount of 20 gives exactly 2.
                    int total = Integer.parseInt(bean.getTotalCount());
                    // 每页10条
                    int pageCount = total % 10 != 0 ? total / 10 + 1 : total / 10;
                    messageList.setHasLoadMore(page < pageCount);
                    // A first-page result replaces the old items; later pages are appended.
                    if (!loadMore) {
                        dataList.clear();
                    }
                    dataList.addAll(bean.getDataList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 加载失败：加载更多时退回页码，否则显示错误页
     */
    private void showLoadError() {
        // A failed next-page fetch rolls back the page increment and shows the error in the list
        // footer, keeping the loaded items visible. A failed first-page fetch shows the
        // full-screen error with its retry click.
        if (loadMore) {
            page--;
            messageList.showError();
        } else {
            loadingView.showError();
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
