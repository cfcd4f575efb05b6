/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.ISurfaceTextureHolder (not served by any Maven
 * registry): a player that keeps the render view's SurfaceTexture across view re-creation.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHolder {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    SurfaceTexture getSurfaceTexture();

    void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost);
}
