/*
 * Separates where video is drawn from who plays it. A render view reports its surface's life
 * through IRenderCallback. The holder it hands out binds that surface to a player. It also takes
 * the video's size, sample aspect ratio and rotation so it can lay itself out.
 */
package com.mivaro.mobile.components.media;

import android.support.annotation.NonNull;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view the video is drawn on. Its surface comes and goes; IRenderCallback reports that, and
 * ISurfaceHolder binds the current surface to a player.
 */
public interface IRenderView {
    /**
     * Aspect-ratio mode 0: fit the video inside the parent.
     */
    int AR_ASPECT_FIT_PARENT = 0;

    View getView();

    /**
     * true when the view should wait for its resize to finish first.
     */
    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * The numerator and denominator of the pixel aspect ratio that the player reports with each
     * size change.
     */
    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    interface ISurfaceHolder {
        /**
         * Called by IjkVideoView when it opens a player and whenever a new surface appears for an
         * existing player.
         */
        void bindToMediaPlayer(IMediaPlayer mediaPlayer);

        @NonNull
        IRenderView getRenderView();
    }

    interface IRenderCallback {
        /**
         * IjkVideoView opens the pending video here if no player exists yet.
         */
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        /**
         * After this call the holder must not be bound again. IjkVideoView detaches the player's
         * surface.
         */
        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
