/*
 * Gives home-module activities a shared abstract parent, adding nothing to AbsSnWisdomActivity.
 */
package com.mivaro.snwishdom.home.base;

import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;

public abstract class HomeBaseActivity extends AbsSnWisdomActivity {

}
