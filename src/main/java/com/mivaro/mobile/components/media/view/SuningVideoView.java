/*
 * Wraps the ijk player view with a SuningMediaController overlay that shows a title, mute and
 * full-screen controls, and a middle play, reload or loading view. setRender builds the controller
 * once and installs the player's prepared, error, info and completion listeners through super. The
 * public listener setters here are empty, so callers cannot replace those listeners. start, pause,
 * the error listener and the controller's middle buttons all report a status to updateStatusViews,
 * which picks the middle view to show. The public setters delegate to the controller, so setRender
 * must have run before any of them is called.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.mivaro.mobile.components.media.IjkVideoView;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SuningVideoView extends IjkVideoView implements
        LifecycleFragment$LifecycleListener{

    /**
     * Null until the first setRender call; the setters below and onSizeChanged dereference it
     * without a check.
     */
    SuningMediaController mediaController;
    public SuningVideoView(Context context) {
        super(context);
    }

    public SuningVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuningVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoTitle(String videoTitle) {
        // Kept here as well as on the controller so getVideoInfo can report the title.
        this.videoTitle = videoTitle;
        mediaController.setTitle(videoTitle);
    }

    public void setFullScreenEnable(boolean enable) {
        mediaController.setFullScreenEnable(enable);
    }

    public void setTitleLayoutEnable(boolean enable) {
        mediaController.setTitleEnable(enable);
    }

    public void setMute(boolean mute) {
        mediaController.setMute(mute);
    }

    public void setOnBackListener(OnClickListener mOnBackClickListener) {
        mediaController.setOnBackClickListener(mOnBackClickListener);
    }

    public void setOnFullScreenListener(OnClickListener mOnFullScreenClickListener) {
        mediaController.setOnFullScreenListener(mOnFullScreenClickListener);
    }

    public void setMediaControllerEnable(boolean enable) {
        mediaController.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setErrorText(String errorText) {
        mediaController.setErrorInfo(errorText);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SuningLog.logDebug(this, "onSizeChanged[w:"+w + ",h:"+ h +"]");
        // Keeps the controller overlay the same size as this view, e.g. a change to 1920x1080
        // resizes it to 1920x1080; skipped if the controller has no layout params yet.
        if (mediaController.getLayoutParams() != null){
            mediaController.getLayoutParams().width = w;
            mediaController.getLayoutParams().height = h;
            mediaController.requestLayout();
        }
    }


    /**
     * Drops the caller's listener, so the completion listener set through super in setRender stays
     * in place; the three setters below do the same for their listeners.
     */
    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
    }

    @Override
    public void setRender(int render) {
        // The null check means the controller is built and the listeners are installed only on the
        // first call; later render changes keep the same controller.
        super.setRender(render);
        if (mediaController == null) {
            Context context = getContext();
            setBackgroundColor(Color.BLACK);
            mediaController = new SuningMediaController(context);
            mediaController.setEnabled(false);
            setMediaController(mediaController);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(mediaController, lp);
            mediaController.setBackgroundColor(Color.BLACK);
            mediaController.setTag(true);
            mediaController.setTitleEnable(false);
            // A checked mute sets both channels to volume 0; unchecking restores full volume 1.0.
            mediaController.setOnMuteChangedListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        setVolume(0f, 0f);
                    } else {
                        setVolume(1.0f, 1.0f);
                    }
                }
            });
            mediaController.setMiddlePlayClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the player is still buffering, the loading view is shown first; start()
                    // then sets the status again from the player's state.
                    if (isOnBuffering) {
                        updateStatusViews(STATUS_BUFFERING);
                    }
                    start();
                    mediaController.refreshState();
                }
            });
            mediaController.setMiddleReloadClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the loading view at once while reload starts loading again after an
                    // error.
                    updateStatusViews(STATUS_BUFFERING);
                    reload();
                }
            });
            super.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                }
            });
            super.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    // Switches the middle view to reload, so the user can retry through the reload
                    // click listener above.
                    updateStatusViews(STATUS_ERROR);
                    return false;
                }
            });
            super.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    return false;
                }
            });

            super.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void setVideoURI(Uri uri) {
        // A null URI is ignored, and so is the URI already loaded: calling setVideoURI twice with
        // the same URI keeps the current playback instead of restarting it.
        if (uri==null)return;
        Uri oldUri = getVideoURI();
        if (oldUri != null && oldUri.equals(uri)){
            return;
        }
        super.setVideoURI(uri);
    }

    @Override
    public void start() {
        super.start();
        // When the player is in a playback state, the middle view follows whether it is actually
        // playing; otherwise the controller is hidden and the loading view is shown.
        if (isInPlaybackState()) {
            updateStatusViews(isPlaying() ? STATUS_PLAYING : STATUS_PAUSED);
        } else {
            mediaController.hide();
            updateStatusViews(STATUS_BUFFERING);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // If the pause took effect, the play button appears; if the player still reports playing,
        // no middle view is shown.
        updateStatusViews(isPlaying() ? STATUS_PLAYING : STATUS_PAUSED);
    }

    @Override
    public String toString() {
        return super.toString()
                + "[isPlayingWhenStop :" + isPlayingWhenStop + "]"
                + "[isOnBuffering :" + isOnBuffering + "]"
                + "[VideoStatus :" + videoStatus + "]"
                + "[MediaController_Enable :" + (mediaController == null ? "null" : mediaController.isEnabled()) + "]";
    }

    // Status values: which middle view of the controller is shown
    private static final int STATUS_PAUSED = 1;
    private static final int STATUS_ERROR = 2;
    private static final int STATUS_BUFFERING = 3;
    private static final int STATUS_PLAYING = 4;

    private boolean isPlayingWhenStop;
    boolean isOnBuffering;
    private String videoTitle;
    private int videoStatus = -1;

    public void setOnVideoPauseListener(OnVideoPauseListener l) {
    }

    public interface OnVideoPauseListener {

    }

    //初始化画面状态
    final void updateStatusViews(int status) {
        // Stored for toString; -1 means no status has been set yet. Each status shows at most one
        // of the three middle views: paused shows play, error shows reload, buffering shows
        // loading, and playing or any other value hides all three.
        videoStatus = status;
        int playVisibility = View.GONE;
        int reloadVisibility = View.GONE;
        int loadingVisibility = View.GONE;
        switch (videoStatus){
            case STATUS_PAUSED :
                playVisibility = View.VISIBLE;
                break;
            case STATUS_PLAYING :
                break;
            case STATUS_ERROR :
                reloadVisibility = View.VISIBLE;
                break;
            case STATUS_BUFFERING :
                loadingVisibility = View.VISIBLE;
                break;
        }
        mediaController.setMiddlePlayVisibility(playVisibility);
        mediaController.setMiddleReloadVisibility(reloadVisibility);
        mediaController.setMiddleLoadingVisibility(loadingVisibility);
    }

    public VideoInfo getVideoInfo() {
        // With no URI loaded, the path is an empty string rather than null; position, playing,
        // mute and completion are read at the moment of the call.
        String videoPath ="";
        if (getVideoURI() != null)
        {
            videoPath = getVideoURI().toString();
        }
       return new VideoInfo( videoPath, videoTitle, getCurrentPosition(), isPlaying(),mediaController. isMuted() , isPlaybackCompleted());
    }
}
