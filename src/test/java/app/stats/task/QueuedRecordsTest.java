/*
 * Drives the real login and main screens to queue two click records, then sends the app to the
 * background and brings it back after 31 simulated seconds. It waits until the backend stub holds
 * both clicks and the statistics content provider has no rows left. clicks parses what
 * BackendServer kept for the custom queue, and stored counts the rows remaining in remain_data.
 * Order matters: the login screen is paused and stopped and StatisticsTestSupport.start runs
 * before the clicks, and the thread from SignedIn.clock is interrupted only after the final wait
 * succeeds.
 */
package app.stats.task;

import android.app.Application;
import android.app.Instrumentation;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mivaro.snwisdom.R;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.module.main.MainActivity;
import com.mivaro.snwishdom.login.base.LoginActivity;
import com.mivaro.statistics.StatisticsTestSupport;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubs.backend.BackendServer;

/**
 * The queues the app holds when it goes to the background reach the statistics server (on the
 * exit, or when it comes back more than 30 s later) and leave the store. The SDK's 30 s rule and
 * rate limits read System.currentTimeMillis; Robolectric moves it with its own clock only in the
 * classes it instruments, hence the two named here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.stats.task.StatisticsService", "app.telemetry.core.RateLimiter"})
public class QueuedRecordsTest {

    @Test
    public void clicksQueuedOnAScreenReachTheServerAfterTheAppLeaves() throws Exception {
        // The SDK keeps the settings handed to it below (setIsUpdateRatio(false)): records stay
        // unencrypted, so the test reads the clicks in what the server kept.
        StatisticsService.getInstance().updateRatio = false;
        LoginActivity login = SignedIn.login(SignedIn.USER, SignedIn.PASSWORD);
        Thread clock = SignedIn.clock();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                SignedIn.nextStarted(login)).setup();
        // The login screen has finished: it stops behind the main screen.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(login);
        system.callActivityOnStop(login);
        // The returned application serves both for the click resource strings and for the content
        // resolver used in stored.
        Application app = StatisticsTestSupport.start();

        main.get().findViewById(R.id.btn_tab_operation_analysis).performClick();
        // The analysis screen fills in after the tab click rather than at once, so the test waits
        // for tv_more_analysis to exist before using it.
        SignedIn.await(() -> main.get().findViewById(R.id.tv_more_analysis) != null);
        View more = main.get().findViewById(R.id.tv_more_analysis);
        // Two clicks on the same view give two identical click records, which is why the final
        // wait looks for a count of 2.
        more.performClick();
        more.performClick();

        main.pause().stop();
        // 31 s is just over the 30 s rule in the class comment; the clock moves while the screen
        // is stopped, so the resume counts as a return after more than 30 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        main.start().resume();

        // The expected fields of one click record, each written as key:value:S, are taken from the
        // app's resources so they match what the SDK wrote.
        Set<String> click = new HashSet<>(Arrays.asList(
                "pageId:" + app.getString(R.string.page_id_analysis_index) + ":S",
                "clickCode:" + app.getString(R.string.click_code_analysis_index_0KLGoWY) + ":S",
                "eleId:" + app.getString(R.string.click_code_eleid_step_four) + ":S"));
        // Both conditions must hold in the same check: the two clicks arrived at the server and
        // the store is empty, so no sent record is left behind.
        SignedIn.await(() -> clicks(click) == 2 && stored(app) == 0);
        clock.interrupt();
    }

    /** Click records ("time|info||click|key:value:S#$#...") of the custom records the server kept. */
    private static int clicks(Set<String> click) {
        try {
            // The server's stored uploads for the queue are read as a JSON array; each object's
            // custom_data joins several records with "#@#".
            JSONArray records = new JSONArray(BackendServer.statistics("sendQueueCustom"));
            int n = 0;
            for (int i = 0; i < records.length(); i++) {
                for (String record : records.getJSONObject(i).getString("custom_data").split("#@#")) {
                    // The limit of -1 keeps trailing empty fields so positions stay fixed: in
                    // "t|i||click|a:1:S#$#b:2:S", fields[3] is "click" and fields[4] splits into
                    // the two key:value:S parts.
                    String[] fields = record.split("\\|", -1);
                    // The fields are compared as sets, so their order inside the record does not
                    // affect the match.
                    if ("click".equals(fields[3])
                            && click.equals(new HashSet<>(Arrays.asList(fields[4].split("#\\$#"))))) {
                        n++;
                    }
                }
            }
            return n;
        } catch (Exception e) {
            // JSON or server errors become unchecked so they can leave the await lambda that calls
            // this method.
            throw new IllegalStateException(e);
        }
    }

    /** Rows left in the statistics store, all queues. */
    private static int stored(Application app) {
        // The provider authority is the package name plus ".statistics", and remain_data holds the
        // unsent rows of every queue.
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".statistics/remain_data");
        Cursor c = app.getContentResolver().query(uri, null, null, null, null);
        // The cursor is closed before returning because stored is called on every poll of the
        // await.
        int n = c.getCount();
        c.close();
        return n;
    }
}
