package com.mivaro.supplychain.base.ibase.net;

import com.mivaro.supplychain.base.ibase.AbsSupplyChainFragment;

/**
 * 网络请求Fragment基类
 */
public abstract class AbsSupplyChainNetFragment extends AbsSupplyChainFragment {
    
}
