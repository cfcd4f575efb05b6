/*
 * Fragment base whose getBaseActivity returns the host only when it is an AbsSnWisdomActivity, and
 * null otherwise or while detached.
 */
package com.mivaro.snwisdom.base.base;

import android.app.Activity;

import com.mivaro.supplychain.base.ibase.AbsSupplyChainFragment;

public abstract class AbsSnWisdomFragment extends AbsSupplyChainFragment {

    @Override
    public AbsSnWisdomActivity getBaseActivity() {
        Activity activity = getActivity ();
        if(activity instanceof AbsSnWisdomActivity){
            return (AbsSnWisdomActivity)activity;
        }
        return  null;
    }
}
