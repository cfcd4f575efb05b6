/*
 * Checks the update flow from the main screen. With BackendServer offering version 9.9.9, the
 * signed-in screen shows a dialog holding the configured update.desc. Its confirm button starts
 * UpdateAppService with update.url, and the service, started here by hand, must end with the
 * install-error toast and stop itself. Afterwards the URL's path must have been requested, with no
 * APK path kept, no activity started and no .apk left in the cache. The @After step stops the
 * clock thread and blanks update.version for later tests.
 */
package com.mivaro.snwisdom.base.update;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.mivaro.snwisdom.R;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;

import stubs.backend.AccountRoutes;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update the main screen offers is downloaded from its URL; the app's signature check refuses the
 * file, which is not signed like the app, and nothing is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    private Thread clock;

    @After
    public void noUpdate() {
        clock.interrupt();
        BackendServer.configure("update.version", "");
    }

    @Test
    public void updateIsDownloadedAndRefusedByTheSignatureCheck() throws Exception {
        BackendServer.start();
        BackendServer.configure("update.version", "9.9.9");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        String desc = BackendServer.settings().getProperty("update.desc");
        // A one-slot array lets the await lambda store the fragment it finds, since captured
        // locals must be effectively final.
        DialogFragment[] dialog = new DialogFragment[1];
        // Both conditions are needed: the fragment can be found before its Dialog exists, and
        // getDialog() is used right after.
        SignedIn.await(() -> (dialog[0] = (DialogFragment) main.getFragmentManager()
                .findFragmentByTag("CustomComponentDialog")) != null && dialog[0].getDialog() != null);
        assertEquals(desc, ((TextView) dialog[0].getDialog().findViewById(R.id.tv_message)).getText().toString());
        dialog[0].getDialog().findViewById(R.id.btn_rigth).performClick();

        Intent start = shadowOf(main).getNextStartedService();
        String url = BackendServer.settings().getProperty("update.url");
        assertEquals(url, start.getStringExtra("url"));
        // getNextStartedService only records the intent, so the service is built and its
        // onStartCommand called here to run the download.
        UpdateAppService service = Robolectric.buildService(UpdateAppService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        String refused = service.getString(R.string.update_install_error_text);
        SignedIn.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(service).isStoppedBySelf());

        assertTrue(AccountRoutes.RECEIVED.containsKey(URI.create(url).getPath()));
        assertNull(UpdateAppService.apkPath);
        assertNull(shadowOf(main).getNextStartedActivity());
        File[] left = service.getCacheDir().listFiles((dir, name) -> name.endsWith(".apk"));
        // listFiles returns null when the cache directory is missing, which passes just like an
        // empty result.
        assertFalse(left != null && left.length > 0);
    }
}
