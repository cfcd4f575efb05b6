/*
 * Delays a subclass's data loading until the fragment both has a created view and is marked
 * visible to the user; whichever of the two comes second calls lazyLoad. Both flags are cleared
 * after each load and in onDestroyView. A second load therefore needs a new onViewCreated and
 * another visible hint, not just swiping back. onAttach keeps the hosting Activity in
 * hostActivity.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mivaro.snwishdom.home.base.HomeBaseFragment;

/**
 * 实现延迟加载方式的fragment
 *
 */

public abstract class LazyHouseFragment extends HomeBaseFragment {
    /**
     * 是否已经对用户可见
     */
    private boolean userVisible;
    /**
     * UI是否已经创建好
     */
    private boolean viewCreated;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            tryLazyLoad();
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        userVisible = false;
    }

    /**
     * 数据懒加载方法
     */
    protected abstract void lazyLoad();

    /**
     * Loads only when both flags are true, then clears both. For example, a hint arriving before
     * the view exists sets userVisible, and the later onViewCreated performs the load.
     */
    private void tryLazyLoad() {
        if (viewCreated && userVisible) {
            lazyLoad();
            viewCreated = false;
            userVisible = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // Non-Activity contexts leave hostActivity as it was.
            hostActivity = (Activity) context;
        }
    }
}
