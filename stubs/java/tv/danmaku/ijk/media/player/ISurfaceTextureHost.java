/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.ISurfaceTextureHost (not served by any Maven
 * registry): the owner a holding player hands its SurfaceTexture back to. No player here holds one,
 * so no member is called.
 */
package tv.danmaku.ijk.media.player;

public interface ISurfaceTextureHost {
}
