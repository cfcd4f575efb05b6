/*
 * Starts BackendServer, asks the package manager which activity of the app's own package answers a
 * MAIN/LAUNCHER intent, builds it with that same intent and idles the main looper so that work it
 * posted runs. It then draws the window's root view into a bitmap. If the most recent dialog is
 * still showing, it adds the dialog's dim and draws the dialog centred on top. The result is
 * written as a PNG.
 */
package com.mivaro.snwisdom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): starts the app as Android does — the manifest's Application, then
 * its launcher activity — and saves a PNG of the screen it reaches (system property "screen", default
 * target/start-screen.png), with the dialog window showing on top of it (e.g. the privacy statement).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer.start();   // the back end's stand-in, which the app's requests reach
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first match is used; get(0) throws when no launcher activity resolves.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView().getRootView();
        // Math.max keeps both sides at least 1 so that createBitmap does not reject a view that
        // was never laid out; such a start yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // dimAmount, from 0 to 1, becomes the alpha byte of black: 0.6 × 255 rounds to
                // 153, giving 0x99000000, a 60% black layer over the screen.
                canvas.drawColor(Math.round(params.dimAmount * 255) << 24);
            }
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog's decor view: a 600 px wide dialog on a 720 px bitmap moves 60 px
            // to the right.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // The parent directory is not created here, so it must already exist.
        File file = new File(System.getProperty("screen", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcher.getName() + " saved to " + file.getAbsolutePath());
    }
}
