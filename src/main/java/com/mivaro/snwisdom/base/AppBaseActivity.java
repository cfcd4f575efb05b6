package com.mivaro.snwisdom.base;

import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;

/**
 * App层Activity基类<br>
 *
 */
public abstract class AppBaseActivity extends AbsSnWisdomActivity {
}
