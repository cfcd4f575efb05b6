package com.mivaro.snwishdom.home.module.analysis;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the screens the analysis tab opens: sign in as an account that sees the given
 * brands, tap the tab's menu, follow the screens it starts, read and tap what they show.
 */
public final class AnalysisScreens {

    private AnalysisScreens() {
    }

    /**
     * The brands the account sees in these tests: 青禾电器 (twelve washing machines with stock and
     * visitors, one newly listed without either) and 晨光电器.
     */
    public static final String BRANDS = "B005,B001";

    /** The screens the running test opened. */
    private static final List<Activity> OPENED = new ArrayList<>();

    /**
     * Moves Robolectric's clock during each test (SignedIn.clock()), as pull headers and popups
     * animate, and closes the screens the test opened after it: a screen left open would take a
     * later test's sign-in, with its requests briefly unsigned, for a lapsed session and go back
     * to the login screen, closing that test's screens.
     */
    public static TestRule screens() {
        return new ExternalResource() {
            private Thread clock;

            @Override
            protected void before() {
                clock = SignedIn.clock();
            }

            @Override
            protected void after() {
                clock.interrupt();
                for (Activity screen : OPENED) {
                    screen.finish();
                }
                OPENED.clear();
            }
        };
    }

    /** Signs in as the account seeing BRANDS, taps the analysis tab's menu and returns the screen it opens. */
    public static <T extends Activity> T open(int menu, Class<T> screen) throws Exception {
        MainActivity main = analysisTab(BRANDS);
        main.findViewById(menu).performClick();
        return started(main, screen);
    }

    /** Signs in as the settings' account seeing these brands and returns the main screen on the analysis tab. */
    public static MainActivity analysisTab(String brands) throws Exception {
        BackendServer.start();
        // A change of settings ends every session, also those of screens earlier tests left open.
        if (!brands.equals(BackendServer.settings().getProperty("account.brands"))) {
            BackendServer.configure("account.brands", brands);
        }
        MainActivity main = SignedIn.main();
        OPENED.add(main);
        main.findViewById(R.id.btn_tab_operation_analysis).performClick();
        SignedIn.await(() -> main.findViewById(R.id.tv_inventory_analysis) != null);
        return main;
    }

    /** The screen the given one started, set up. */
    public static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent next = SignedIn.nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        OPENED.add(screen);
        return screen;
    }

    /** The texts of the shown views with this id under root, in the order of the view tree. */
    public static List<String> texts(View root, int id) {
        List<String> list = new ArrayList<>();
        collect(root, id, list);
        return list;
    }

    private static void collect(View v, int id, List<String> list) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            list.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, list);
            }
        }
    }

    /** The shown view under root whose text is this, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list (the list's child) that shows this text. */
    public static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof AdapterView || v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Taps what shows this text as a user would: the view, its clickable parent or its list row;
     * first the screen settles for a few frames, as it has between a user's taps.
     */
    public static void tap(View root, String text) {
        long frames = System.currentTimeMillis() + 100;
        SignedIn.await(() -> System.currentTimeMillis() > frames && find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
    }

    /** The date label of real time: the records' newest day. */
    public static String realTime() {
        return "实时(" + BackendServer.data().last.format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd")) + ")";
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
