/*
 * Exercises three component views inside an activity that is set up anew for each test instance.
 * They are RegetCodeButton's countdown, TabMenu item clicks and out-of-range selection, and
 * RefreshLoadingLayout's hint text per pull state. Main looper time moves only through idle and
 * idleFor, so posted countdown ticks run exactly when each assertion expects them.
 */
package com.mivaro.mobile.components.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivaro.mobile.commonview.pading.ILoadingLayout;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.pading.ptr.RefreshLoadingLayout;
import com.mivaro.mobile.components.view.tabmenu.MenuItem;
import com.mivaro.mobile.components.view.tabmenu.OnItemClickListener;
import com.mivaro.mobile.components.view.tabmenu.TabMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentControlsTest {
    /**
     * JUnit creates a new test object for each test, so every test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void regetCodeButtonCountsDownThenOffersRefetch() {
        RegetCodeButton button = new RegetCodeButton(activity);
        activity.setContentView(button);

        // Counting from 3, the button shows the seconds left and stays disabled during the
        // countdown.
        button.setTime(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3" + activity.getString(R.string.cpt_app_time_second), button.getText().toString());
        assertFalse(button.isEnabled());

        // After one second the text reads 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2" + activity.getString(R.string.cpt_app_time_second), button.getText().toString());

        // Two more seconds reach zero: the button shows the refetch text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.cpt_reget_checkcode), button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void tabMenuSelectsAndReportsTheClickedTab() {
        TabMenu menu = shownTabMenu();
        // A one-element array lets the anonymous listener store the position, and -1 means no
        // click was reported.
        final int[] clicked = {-1};
        menu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked[0] = position;
            }
        });
        // The listener is set before the data, and the tabs built by setData are expected to
        // report to it.
        menu.setData(dayWeekMonth());

        LinearLayout tabs = (LinearLayout) menu.findViewById(R.id.common_title_menu_layout);
        // Tabs are the children of common_title_menu_layout in data order, so child 2 is "Month",
        // and the click goes to its text view.
        tabs.getChildAt(2).findViewById(R.id.djh_menu_one_text).performClick();

        assertEquals(2, clicked[0]);
        assertEquals("Month", ((android.widget.TextView) tabs.getChildAt(2).findViewById(R.id.djh_menu_one_text)).getText().toString());
    }

    @Test
    public void tabMenuSelectingPastTheLastTabDoesNotCrash() {
        TabMenu menu = shownTabMenu();
        menu.setData(dayWeekMonth());
        // Index 5 is past the last index of 2; idling runs what selectItem posted, and the test
        // passes if nothing throws.
        menu.selectItem(5);
        shadowOf(Looper.getMainLooper()).idle(); // the posted scroll threw a NullPointerException
    }

    /** A TabMenu shown as the activity's content. */
    private TabMenu shownTabMenu() {
        TabMenu menu = new TabMenu(activity);
        activity.setContentView(menu);
        return menu;
    }

    private static List<MenuItem> dayWeekMonth() {
        List<MenuItem> items = new ArrayList<>();
        for (String name : new String[]{"Day", "Week", "Month"}) {
            MenuItem item = new MenuItem();
            item.setName(name);
            items.add(item);
        }
        return items;
    }

    @Test
    public void refreshHeaderShowsTheHintOfEachPullState() {
        RefreshLoadingLayout header = new RefreshLoadingLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        activity.setContentView(header, new FrameLayout.LayoutParams(-1, -2));
        android.widget.TextView hint = (android.widget.TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);

        // Each state sets its own hint string; the sequence checks the ready, loading and normal
        // hints.
        header.setState(ILoadingLayout.State.RELEASE_TO_REFRESH);
        assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_ready), hint.getText().toString());
        header.setState(ILoadingLayout.State.REFRESHING);
        assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_loading), hint.getText().toString());
        header.setState(ILoadingLayout.State.PULL_TO_REFRESH);
        assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_normal), hint.getText().toString());
        // RESET is set with no assertion, so only that it does not throw is checked.
        header.setState(ILoadingLayout.State.RESET);
    }
}
