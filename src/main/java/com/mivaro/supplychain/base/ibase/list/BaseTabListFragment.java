/*
 * Base fragment for one tab's pull-to-refresh list; BaseTabListActivity obtains it through
 * getFragment. It replaces the base onCreateView: it inflates its own layout, binds the refresh
 * frame, the list and the loading view in initView, runs initData, and only then sets the adapter.
 * Refresh and retry call refreshFirstPage, and reaching the end of the list calls loadMore.
 */
package com.mivaro.supplychain.base.ibase.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.R;
import com.mivaro.supplychain.base.ibase.net.AbsSupplyChainNetFragment;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/***********
 *
 * <p>描述:通用Tab列表Fragment
 *
 ***********/
public abstract class BaseTabListFragment extends AbsSupplyChainNetFragment implements IBaseList{

    /**
     * The layout inflated in onCreateView. The base class's rootView is not set on this path, so
     * all views are found through this field.
     */
    private View rootView2;

    private PtrClassicFrameLayout ptrFrameLayout;
    protected RecyclerViewMore recyclerView;
    protected OpenplatFormLoadingView loadingView;

    @Override
    public String getPageName() {
        return null;
    }


    @Override
    protected void initView() {
        ptrFrameLayout = (PtrClassicFrameLayout) rootView2.findViewById(R.id.ptr_base_tab_list);
        // The hosting AbsSupplyChainActivity serves as the context for the refresh header, the
        // layout manager and the item spacing.
        ptrFrameLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), ptrFrameLayout));
        ptrFrameLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), ptrFrameLayout));
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down refresh reloads from the first page through refreshFirstPage.
                refreshFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may begin only when the list content is reported at its top.
                return MapUtils.isScrolledToTop(content);
            }
        });

        recyclerView = (RecyclerViewMore) rootView2.findViewById(R.id.rv_base_tab_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setCanLoadMore(canLoadMore());
        recyclerView.addItemDecoration(getItemDecoration());
        recyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        loadingView = (OpenplatFormLoadingView) rootView2.findViewById(R.id.base_tab_loading);
        loadingView.setLoadingListener(new OpenplatFormLoadingListener(){
            @Override
            public void onNotMoreClick() {
                // Taps on the empty state and the error state both show loading and reload page
                // one.
                loadingView.showLoading();
                refreshFirstPage();
            }
            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                refreshFirstPage();
            }
        });
    }


    public boolean canLoadMore() {
        return true;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return  new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets a 10dp top gap, converted to pixels by Utility.dip2px.
                outRect.top = Utility.dip2px(getBaseActivity(), 10.0F);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the returned view itself.
        rootView2 = inflater.inflate(R.layout.base_fragment_base_tab_list, container,false);
        initView();
        initData();
        // Set last because recyclerView is assigned in initView, and the adapter is fetched only
        // after the subclass's initData has run.
        recyclerView.setAdapter(getAdapter());
        return rootView2;
    }
}
