/*
 * Drives ComponentsExampleActivity end to end under Robolectric. It builds the input files with
 * Android's Bitmap and a hand-written WAV header, then launches the activity with them. It then
 * lets the main looper run for about five seconds so asynchronous work can land. Finally it hands
 * the activity to ChartsSampleScreenshot.save for the PNG. The input files go to the application
 * cache directory under fixed names, so each run overwrites them.
 */
package com.mivaro.supplychain.componentwiget.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.mivaro.openplatform.ChartsSampleScreenshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Start program of the component library's example (not a test: surefire's default includes skip
 * it). Writes its plain input into the cache (two pictures and a second of silence as a WAV file),
 * starts ComponentsExampleActivity with it and the date range 2026-12-01 to 2026-12-15, and saves
 * a PNG of the screen to target/components-sample.png (directory: -Dcomponents.sample.out). Needs
 * Robolectric's native graphics (Linux x86_64, macOS, Windows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "components-sample/AndroidManifest.xml", qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsSampleScreenshot {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[] images = {picture(app, "one.png", Color.rgb(0x4a, 0x90, 0xd9)),
                picture(app, "two.png", Color.rgb(0xf5, 0xa6, 0x23))};
        Intent input = new Intent(app, ComponentsExampleActivity.class)
                .putExtra(ComponentsExampleActivity.EXTRA_FROM, "2026-12-01")
                .putExtra(ComponentsExampleActivity.EXTRA_TO, "2026-12-15")
                .putExtra(ComponentsExampleActivity.EXTRA_IMAGES, images)
                .putExtra(ComponentsExampleActivity.EXTRA_MEDIA, silence(app, "clip.wav"));
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the screen is laid out before the wait.
        Activity example = Robolectric.buildActivity(ComponentsExampleActivity.class, input).setup().get();
        // The picker's pictures load on Glide's threads.
        for (int i = 0; i < 100; i++) {
            // The loop has no exit condition. It always runs all 100 rounds of 50 ms, about 5 s,
            // idling the main looper after each sleep.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // The system property overrides the output directory. A relative path resolves against the
        // working directory.
        File dir = new File(System.getProperty("components.sample.out", "target"));
        // This creates any missing directories. An existing directory is left as it is.
        dir.mkdirs();
        ChartsSampleScreenshot.save(example, new File(dir, "components-sample.png"));
    }

    /** A 400x300 picture of one colour. */
    private static String picture(Context app, String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel of the 400x300 bitmap with the one colour.
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** One second of silence: a WAV file, 8 kHz, mono, 8 bit. */
    private static String silence(Context app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // 8000 samples at 8000 Hz make one second. At one byte each, the data chunk is 8000 bytes.
        int samples = 8000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // WAV numbers are little-endian, but DataOutputStream writes big-endian, so every int
            // and short goes through reverseBytes first.
            out.writeBytes("RIFF");
            // The RIFF size counts everything after this field. That is 4 (WAVE) + 24 (fmt header
            // and body) + 8 (data header) + samples, so 36 + 8000 = 8036.
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            // The 16-byte fmt body holds: format 1 (PCM), 1 channel, 8000 Hz, byte rate 8000 (8000
            // Hz × 1 channel × 1 byte), block align 1, and 8 bits per sample.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            // This is the data chunk size in bytes, one byte per mono 8-bit sample.
            out.writeInt(Integer.reverseBytes(samples));
            for (int i = 0; i < samples; i++) {
                // 8-bit PCM is unsigned with 128 as the midpoint, so every sample is silence.
                out.write(128);
            }
        }
        return file.getPath();
    }
}
