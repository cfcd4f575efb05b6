/*
 * Drives the signed-in main screen to the Mine tab, clicks the message icon and keeps the intent
 * that click starts, so each test can build MessageActivity from it against the backend data
 * store. signIn runs before every test and starts a clock thread, which stopClock interrupts
 * afterwards. The helpers count adapter rows without the load-more footer, match each visible row
 * to the store's message at the same adapter position, and read the pageNo of the last messageList
 * request the backend received. Loading is asynchronous, so every check waits with SignedIn.await.
 */
package com.mivaro.snwishdom.home.module.mine.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;
import com.mivaro.suningproperty.widget.loadmore.HeaderAndFooterRecyclerViewAdapter;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubs.backend.AccountRoutes;
import stubs.backend.BackendServer;
import stubs.backend.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Mine → the message icon → MessageActivity: the stand-in's messages, page 2 by load-more, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * The error and no-data views are looked up by ids from the componentwiget module's R class,
     * not from the home module's R.
     */
    private static final int FAIL_VIEW = com.mivaro.supplychain.componentwiget.R.id.fl_error;
    private static final int NO_DATA_VIEW = com.mivaro.supplychain.componentwiget.R.id.fl_not_more;

    /**
     * Thread returned by SignedIn.clock(); stopClock interrupts it after each test.
     */
    private Thread clock;
    /**
     * Reference to the store's list as it was at sign-in; the second test swaps the store's field
     * rather than this list, so this reference still holds the full messages.
     */
    private List<DataStore.Message> messages;
    /**
     * Intent the main screen started; open() builds the activity from it, so whatever the caller
     * put in it reaches MessageActivity.
     */
    private Intent next;

    @Before
    public void signIn() throws Exception {
        clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        messages = BackendServer.data().records.messages;
        main.findViewById(R.id.btn_tab_mine).performClick();
        // The icon is not assumed to exist right after the tab click, so the test waits for it
        // before clicking.
        SignedIn.await(() -> main.findViewById(R.id.iv_message) != null);
        main.findViewById(R.id.iv_message).performClick();
        // The assertion makes every test start only after the icon has been shown to lead to
        // MessageActivity.
        next = SignedIn.nextStarted(main);
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
    }

    @After
    public void stopClock() {
        clock.interrupt();
    }

    private MessageActivity open() {
        // setup() takes the activity through create, start and resume, so the first load begins as
        // it would on screen.
        return Robolectric.buildActivity(MessageActivity.class, next).setup().get();
    }

    /** Rows the list holds (the load-more footer left out). */
    private static int rows(RecyclerViewMore list) {
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) list.getAdapter();
        // With a first page of 10 messages plus the load-more footer, the item count is 11 and
        // rows returns 10.
        return adapter.getItemCount() - adapter.getFooterViewsCount();
    }

    /** Each row on screen shows the time, title and content of the message at its position. */
    private void assertShown(RecyclerViewMore list) {
        // Only rows that have a title view are counted, which skips the footer; the final
        // assertion keeps an empty screen from passing.
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_message_title);
            if (title != null) {
                // Uses the adapter position as an index into the store's list, so the test relies
                // on the screen keeping the server's order.
                DataStore.Message m = messages.get(list.getChildAdapterPosition(row));
                assertEquals(m.createTime, ((TextView) row.findViewById(R.id.tv_message_time)).getText().toString());
                assertEquals(m.title, title.getText().toString());
                assertEquals(m.content, ((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
                seen++;
            }
        }
        assertTrue(seen > 0);
    }

    @Test
    public void messagesLoadOnOpenPageTwoByLoadMoreAndRefreshEnds() {
        // More than 10 messages are needed so that a second page exists; the first page is
        // expected to hold 10.
        assertTrue(messages.size() > 10);
        MessageActivity screen = open();
        RecyclerViewMore list = screen.findViewById(R.id.recycle_list_view);
        View loading = screen.findViewById(R.id.loading_view);
        // The loading view going to GONE marks the arrival of the first page.
        SignedIn.await(() -> loading.getVisibility() == View.GONE);
        assertEquals(10, rows(list));
        assertShown(list);

        // scrolled to the end (the load-more footer): page 2 is asked for and appended
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // With 15 messages, for example, page 2 takes the row count from 10 to 15.
        SignedIn.await(() -> rows(list) == messages.size());
        assertEquals("2", pageAsked());
        // Jumps to the last message so that its row is bound, then waits until it is among the
        // laid-out children before checking the contents.
        list.scrollToPosition(messages.size() - 1);
        SignedIn.await(() -> lastShown(list) == messages.size() - 1);
        assertShown(list);

        // pull to refresh: page 1 again, and the header ends
        PtrFrameLayout refresh = screen.findViewById(R.id.list_view_frame);
        refresh.autoRefresh();
        // Refresh replaces the list with page 1, so the row count drops back to 10; the test also
        // waits for the header to stop refreshing.
        SignedIn.await(() -> rows(list) == 10 && !refresh.isRefreshing());
        // pageAsked reads the latest messageList query, so "1" shows that the refresh started
        // again at the first page.
        assertEquals("1", pageAsked());
    }

    @Test
    public void noMessagesShowsNoDataAndAFailedReplyTheErrorViewWithRetry() {
        // Copy of the original messages, restored in finally so that later tests see the full list
        // even when an assertion fails.
        List<DataStore.Message> kept = new ArrayList<>(messages);
        // An empty list makes the reply carry no messages, which the screen shows as the no-data
        // view.
        BackendServer.data().records.messages = new ArrayList<>();
        try {
            MessageActivity screen = open();
            View noData = screen.findViewById(NO_DATA_VIEW);
            SignedIn.await(() -> noData.getVisibility() == View.VISIBLE);

            // the stand-in fails (no message records at all): the error view; its retry loads the list
            BackendServer.data().records.messages = null;
            // Clicking the no-data view loads again; with messages null that reply fails and the
            // error view appears.
            noData.performClick();
            View error = screen.findViewById(FAIL_VIEW);
            SignedIn.await(() -> error.getVisibility() == View.VISIBLE);
            // The messages are put back before the retry, so the retry succeeds with a first page
            // of 10.
            BackendServer.data().records.messages = kept;
            error.performClick();
            View loading = screen.findViewById(R.id.loading_view);
            RecyclerViewMore list = screen.findViewById(R.id.recycle_list_view);
            SignedIn.await(() -> loading.getVisibility() == View.GONE && rows(list) == 10);
        } finally {
            BackendServer.data().records.messages = kept;
        }
    }

    private static String pageAsked() {
        // The body recorded under the "/" route for "messageList" is parsed as JSON, and its
        // pageNo is read as a string.
        String query = AccountRoutes.RECEIVED.get("/").get("messageList");
        return com.google.gson.JsonParser.parseString(query).getAsJsonObject().get("pageNo").getAsString();
    }

    private static int lastShown(RecyclerView list) {
        // Stays -1 when no message row is laid out; the footer is skipped by the title check.
        int last = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_message_title) != null) {
                last = Math.max(last, list.getChildAdapterPosition(row));
            }
        }
        return last;
    }
}
