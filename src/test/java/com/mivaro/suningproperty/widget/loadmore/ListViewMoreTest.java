/*
 * Builds a ListViewMore with three rows in a plain activity and counts onLoadMore calls while the
 * test calls onScrollStateChanged with SCROLL_STATE_IDLE directly. The list is laid out first; two
 * stops in a row ask only once, setHasLoadMore(true) allows the next request, and
 * setHasLoadMore(false) stops any further ones.
 */
package com.mivaro.suningproperty.widget.loadmore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListViewMoreTest {

    @Test
    public void loadMoreFiresAgainAfterAPageArrivesAndStopsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewMore list = new ListViewMore(activity);
        // One-element array so the anonymous listener can change the count.
        final int[] loads = {0};
        list.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.setCanLoadMore(true);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        activity.setContentView(list);
        // Runs pending main-looper work so the list is laid out, with its last row visible, before
        // any scroll event.
        ShadowLooper.idleMainLooper();

        // Scrolling stops on the last row: the first page is asked for.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two idle stops in a row still give a single load while that page is open.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);

        // The page came and there is more: the next stop asks again.
        list.setHasLoadMore(true);
        // After setHasLoadMore(true) the next stop asks again.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);

        // No more pages: further stops ask for nothing.
        list.setHasLoadMore(false);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }
}
