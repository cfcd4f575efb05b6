/*
 * Plays one video URI into the render view that setRender creates, and acts as the
 * MediaPlayerControl of an attached IMediaController. openVideo builds a player only once both a
 * URI and a surface holder exist. Whichever arrives second, setVideoURI or
 * renderCallback.onSurfaceCreated, triggers it. currentState follows the player and targetState
 * records what the caller asked for, so start and seekTo calls made before preparation are
 * replayed in preparedListener. Player events update both states before they reach the listeners
 * set from outside.
 */
package com.mivaro.mobile.components.media;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.mivaro.mobile.components.media.view.TextureRenderView;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video URI into a render view and lets an IMediaController drive it. The player is
 * opened once both a URI and a surface exist.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    /**
     * RENDER_NONE only removes the render view. Any other value, RENDER_TEXTURE_VIEW included,
     * creates a TextureRenderView.
     */
    public static final int RENDER_NONE = 0;
    public static final int RENDER_TEXTURE_VIEW = 2;

    /**
     * The player states. Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED let commands reach
     * the player (see isInPlaybackState).
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri uri;
    private int currentState = STATE_IDLE;
    /**
     * targetState is the state the caller asked for. It survives preparation so onPrepared knows
     * whether to start. Errors and completion overwrite it.
     */
    private int targetState = STATE_IDLE;
    private IMediaPlayer mediaPlayer;
    private IRenderView renderView;
    private IRenderView.ISurfaceHolder surfaceHolder;
    private IMediaController mediaController;
    private int currentBufferPercentage;
    /**
     * Holds a seek requested before the player could seek, and is applied in onPrepared. 0 doubles
     * as "none pending", so seeking to 0 early is not replayed.
     */
    private long seekWhenPrepared;
    /**
     * Kept, so every player built by openVideo starts with the last volume set.
     */
    private float leftVolume = 1f, rightVolume = 1f;

    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRender(int render) {
        if (renderView != null) {
            // The callback is removed first, so surface events from the discarded view no longer
            // reach this one.
            renderView.removeRenderCallback(renderCallback);
            removeView(renderView.getView());
            renderView = null;
        }
        if (render == RENDER_NONE) {
            return;
        }
        renderView = new TextureRenderView(getContext());
        // Index 0 keeps the render view beneath any other children. Wrap content with centre
        // gravity centres the picture inside the frame.
        addView(renderView.getView(), 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        renderView.addRenderCallback(renderCallback);
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            // The old controller is hidden so it does not stay on screen once detached.
            mediaController.hide();
        }
        mediaController = controller;
        // Without a player, attaching waits until openVideo, which calls attachMediaController
        // itself.
        if (mediaController != null && mediaPlayer != null) {
            attachMediaController();
        }
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new URI drops any seek left pending for the previous one.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public Uri getVideoURI() {
        return uri;
    }

    /**
     * Opens the same URI again from the start, e.g. after an error.
     */
    public void reload() {
        openVideo();
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            // Opened again once the surface arrives.
            return;
        }
        // release(false) keeps targetState, so a start() asked for before reopening still takes
        // effect once the new player is prepared.
        release(false);
        try {
            // The new player comes with this view's six listeners already set by createPlayer.
            mediaPlayer = createPlayer();
            currentBufferPercentage = 0;
            mediaPlayer.setDataSource(getContext(), uri);
            // The surface is bound before prepareAsync, so the first decoded frame has somewhere
            // to go.
            surfaceHolder.bindToMediaPlayer(mediaPlayer);
            mediaPlayer.setVolume(leftVolume, rightVolume);
            mediaPlayer.prepareAsync();
            // Preparation is asynchronous. preparedListener later moves the state to PREPARED.
            currentState = STATE_PREPARING;
            // The controller attaches now but stays disabled, because isInPlaybackState is false
            // while preparing. onPrepared enables it.
            attachMediaController();
        } catch (IOException | IllegalArgumentException | IllegalStateException ex) {
            SuningLog.logError(this, ex);
            // Any setup failure is logged, sets both states to error and goes through
            // errorListener with what 1 and extra 0. That hides the controller and informs the
            // outside listener.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    /**
     * The platform player behind ijkplayer's IMediaPlayer face.
     */
    protected IMediaPlayer createPlayer() {
        // An override that returns another player must register these same six listeners, or state
        // tracking and the outside callbacks stop.
        IMediaPlayer player = new AndroidMediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnVideoSizeChangedListener(sizeChangedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnBufferingUpdateListener(bufferingUpdateListener);
        return player;
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Anchors to the parent view when there is one, otherwise to this view.
            mediaController.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
            // Disabled until the player can take commands.
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // reset before release, then the reference is dropped. The state becomes IDLE, so
            // every control call stops reaching a player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            // Only stopPlayback clears targetState. So after a stop, reopening the video prepares
            // it without starting it.
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public void stopPlayback() {
        release(true);
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The state is set before the outside listener runs, so that listener already sees
            // isInPlaybackState true and can start or seek.
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            if (renderView != null) {
                renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
            if (seekWhenPrepared != 0) {
                // Now in a playback state, so seekTo goes straight to the player and clears the
                // pending value.
                seekTo((int) seekWhenPrepared);
            }
            // Starts only if the caller asked. For example, start() called while preparing set
            // targetState to PLAYING.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            if (renderView != null) {
                // Both the size and the sample aspect ratio are passed on, so the render view can
                // lay out non-square pixels correctly.
                renderView.setVideoSize(width, height);
                renderView.setVideoSampleAspectRatio(sarNum, sarDen);
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Both states become completed, which isPlaybackCompleted reports. The controller is
            // hidden before the outside listener runs.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.hide();
            }
            // Returns the outside listener's answer, or false when none is set.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Only stored here; getBufferPercentage reads it.
            currentBufferPercentage = percent;
        }
    };

    private final IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            // Storing the holder lets openVideo proceed. A player that already exists is rebound
            // to the new surface, otherwise the pending URI is opened.
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                holder.bindToMediaPlayer(mediaPlayer);
            } else {
                openVideo();
            }
        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            // The player is kept and only loses its surface, so playback state survives until
            // onSurfaceCreated rebinds it.
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
        }
    };

    public boolean isInPlaybackState() {
        // True in PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, false without a player.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public boolean isPlaybackCompleted() {
        return currentState == STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public void start() {
        // Before preparation only targetState changes. onPrepared then calls start again and it
        // takes effect.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Acts only if the player is actually playing. Setting targetState to PAUSED also stops
        // onPrepared from auto-starting.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // -1 until the player is prepared, and after release or an error.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Stored until preparation. A later seek replaces an earlier pending one.
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The last percentage the player reported, or 0 without a player.
        return mediaPlayer != null ? currentBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
