/*
 * Declares empty listener interfaces for refresh and load callbacks, generic over the pulled view
 * type.
 */
package com.mivaro.mobile.commonview.pading;

import android.view.View;

public interface IPullAction<V extends View> {

    interface OnRefreshListener<V> {
    }

    interface OnLoadListener<V> {
    }
}
