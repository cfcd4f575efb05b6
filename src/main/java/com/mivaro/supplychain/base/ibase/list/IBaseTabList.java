package com.mivaro.supplychain.base.ibase.list;

import java.util.List;

/***********
 *
 * <p>描述:通用TabList
 *
 ***********/
public interface IBaseTabList {

    /**
     * 对应表头参数
     * @return     对应参数
     */
    String getHeaderTitle();

    /**
     * 获取对应tab的fragment
     * @param index     对应tab索引
     * @return          fragment
     */
    BaseTabListFragment getFragment(int index);

    /**
     * 获取tab标题
     * @return    tab标题
     */
    List<String> getTabTitles();
}
