/*
 * Runs SplashActivity from a MAIN intent and follows the consent flow through the dialogs it shows
 * and the preferences it writes, then checks which screen its delayed routing starts. The first
 * two tests begin with no stored consent. The last two store consent and a version name first, and
 * both use nextScreen, which advances the main looper by 300 ms and reads the started intent.
 * Robolectric resets preferences and the dialog record between tests, so each test starts as a
 * first install.
 */
package com.mivaro.snwisdom;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mivaro.snwishdom.login.base.LoginActivity;
import com.mivaro.snwishdom.login.base.ui.GuideActivity;
import com.mivaro.snwisdom.weiget.PrivacyDialog;
import com.mivaro.snwisdom.weiget.PrivacyTipDialog;
import com.mivaro.supplychain.componentwiget.dialog.PermissionTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start job through the manifest's Application and launcher: consent, permissions, then routing on. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * Missing keys read as false, so an unwritten flag and a false one look the same.
     */
    private boolean stored(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    @Test
    public void firstStartShowsTheStatementAndAgreeAsksForPermissions() {
        SplashActivity splash = start();
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement instanceof PrivacyDialog);
        assertTrue(statement.isShowing());
        // Consent is not written until the agree button is tapped.
        assertFalse(stored("node", "ytzs_on_avow"));

        statement.findViewById(R.id.btn_privacy_agree).performClick();
        assertFalse(statement.isShowing());
        assertTrue(stored("node", "ytzs_on_avow"));
        assertTrue(stored("snaround_seller", "isClickPrivacy"));
        // The latest dialog is now the permission tip that agreeing opened, not the statement.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PermissionTipDialog);
        assertTrue(tip.isShowing());

        tip.findViewById(R.id.btn_right_look).performClick();
        // The shadow records the requestPermissions call in place of a system prompt.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));

        // whatever the answer, the start goes on after 300 ms: a fresh install opens the guide
        splash.onRequestPermissionsResult(1088, asked, new int[asked.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeShowsTheTipAndStoresNothing() {
        start();
        Dialog statement = ShadowDialog.getLatestDialog();
        statement.findViewById(R.id.btn_privacy_unagree).performClick();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PrivacyTipDialog);
        assertTrue(tip.isShowing());
        // The tip's logout button is hidden in this flow, and the statement stays showing beneath
        // the tip.
        assertEquals(View.GONE, tip.findViewById(R.id.btn_left_logout).getVisibility());
        assertTrue(statement.isShowing());
        assertFalse(stored("node", "ytzs_on_avow"));
    }

    @Test
    public void laterStartOnANewVersionOpensTheGuide() {
        app.getSharedPreferences("node", Context.MODE_PRIVATE).edit().putBoolean("ytzs_on_avow", true).commit();
        // A stored version name that differs from the installed one counts as a new version.
        app.getSharedPreferences("snzd", Context.MODE_PRIVATE).edit().putString("app_version_name", "0.9").commit();
        assertEquals(GuideActivity.class.getName(), nextScreen());
    }

    @Test
    public void laterStartOnTheSameVersionOpensLoginWhenNotLoggedIn() throws Exception {
        // Reading the real versionName makes the stored value equal the installed one.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        app.getSharedPreferences("node", Context.MODE_PRIVATE).edit().putBoolean("ytzs_on_avow", true).commit();
        app.getSharedPreferences("snzd", Context.MODE_PRIVATE).edit().putString("app_version_name", version).commit();
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    /** Starts again after consent: no statement, and after the 300 ms delay the next screen opens. */
    private String nextScreen() {
        SplashActivity splash = start();
        assertNull(ShadowDialog.getLatestDialog());
        // Checked before the delay, so the routing must be posted rather than started during
        // setup.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash finishes once it has routed.
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }
}
