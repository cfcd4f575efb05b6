package com.mivaro.supplychain.base.ibase.list;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/***********
 *
 * <p>描述:通用搜索列表
 *
 ***********/
public interface IBaseSearchList {

    /**
     * 获取搜索选项
     * @return  搜索选项
     */
    List<String> getSearchOptions();
    /**
     * 执行搜索
     * */
    void search();
    /**
     * 加载第一页数据，刷新数据
     * */
    void refreshFirstPage();
    /**
     * 获取下一页数据
     * */
    void loadMore();
    /**
     * 获取列表适配器
     * @return 列表适配器
     */
    RecyclerView.Adapter getAdapter();
}
