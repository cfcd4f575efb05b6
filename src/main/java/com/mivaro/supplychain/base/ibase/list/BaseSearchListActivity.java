/*
 * Base activity for a searchable list. It provides a search box with a clear button, an optional
 * drop-down for choosing a search option and a cancel button. It also adds the same
 * pull-to-refresh, load-more and loading-view wiring as the plain list. initData binds the search
 * widgets first and the list widgets second, and initView then shows the first option in the label
 * that initData looked up. The keyboard's search action calls the subclass's search, while
 * refresh, retry and reaching the end of the list call refreshFirstPage and loadMore.
 */
package com.mivaro.supplychain.base.ibase.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.R;
import com.mivaro.supplychain.base.ibase.net.AbsSupplyChainNetActivity;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.popuplist.PopupListMenu;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/***********
 *
 * <p>描述:通用搜索列表
 *
 ***********/
public abstract class BaseSearchListActivity extends AbsSupplyChainNetActivity implements IBaseSearchList,
        View.OnClickListener, PopupListMenu.OnItemClickListener {

    protected PtrClassicFrameLayout ptrFrameLayout;
    protected RecyclerViewMore recyclerView;
    protected OpenplatFormLoadingView  loadingView;
    protected EditText searchEditText;

    /**
     * Shows the chosen search option. It is assigned in initSearchViews and hidden when
     * isSelectEnabled returns false.
     */
    private TextView selectTextView;
    /**
     * Created on the first tap of the option label and reused afterwards.
     */
    private PopupListMenu popupMenu;

    @Override
    public void onItemClick(int position) {
        // position is looked up in the current getSearchOptions result, while the menu's items
        // were set only once, when the menu was created. Both lists must match for the label to
        // show the entry that was tapped.
        selectTextView.setText(getSearchOptions().get(position));
        popupMenu.dismiss();
    }

    /**是否可以选择搜索条件*/
    public boolean isSelectEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_search;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_base_search_select) {
            // The first tap builds the menu with the options and opens it below the label. Later
            // taps toggle it open or closed without reloading the items.
            if (popupMenu == null) {
                popupMenu = new PopupListMenu(this, this);
                popupMenu.setItems(getSearchOptions());
                popupMenu.showAsDropDown(view);
            } else {
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    popupMenu.showAsDropDown(view);
                }
            }
        } else if (id == R.id.tv_base_search_cancel) {
            finishActivity();
        } else if (id == R.id.iv_base_search_delete) {
            // Clearing the text also hides this button, through the text watcher added in
            // initSearchViews.
            searchEditText.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recyclerView is assigned only in initData, so this line needs initData to have run
        // inside super.onCreate.
        recyclerView.setAdapter(getAdapter());
    }

    @Override
    protected void initView() {
        // With a null or empty option list, the label keeps whatever text it already has.
        if (getSearchOptions() != null && !getSearchOptions().isEmpty()) {
            selectTextView.setText(getSearchOptions().get(0));
        }
    }

    protected void  initSearchViews(){
        selectTextView = (TextView) findViewById(R.id.tv_base_search_select);
        searchEditText = (EditText) findViewById(R.id.ed_base_search);
        final ImageView deleteView = (ImageView) findViewById(R.id.iv_base_search_delete);

        // GONE also removes the label from the layout, so it takes up no space next to the search
        // box.
        selectTextView.setVisibility(isSelectEnabled() ? View.VISIBLE : View.GONE);
        selectTextView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        findViewById(R.id.tv_base_search_cancel).setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text. For example, typing
                // "a" shows it, and deleting back to empty hides it.
                deleteView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions, such as done or next, are ignored. Returning false leaves
                // the event unconsumed, so the keyboard keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        initSearchViews();

        // The list wiring below matches the plain list: refresh only from the top, load more at
        // the end, and reload page one when the loading view is tapped.
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_base_search_list);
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
                return MapUtils.isScrolledToTop(content);
            }
        });

        recyclerView = (RecyclerViewMore) findViewById(R.id.rv_base_search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setCanLoadMore(canLoadMore());
        recyclerView.addItemDecoration(getItemDecoration());
        recyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        loadingView = (OpenplatFormLoadingView) findViewById(R.id.base_search_loading);
        loadingView.setLoadingListener(new OpenplatFormLoadingListener(){
            @Override
            public void onNotMoreClick() {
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


    @Override
    public String getPageName() {
        return null;
    }

    public boolean canLoadMore() {
        return true;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return  new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Unlike BaseListActivity, every item gets the 10dp top gap. For example, three
                // items get 10dp above each, 30dp in total.
                outRect.top = Utility.dip2px(BaseSearchListActivity.this, 10.0F);
            }
        };
    }
}
