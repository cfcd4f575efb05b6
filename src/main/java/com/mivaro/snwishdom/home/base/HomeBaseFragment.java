/*
 * Gives home-module fragments a shared abstract parent, adding nothing to AbsSnWisdomFragment.
 */
package com.mivaro.snwishdom.home.base;

import com.mivaro.snwisdom.base.base.AbsSnWisdomFragment;

public abstract class HomeBaseFragment extends AbsSnWisdomFragment {

}
