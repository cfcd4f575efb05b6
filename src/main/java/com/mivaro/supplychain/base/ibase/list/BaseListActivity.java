/*
 * Base activity for a single titled pull-to-refresh list. initData wires the header, the pull-down
 * frame, the load-more RecyclerView and the loading view. Every refresh or retry path leads to the
 * subclass's refreshFirstPage, while reaching the end of the list calls loadMore. Subclasses
 * supply the title, the adapter and the paging logic, and may override canLoadMore and
 * getItemDecoration.
 */
package com.mivaro.supplychain.base.ibase.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.R;
import com.mivaro.supplychain.base.ibase.net.AbsSupplyChainNetActivity;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/***********
 *
 * <p>描述:通用列表
 *
 ***********/
public abstract class BaseListActivity extends AbsSupplyChainNetActivity implements IBaseList {

    protected PtrClassicFrameLayout ptrFrameLayout;
    protected RecyclerViewMore recyclerView;
    protected OpenplatFormLoadingView loadingView;
    protected HeaderBuilder headerBuilder;

    /**
     * 标题参数
     * @return    对应标题
     */
    protected abstract String getHeaderTitle();

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_base_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recyclerView is assigned only in initData, so this line needs initData to have run
        // during super.onCreate; otherwise the field is still null here.
        recyclerView.setAdapter(getAdapter());
    }

    @Override
    public String getPageName() {
        return null;
    }

    protected void initHeader(){
        headerBuilder = new HeaderBuilder(this);
        headerBuilder.setTitle(getHeaderTitle());
        // The header's back arrow closes this screen.
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    protected void initData() {
        initHeader();

        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_base_list);
        // bindHeader is called twice: one result becomes the frame's header view, and the other is
        // registered to receive pull-state updates.
        ptrFrameLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, ptrFrameLayout));
        ptrFrameLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, ptrFrameLayout));
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down refresh reloads from the first page through refreshFirstPage.
                refreshFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is reported as scrolled to
                // the top, so dragging down in the middle of the list scrolls instead.
                return MapUtils.isScrolledToTop(content);
            }
        });

        recyclerView = (RecyclerViewMore) findViewById(R.id.rv_base_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Read once here. Overriding canLoadMore to return false turns off the load-more trigger
        // for the whole screen.
        recyclerView.setCanLoadMore(canLoadMore());
        recyclerView.addItemDecoration(getItemDecoration());
        recyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        loadingView = (OpenplatFormLoadingView) findViewById(R.id.base_loading);
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                // The no-data and error states retry the same way: show the loading indicator,
                // then reload from the first page.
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
        return new  RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // Only the first adapter position gets a top gap. For example, with three items,
                // 10dp goes above item 0 and none above items 1 and 2.
                if(parent.getChildAdapterPosition(view)==0){
                    outRect.top = Utility.dip2px(BaseListActivity.this, 10.0F);
                }else{
                    outRect.top = 0;
                }
            }
        };
    }
}
