/*
 * Opens the core page through CoreTest and slides the filter drawer open by stepping its scroll.
 * It then ticks a channel, a terminal and a brand, and checks the first core card against an
 * amount rebuilt from the store's records and shares. The tap helper clicks a drawer cell by its
 * text and checks that the cell stays ticked.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import stubs.backend.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The cockpit's filter drawer: opened from a page's filter button, its channel, terminal, brand and
 * category choices reload the page with the numbers of that channel, terminal, brand and category.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void confirmedChoicesReloadThePage() throws Exception {
        Thread clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        View page = CoreTest.open(main);
        RecyclerView cards = page.findViewById(R.id.rv_core_trade);

        page.findViewById(R.id.tv_screen).performClick();
        DrawerLayout drawer = main.findViewById(R.id.home_drawer);
        // Each frame moves the drawer on (drawing calls computeScroll).
        SignedIn.await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.END);
        });
        List<String> channels = Cockpit.rows(drawer.findViewById(R.id.rv_channel), R.id.btn_screen_item);
        assertEquals("全渠道", channels.get(0));
        assertEquals(Arrays.asList("晨光电器", "远山家电"), Cockpit.rows(drawer.findViewById(R.id.rv_brand), R.id.btn_screen_item));
        tap(drawer, R.id.rv_channel, "自营商城");
        tap(drawer, R.id.rv_terminal, "APP");
        tap(drawer, R.id.rv_brand, "远山家电");
        // Choosing the second brand switches the category list to that brand's own first category.
        assertEquals("空调-柜式空调", Cockpit.rows(drawer.findViewById(R.id.rv_second_category), R.id.btn_screen_item).get(0));
        // Settling the page first leaves only the reload started by confirm for the wait below to
        // see.
        Cockpit.settle(page);
        drawer.findViewById(R.id.btn_drawer_confirm).performClick();

        // 远山家电's 柜式空调 sold today through 自营商城's app: pieces times the channel's and the app's share,
        // in whole pieces, times the price.
        LocalDate today = Cockpit.today();
        // The share is the brand's share for the channel times the channel's share for the
        // terminal; for example, 0.5 and 0.4 give 0.2 of the pieces.
        double share = Cockpit.data().records.channelShares.get("B002").get("ONYIGOU")
                * Cockpit.data().records.terminalShares.get("ONYIGOU").get("APP");
        double amount = 0;
        for (DataStore.Goods g : Cockpit.data().goods("B002", "D01", "C012")) {
            // Pieces are rounded per goods before pricing: 7 pieces at a 0.2 share give 1.4,
            // counted as 1, times the price.
            amount += Math.round(Cockpit.data().sum(g.qty, new DataStore.Period(today, today)) * share * 1) * g.price;
        }
        String expected = Cockpit.money(amount);
        SignedIn.await(() -> expected.equals(Cockpit.rows(cards, R.id.tv_value_core_item).get(0)));
        // A single channel has traffic: its tab shows beside trade and stock.
        assertTrue(Cockpit.shown(page, R.id.rb_table_trade_flow));
        clock.interrupt();
    }

    /** Taps the drawer cell of a list that shows the text. */
    private static void tap(DrawerLayout drawer, int list, String text) {
        RecyclerView cells = drawer.findViewById(list);
        // indexOf gives -1 when no cell shows the text, and the assertion turns that into a
        // failure naming the text. The child index matches the row only while the list is
        // unscrolled.
        int i = Cockpit.rows(cells, R.id.btn_screen_item).indexOf(text);
        assertTrue(text, i >= 0);
        cells.getChildAt(i).findViewById(R.id.btn_screen_item).performClick();
        Cockpit.rows(cells, R.id.btn_screen_item);
        assertTrue(((CompoundButton) cells.getChildAt(i).findViewById(R.id.btn_screen_item)).isChecked());
    }
}
