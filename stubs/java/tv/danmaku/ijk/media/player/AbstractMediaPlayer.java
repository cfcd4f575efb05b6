/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.AbstractMediaPlayer (not served by any Maven
 * registry): keeps the listeners and lets subclasses notify them, as the library's class does.
 */
package tv.danmaku.ijk.media.player;

/**
 * Unlike ijkplayer's class, no seek-complete or timed-text listener is kept and there is no
 * resetListeners(), so setting a listener to null is the only way to drop one.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public final void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public final void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public final void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public final void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    protected final void notifyOnPrepared() {
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
    }

    protected final void notifyOnCompletion() {
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (onVideoSizeChangedListener != null) onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
    }

    protected final boolean notifyOnError(int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(this, what, extra);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
    }
}
