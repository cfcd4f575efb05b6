/*
 * Plays a clip in SuningVideoView using Robolectric's ShadowMediaPlayer. The test registers media
 * info for the URI, selects the texture render and hands the TextureView a surface by calling its
 * listener. It then starts playback and checks that pb_extra_loading shows until preparation ends,
 * after which the view is hidden and the video info reports playing with the given path.
 */
package com.mivaro.mobile.components.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.media.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SuningVideoViewTest {

    @Test
    public void videoShowsLoadingUntilPreparedThenPlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri clip = Uri.parse("https://video.example/clip.mp4");
        // MediaInfo(60000, 500) gives a 60000 ms duration and a 500 ms preparation delay, so
        // preparation completes only after the main looper runs past 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, clip), new ShadowMediaPlayer.MediaInfo(60000, 500));
        SuningVideoView video = new SuningVideoView(activity);
        activity.setContentView(video);
        // The texture render adds a TextureView child, which findTexture looks up.
        video.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        video.setVideoURI(clip);
        TextureView texture = findTexture(video);
        // No window creates a surface here, so the listener is called directly with a 320 by 180
        // surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);

        video.start();
        View loading = video.findViewById(R.id.pb_extra_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Running the main looper 1 s ahead passes the 500 ms preparation delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(video.getVideoInfo().isPlaying());
        assertEquals(clip.toString(), video.getVideoInfo().getVideoPath());
    }

    /**
     * Searches only the direct children and throws if none of them is a TextureView.
     */
    private static TextureView findTexture(SuningVideoView video) {
        for (int i = 0; i < video.getChildCount(); i++) {
            if (video.getChildAt(i) instanceof TextureView) {
                return (TextureView) video.getChildAt(i);
            }
        }
        throw new AssertionError("no render view");
    }
}
