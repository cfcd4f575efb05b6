/*
 * Provides a TextureView-based render target for the ijk player. onMeasure sizes the view through
 * MeasureHelper, using the video size, sample aspect ratio, rotation and aspect mode passed to the
 * setters. SurfaceCallback receives the SurfaceTexture lifecycle from the TextureView, remembers
 * the current texture and size, and forwards create, change and destroy events to each registered
 * IRenderCallback. InternalSurfaceHolder pairs this view with a texture and attaches it to a media
 * player in bindToMediaPlayer.
 */
package com.mivaro.mobile.components.media.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.mivaro.mobile.components.media.IRenderView;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;
import tv.danmaku.ijk.media.player.ISurfaceTextureHost;

/**
 * A {@link IRenderView} based on {@link TextureView}.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureRenderView extends TextureView implements IRenderView {

    private MeasureHelper measureHelper;
    private SurfaceCallback surfaceCallback;

    public TextureRenderView(Context context) {
        super(context);
        init();
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so the helper and the texture listener exist before any setter
     * or layout pass uses them.
     */
    private void init() {
        measureHelper = new MeasureHelper(this);
        surfaceCallback = new SurfaceCallback(this);
        setSurfaceTextureListener(surfaceCallback);
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        surfaceCallback.addRenderCallback(callback);
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        surfaceCallback.removeRenderCallback(callback);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatioMode(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        // The helper receives the angle for measuring, and setRotation turns the drawn content by
        // the same angle.
        setRotation(degree);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes such as 0x0 are ignored, so the last valid size keeps driving
        // measurement; a valid size requests layout so onMeasure runs again.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        // Likewise, a zero or negative numerator or denominator is ignored.
        if (sarNum > 0 && sarDen > 0) {
            measureHelper.setVideoSampleAspectRatio(sarNum, sarDen);
            requestLayout();
        }
    }

    public ISurfaceHolder getSurfaceHolder() {
        // The texture is null until onSurfaceTextureAvailable has fired, so the returned holder
        // may carry no texture.
        return new InternalSurfaceHolder(this, surfaceCallback.surfaceTexture, surfaceCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The will and did hooks only log around the TextureView's own detach handling.
        surfaceCallback.onWillDetachFromWindow();
        super.onDetachedFromWindow();
        surfaceCallback.onDidDetachFromWindow();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name rather than TextureView to accessibility services.
        event.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All sizing comes from the helper; TextureView's own measuring is bypassed.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    private static final class SurfaceCallback implements SurfaceTextureListener,
            ISurfaceTextureHost {
        private SurfaceTexture surfaceTexture;
        private boolean isFormatChanged;
        private int surfaceWidth;
        private int surfaceHeight;
        /**
         * Weak so the listener does not keep the view alive; get() may return null after the view
         * is collected.
         */
        private WeakReference<TextureRenderView> viewRef;
        /**
         * Used as a set keyed by callback; the concurrent map lets callbacks be added or removed
         * while an event loop iterates, without ConcurrentModificationException.
         */
        private Map<IRenderCallback, Object> renderCallbacks = new ConcurrentHashMap<IRenderCallback, Object>();
        /**
         * Returned from onSurfaceTextureDestroyed. It starts true and becomes false once a holder
         * binds a player that holds textures itself.
         */
        private boolean keepOnDestroy = true;

        public SurfaceCallback(@NonNull TextureRenderView renderView) {
            viewRef = new WeakReference<TextureRenderView>(renderView);
        }

        public void removeRenderCallback(@NonNull IRenderCallback callback) {
            renderCallbacks.remove(callback);
        }

        public void addRenderCallback(@NonNull IRenderCallback callback) {
            // Adding the same callback again only replaces its entry, so each callback receives
            // every event once.
            renderCallbacks.put(callback, callback);

            ISurfaceHolder surfaceHolder = null;
            // A late subscriber gets the current state replayed: created if a texture exists, then
            // changed with the stored width and height if a size change has been seen since the
            // texture became available.
            if (surfaceTexture != null) {
                surfaceHolder = new InternalSurfaceHolder(viewRef.get(), surfaceTexture, this);
                callback.onSurfaceCreated(surfaceHolder, surfaceWidth, surfaceHeight);
            }

            if (isFormatChanged) {
                if (surfaceHolder == null)
                    surfaceHolder = new InternalSurfaceHolder(viewRef.get(), surfaceTexture, this);
                callback.onSurfaceChanged(surfaceHolder, 0, surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The size passed here is not stored; callbacks get onSurfaceCreated with 0x0, and the
            // real size arrives through onSurfaceTextureSizeChanged. Clearing the flag makes the
            // replay in addRenderCallback report only the creation.
            surfaceTexture = surface;
            isFormatChanged = false;
            surfaceWidth = 0;
            surfaceHeight = 0;

            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(viewRef.get(), surface, this);
            Iterator<IRenderCallback> iterator = renderCallbacks.keySet().iterator();
            while (iterator.hasNext()) {
                IRenderCallback renderCallback = iterator.next();
                renderCallback.onSurfaceCreated(surfaceHolder, 0, 0);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            // Setting the flag makes callbacks added later also receive onSurfaceChanged with this
            // size.
            isFormatChanged = true;
            surfaceWidth = width;
            surfaceHeight = height;

            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(viewRef.get(), surface, this);
            Iterator<IRenderCallback> iterator = renderCallbacks.keySet().iterator();
            while (iterator.hasNext()) {
                IRenderCallback renderCallback = iterator.next();
                renderCallback.onSurfaceChanged(surfaceHolder, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            surfaceTexture = surface;
            isFormatChanged = false;
            surfaceWidth = 0;
            surfaceHeight = 0;

            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(viewRef.get(), surface, this);
            Iterator<IRenderCallback> iterator = renderCallbacks.keySet().iterator();
            while (iterator.hasNext()) {
                IRenderCallback renderCallback = iterator.next();
                renderCallback.onSurfaceDestroyed(surfaceHolder);
            }
            SuningLog.logDebug("TextureRenderView", "onSurfaceTextureDestroyed: destroy: " + keepOnDestroy);
            // Under the TextureView contract, true lets the view release the texture after this
            // returns, while false leaves it valid and its release to its other owner.
            return keepOnDestroy;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        public void setKeepOnDestroy(boolean keep) {
            this.keepOnDestroy = keep;
        }

        public void onWillDetachFromWindow() {
            SuningLog.logDebug("TextureRenderView", "willDetachFromWindow()");
        }

        public void onDidDetachFromWindow() {
            SuningLog.logDebug("TextureRenderView", "didDetachFromWindow()");
        }
    }

    private static final class InternalSurfaceHolder implements ISurfaceHolder {
        private TextureRenderView renderView;
        private SurfaceTexture surfaceTexture;

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void bindToMediaPlayer(IMediaPlayer mediaPlayer) {
            if (mediaPlayer == null) {
                return;
            }

            int currentSdkInt = Build.VERSION.SDK_INT;
            if (currentSdkInt >= Build.VERSION_CODES.JELLY_BEAN
                    && mediaPlayer instanceof ISurfaceTextureHolder) {
                ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) mediaPlayer;
                // Once a player manages the texture, the view stops releasing it on destroy, so
                // the texture outlives the view's surface.
                renderView.surfaceCallback.setKeepOnDestroy(false);

                SurfaceTexture runtimeSurfaceTexture = textureHolder.getSurfaceTexture();
                // If the player already holds a texture, that texture is attached to this view;
                // otherwise the player takes this view's texture and gets the callback as its
                // host.
                if (runtimeSurfaceTexture != null) {
                    renderView.setSurfaceTexture(runtimeSurfaceTexture);
                } else {
                    textureHolder.setSurfaceTexture(surfaceTexture);
                    textureHolder.setSurfaceTextureHost(renderView.surfaceCallback);
                }
            } else {
                // Older platforms, or players without texture support, get a Surface wrapping the
                // texture; with no texture yet, null is passed.
                mediaPlayer.setSurface(surfaceTexture == null ? null : new Surface(surfaceTexture));
            }
        }

        @Override
        @NonNull
        public IRenderView getRenderView() {
            return renderView;
        }


        public InternalSurfaceHolder(@NonNull TextureRenderView renderView,
                                     @Nullable SurfaceTexture surfaceTexture,
                                     @NonNull ISurfaceTextureHost surfaceTextureHost) {

            this.renderView = renderView;
            this.surfaceTexture = surfaceTexture;
        }
    }
}
