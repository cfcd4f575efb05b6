/*
 * Defines what a pull header or footer exposes: a state it displays and the height of its content.
 */
package com.mivaro.mobile.commonview.pading;

/**
 * A pull header or footer: it shows a hint for its State and reports the height of its content.
 */
public interface ILoadingLayout {

    /**
     * LoadingLayout picks the hint by ordinal, so the order is fixed: 1 reset, 2 pull, 3 release,
     * 4 loading, 5 no more data.
     */
    enum State {
        /**
         * NONE holds ordinal 0, ahead of the hinted states. Inserting a constant anywhere but the
         * end shifts every hint.
         */
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        NO_MORE_DATA
    }

    /**
     * The height of the shown content, which is the distance a pull must cover.
     */
    int getContentHeight();
}
