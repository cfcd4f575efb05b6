/*
 * Lists the controls IjkVideoView uses on its controller: attach it, anchor it, enable it once
 * playback is ready, and hide it on completion, error or replacement.
 */
package com.mivaro.mobile.components.media;

import android.view.View;
import android.widget.MediaController;

/**
 * The controller face IjkVideoView drives: the framework MediaController (DefaultMediaController)
 * or a custom panel (SuningMediaController).
 */
public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    /**
     * IjkVideoView passes itself, so the controller reads position and duration and issues start,
     * pause and seek through it.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    interface OnVisibleChangedListener {
        /**
         * true when the controller's panel has become visible, false when it is hidden.
         */
        void onVisibleChanged(boolean visible);
    }
}
