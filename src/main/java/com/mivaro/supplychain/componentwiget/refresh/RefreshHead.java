/*
 * Keeps one lazily created shared instance that builds a MaterialHeader for a
 * PtrClassicFrameLayout, configures that frame and returns the header to the caller.
 */
package com.mivaro.supplychain.componentwiget.refresh;

import android.content.Context;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.supplychain.componentwiget.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * Description ： 下拉刷新上方头布局 单例模式
 */
public class RefreshHead {

    private static RefreshHead instance;
    private MaterialHeader header;

    private PtrClassicFrameLayout frameLayout;

    private RefreshHead() {
    }

    /**
     * The first call creates the instance, and later calls return the same object.
     */
    public static RefreshHead getInstance() {
        if (instance == null) {
            instance = new RefreshHead();
        }
        return instance;
    }

    public MaterialHeader bindHeader(Context context, PtrClassicFrameLayout ptrFrameLayout) {
        // The same frame layout as last time gets the existing header back; any other layout gets
        // a new header.
        if (header != null && frameLayout != null && frameLayout == ptrFrameLayout) {
            this.frameLayout = ptrFrameLayout;
            return header;
        }
        header = new MaterialHeader(context);
        // The header's colour scheme comes from the google_colors array resource.
        int[] colors = context.getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header is full width and as tall as
        // its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, MapUtils.dp2px(30f), 0, MapUtils.dp2px(20f));
        header.setPtrFrameLayout(ptrFrameLayout);
        // The header closes in 200 ms, horizontal moves do not start a pull, and the content stays
        // pinned while the header shows.
        ptrFrameLayout.setDurationToCloseHeader(200);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPinContent(true);
        this.frameLayout = ptrFrameLayout;
        return header;
    }

}
