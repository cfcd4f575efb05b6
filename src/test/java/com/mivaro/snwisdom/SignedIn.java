/*
 * Drives a full sign-in under Robolectric. login() starts BackendServer, stores consent, fills and
 * submits the login screen, then answers the captcha dialog through its page's JavaScript
 * interface; main() waits for the intent the login starts and builds the main screen from it.
 * await() is the shared wait loop, alternating real sleeps with main-looper idles so that results
 * from background threads get delivered. clock() and movingClock() advance Robolectric's clock
 * from a separate thread.
 */
package com.mivaro.snwisdom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.captcha.CaptchaDialog;
import com.mivaro.snwishdom.home.module.main.MainActivity;
import com.mivaro.snwishdom.login.base.LoginActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the jobs behind the sign-in: the back end's stand-in, the app past its consent,
 * the settings' account (stubs/server/backend.properties) signed in through LoginActivity's own
 * screen, its slider captcha answered as its page answers a solved slider, and the main screen that
 * the login opens.
 */
public final class SignedIn {

    /**
     * main() asserts that the login reaches MainActivity, so the server must accept this account.
     */
    public static final String USER = "demo01";
    public static final String PASSWORD = "Demo@2026";

    private SignedIn() {
    }

    /** Signs in as the settings' account and returns the main screen the login opens, resumed. */
    public static MainActivity main() throws Exception {
        LoginActivity login = login(USER, PASSWORD);
        Intent next = nextStarted(login);
        // The class name is the failure message, so a wrong target shows where the login went
        // instead.
        assertTrue(next.getComponent().getClassName(), MainActivity.class.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Opens the login screen, types the account and password, agrees and taps login; returns the screen. */
    public static LoginActivity login(String user, String password) throws Exception {
        BackendServer.start();
        // commit() writes synchronously, so the consent flag is in place before the login screen
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("node", Context.MODE_PRIVATE).edit()
                .putBoolean("ytzs_on_avow", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginUserName)).setText(user);
        ((EditText) login.findViewById(R.id.userPwdView)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_privacy)).setChecked(true);
        login.findViewById(R.id.loginBtn).performClick();
        // The captcha dialog shows some time after the click; await polls until the latest dialog
        // is one.
        await(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog);
        solveCaptcha((CaptchaDialog) ShadowDialog.getLatestDialog());
        return login;
    }

    /** What the captcha page's script calls when the slider is solved: captchaCallBack("1", result, ""). */
    private static void solveCaptcha(Dialog captcha) throws Exception {
        // The WebView sits in a private field, so it is read by reflection; renaming that field in
        // CaptchaDialog makes this lookup throw NoSuchFieldException.
        Field webView = CaptchaDialog.class.getDeclaredField("webView");
        webView.setAccessible(true);
        WebView page = (WebView) webView.get(captcha);
        // Robolectric's WebView shadow keeps the objects registered with addJavascriptInterface by
        // name, so this is the same object the page would call.
        Object js = shadowOf(page).getJavascriptInterface("JSInterface");
        Method callBack = js.getClass().getMethod("captchaCallBack", String.class, String.class, String.class);
        callBack.setAccessible(true);
        callBack.invoke(js, "1", "captcha-ok", "");
    }

    /** Waits for the screen to start another and returns its intent. */
    public static Intent nextStarted(Activity screen) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep what it polled; getNextStartedActivity
        // removes the intent it returns, so the first non-null result must be kept.
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Runs the main looper while the app's requests go on their own threads, until the condition
     * holds; fails after 15 s.
     */
    public static void await(BooleanSupplier done) {
        // The 15 s deadline uses wall-clock time, not Robolectric's clock, because the awaited
        // work runs on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Each idle runs whatever the background threads posted to the main looper during the
            // sleep.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Moves Robolectric's clock while pull headers and popups animate (ultra-ptr's ScrollChecker re-posts
     * itself until its Scroller ends), as it moves on a device; stop it with interrupt().
     */
    public static Thread clock() {
        Thread clock = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(5);
                    // Every 5 ms of real time moves the clock 20 ms, four times as fast as wall
                    // time.
                    ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                }
            } catch (InterruptedException stop) {
                // test done
            }
        });
        // A daemon thread cannot keep the JVM running if a caller never interrupts it.
        clock.setDaemon(true);
        clock.start();
        return clock;
    }

    /** Robolectric's clock moving for the whole test (clock()), for pull headers and popups. */
    public static TestRule movingClock() {
        // before() starts the clock ahead of each test, and ExternalResource runs after() in a
        // finally, so the clock is interrupted even when the test fails.
        return new ExternalResource() {
            private Thread clock;

            @Override
            protected void before() {
                clock = clock();
            }

            @Override
            protected void after() {
                clock.interrupt();
            }
        };
    }

    /** The shown text view under root whose text is this, or null. */
    public static View find(View root, String text) {
        // isShown requires every ancestor to be visible as well, so the children of a hidden group
        // are searched but never match; contentEquals compares characters, so styled text matches
        // too.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first in child order: the first match wins.
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the popup window shown last (date, order, brand and region pickers). */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
