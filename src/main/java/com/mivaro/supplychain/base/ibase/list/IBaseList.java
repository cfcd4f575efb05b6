package com.mivaro.supplychain.base.ibase.list;

import android.support.v7.widget.RecyclerView;

/***********
 *
 * <p>描述:带有上拉加载的下拉刷新列表
 *
 ***********/
public interface IBaseList {
    /**
     * 获取列表适配器
     * @return 列表适配器
     */
    RecyclerView.Adapter getAdapter();
    /**
     * 加载第一页数据，刷新数据
     * */
    void refreshFirstPage();
    /**
     * 获取下一页数据
     * */
    void loadMore();
}
