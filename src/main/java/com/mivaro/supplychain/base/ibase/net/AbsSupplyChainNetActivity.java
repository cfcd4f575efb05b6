package com.mivaro.supplychain.base.ibase.net;

import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;

/**
 * 网络请求Activity基类
 */
public abstract class AbsSupplyChainNetActivity extends AbsSupplyChainActivity { 
    
}
