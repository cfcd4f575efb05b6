/*
 * Drives the cockpit's 核心指标 page under Robolectric and checks its cards, rates, share bars,
 * landscape chart and stock figures against sums the Cockpit helpers compute from the stub
 * records. Each test starts SignedIn.clock() and interrupts it when done. It opens the page
 * through open(), which waits for three trade cards, and changes the period through period(),
 * which taps one entry of the date popup. Custom ranges go through pickRange, which builds the
 * calendar from the next started intent and taps days found by day(). Failures are staged by
 * stopping the back end, rerouting a query or clearing configuration, and the last two are undone
 * in finally blocks.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import stubs.backend.BackendServer;
import stubs.backend.CockpitRoutes;
import stubs.backend.DataRoutes;
import stubs.backend.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cockpit's core numbers: the KPI cards of the first brand/category for the chosen period, the
 * selected card's rates, share bars and landscape chart, the stock cards, and custom query and
 * compare ranges picked in the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void cardsShowTheRecordsOfThePeriods() throws Exception {
        // The clock thread runs for the whole test and is interrupted on its last line.
        Thread clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        View page = open(main);
        RecyclerView cards = page.findViewById(R.id.rv_core_trade);

        // Real time: today's amount, pieces and price per piece of 晨光电器 挂式空调.
        LocalDate today = Cockpit.today();
        // The last argument chooses amount (true) or pieces (false), as the card labels checked
        // below show.
        double amount = Cockpit.sales("B001", "D01", "C011", today, today, true);
        double pieces = Cockpit.sales("B001", "D01", "C011", today, today, false);
        assertEquals(Arrays.asList("支付金额", "支付件数", "件单价"), Cockpit.rows(cards, R.id.tv_tag_core_item));
        // Price per piece is today's amount divided by today's pieces, both for the same brand and
        // category.
        assertEquals(Arrays.asList(Cockpit.money(amount), String.valueOf(Math.round(pieces)), Cockpit.money(amount / pieces)),
                Cockpit.rows(cards, R.id.tv_value_core_item));
        assertEquals("支付金额", Cockpit.text(page, R.id.tv_tag_core_trade));
        // The year-on-year rate compares today's amount with the same day one year earlier.
        assertEquals(Cockpit.change(amount, Cockpit.sales("B001", "D01", "C011", today.minusYears(1), today.minusYears(1), true)),
                Cockpit.text(page, R.id.tv_core_item_t_rate_trade));
        // The period-on-period rate compares today's amount with yesterday's.
        assertEquals(Cockpit.change(amount, Cockpit.sales("B001", "D01", "C011", today.minusDays(1), today.minusDays(1), true)),
                Cockpit.text(page, R.id.tv_core_item_h_rate_trade));
        // The custom compare row stays hidden in real time. It appears only after a custom range,
        // as checked at the end.
        assertFalse(Cockpit.shown(page, R.id.lin_rate_tbq));
        // The chart's last point is today, labelled MM/dd, with the amount followed by 元.
        assertEquals(Arrays.asList(today.format(DateTimeFormatter.ofPattern("MM/dd")), Cockpit.money(amount) + "元"),
                Cockpit.tipOfLastPoint(page.findViewById(R.id.chart_top_trade)));
        // PC against mobile: each goods' pieces times the brand's channel shares times each channel's
        // terminal shares, in whole pieces per terminal, times its price.
        Map<String, Double> channels = Cockpit.data().records.channelShares.get("B001");
        // shares[0] is PC, [1] APP and [2] WAP. Each sums, over the brand's channels, the channel
        // share times that channel's terminal share, with a missing terminal counting 0. For
        // example, channel shares 0.6 and 0.4 with PC shares 0.5 and 0.25 give a PC share of 0.4.
        double[] shares = new double[3];
        for (String ch : channels.keySet()) {
            Map<String, Double> ter = Cockpit.data().records.terminalShares.get(ch);
            shares[0] += channels.get(ch) * ter.getOrDefault("PC", 0d);
            shares[1] += channels.get(ch) * ter.getOrDefault("APP", 0d);
            shares[2] += channels.get(ch) * ter.getOrDefault("WAP", 0d);
        }
        double pc = 0;
        double mobile = 0;
        for (DataStore.Goods g : Cockpit.data().goods("B001", "D01", "C011")) {
            double sold = Cockpit.data().sum(g.qty, new DataStore.Period(today, today));
            // Pieces are rounded per goods and terminal before multiplying by price. APP and WAP
            // are rounded separately, then added into mobile.
            pc += Math.round(sold * shares[0]) * g.price;
            mobile += (Math.round(sold * shares[1]) + Math.round(sold * shares[2])) * g.price;
        }
        // Locale.ROOT fixes the decimal point. The PC rate is pc over pc plus mobile, e.g. 300 and
        // 700 give 30.00%.
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f%%", pc * 100 / (pc + mobile)),
                Cockpit.text(page, R.id.tv_tag_pc_progress_rate_trade));

        // The second card selected, then shown in landscape.
        cards.getChildAt(1).performClick();
        assertEquals("支付件数", Cockpit.text(page, R.id.tv_tag_core_trade));
        page.findViewById(R.id.iv_tag_core_item_fullscreen_trade).performClick();
        // The landscape activity is built by hand from the intent the main screen last started,
        // since Robolectric records a started activity without launching it.
        View landscape = Robolectric.buildActivity(CoreChartLandScapeActivity.class, SignedIn.nextStarted(main)).setup()
                .get().getWindow().getDecorView();
        assertEquals("支付件数：", Cockpit.text(landscape, R.id.tv_tag_core));
        assertEquals(String.valueOf(Math.round(pieces)), Cockpit.text(landscape, R.id.tv_value_core));

        // Stock (real time only): the pieces on hand of the category's goods.
        assertEquals("库存", Cockpit.text(page, R.id.rb_table_brand_stock));
        // Opens the stock tab and waits for its three cards.
        Cockpit.click(page, R.id.rb_table_brand_stock);
        RecyclerView stock = page.findViewById(R.id.rv_core_stock);
        SignedIn.await(() -> stock.getAdapter().getItemCount() == 3);
        int onHand = 0;
        // Adds stockNum for stock records whose goods belong to brand B001 and category C011.
        // Other records add 0.
        for (DataStore.Stock s : Cockpit.data().records.stock) {
            DataStore.Goods g = Cockpit.data().goods(s.gdsCd);
            onHand += "B001".equals(g.brandCd) && "C011".equals(g.l2GdsGroupCd) ? s.stockNum : 0;
        }
        assertEquals("实物库存", Cockpit.rows(stock, R.id.tv_tag_core_item).get(0));
        assertEquals(String.valueOf(onHand), Cockpit.rows(stock, R.id.tv_value_core_item).get(0));

        // The last 7 days: trade only, summed over the week.
        period(main, page, 2);
        // Seven days inclusive: today minus six through today.
        double week = Cockpit.sales("B001", "D01", "C011", today.minusDays(6), today, true);
        SignedIn.await(() -> Cockpit.money(week).equals(Cockpit.rows(cards, R.id.tv_value_core_item).get(0)));
        assertEquals("近7天", Cockpit.text(page, R.id.tv_date_filter));
        // The stock tab is not shown outside real time.
        assertFalse(Cockpit.shown(page, R.id.rb_table_brand_stock));

        // 自定义: the query range 20-26, the compare range 13-19 of the records' last month.
        View popup = period(main, page, 4);
        popup.findViewById(R.id.tv_date).performClick();
        pickRange(main, 20, 26);
        // getMonthValue has no leading zero, so a single-digit month is written with one digit.
        String month = today.getYear() + "/" + today.getMonthValue() + "/";
        assertEquals(month + "20 - " + month + "26", ((TextView) popup.findViewById(R.id.tv_date)).getText().toString());
        popup.findViewById(R.id.tv_compare_date).performClick();
        pickRange(main, 13, 19);
        Cockpit.settle(page);
        popup.findViewById(R.id.btn_confirm).performClick();

        // The query is days 20 to 26: end is the 26th, and end minus six is the 20th.
        LocalDate end = today.withDayOfMonth(26);
        double custom = Cockpit.sales("B001", "D01", "C011", end.minusDays(6), end, true);
        // The rates are the selected card's (支付件数).
        double customPieces = Cockpit.sales("B001", "D01", "C011", end.minusDays(6), end, false);
        // The compare range runs from end minus 13 to end minus 7, i.e. days 13 to 19, matching
        // the days picked above.
        double compare = Cockpit.sales("B001", "D01", "C011", end.minusDays(13), end.minusDays(7), false);
        // The first card still shows the amount. The rates use pieces because the second card
        // stays selected.
        SignedIn.await(() -> Cockpit.money(custom).equals(Cockpit.rows(cards, R.id.tv_value_core_item).get(0)));
        assertTrue(Cockpit.shown(page, R.id.lin_rate_tbq));
        assertEquals(Cockpit.change(customPieces, compare), Cockpit.text(page, R.id.tv_core_item_h_rate_tbq));
        clock.interrupt();
    }

    @Test
    public void failedReplyShowsTheErrorWithRetry() throws Exception {
        Thread clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        View page = open(main);
        RecyclerView cards = page.findViewById(R.id.rv_core_trade);

        // The back end out of reach when the period changes: the error view, whose tap asks again.
        BackendServer.stop();
        // Entry 3 of the date popup. Its total, checked after the retry, spans thirty days.
        period(main, page, 3);
        SignedIn.await(() -> Cockpit.shown(page, R.id.fl_error));
        assertEquals("网络异常，请稍后重试", Cockpit.text(page, R.id.tv_error));
        // Signs in again before tapping the error, so the retried request is answered.
        SignedIn.nextStarted(SignedIn.login(SignedIn.USER, SignedIn.PASSWORD));
        page.findViewById(R.id.fl_error).performClick();
        LocalDate today = Cockpit.today();
        // Thirty days inclusive: today minus 29 through today.
        double month = Cockpit.sales("B001", "D01", "C011", today.minusDays(29), today, true);
        // Waits for both the loading view to hide and the first card to show the month's amount.
        SignedIn.await(() -> !page.findViewById(R.id.core_loading_view).isShown()
                && Cockpit.money(month).equals(Cockpit.rows(cards, R.id.tv_value_core_item).get(0)));
        clock.interrupt();
    }

    @Test
    public void shorterListThanTheSelectedCardShowsItsFirstCard() throws Exception {
        Thread clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        View page = open(main);
        RecyclerView cards = page.findViewById(R.id.rv_core_trade);
        // Selects the third card before the reply shrinks the list to one.
        cards.getChildAt(2).performClick();
        // The next reply holds one card: the selection falls back to it.
        Map<String, Object> card = new HashMap<>();
        card.put("targetNm", "支付金额");
        card.put("targetValue", "1元");
        card.put("trendList", Collections.singletonList(Collections.singletonMap("unitValue", "1")));
        // Routes the core data query to the one-card reply. The finally block re-registers the
        // cockpit routes, whether or not the asserts pass.
        BackendServer.route(DataRoutes.COREDATA + "queryCoreData", true, req -> {
            Map<String, Object> m = BackendServer.Replies.ok();
            m.put("targetList", Collections.singletonList(card));
            return m;
        });
        try {
            period(main, page, 2);
            SignedIn.await(() -> cards.getAdapter().getItemCount() == 1);
            assertEquals(Collections.singletonList("1元"), Cockpit.rows(cards, R.id.tv_value_core_item));
            // With the selected index past the list's end, the headline falls back to the only
            // card's name.
            assertEquals("支付金额", Cockpit.text(page, R.id.tv_tag_core_trade));
        } finally {
            CockpitRoutes.register();
            clock.interrupt();
        }
    }

    @Test
    public void noBrandInTheAuthorityShowsTheError() throws Exception {
        Thread clock = SignedIn.clock();
        // Starts the back end and clears the account's brands before the page opens.
        BackendServer.start();
        BackendServer.configure("account.brands", "");
        try {
            // A granted reply with no brands: the loading view's error says so, not a spinner forever.
            View page = Cockpit.open(SignedIn.main(), 1);
            View loading = page.findViewById(R.id.core_loading_view);
            SignedIn.await(() -> loading.findViewById(R.id.fl_error).isShown());
            assertEquals("暂无数据权限", Cockpit.text(loading, R.id.tv_error));
        } finally {
            // Restores account.brands from the stub server's properties file, read as UTF-8 from a
            // path relative to the working directory.
            Properties defaults = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/backend.properties"), StandardCharsets.UTF_8)) {
                defaults.load(in);
            }
            BackendServer.configure("account.brands", defaults.getProperty("account.brands"));
            clock.interrupt();
        }
    }

    /** Opens 核心指标 and waits for its trade cards; returns the page. */
    static View open(MainActivity main) {
        View page = Cockpit.open(main, 1);
        RecyclerView cards = page.findViewById(R.id.rv_core_trade);
        // Three trade cards mark the first load as complete.
        SignedIn.await(() -> cards.getAdapter().getItemCount() == 3);
        return page;
    }

    /** Opens the page's date popup and taps entry i (0 实时 ... 4 自定义); returns the popup's view. */
    static View period(MainActivity main, View page, int i) {
        Cockpit.click(page, R.id.lin_date);
        // The popup is the one the application showed most recently, read through Robolectric's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView dates = popup.getContentView().findViewById(R.id.dateList);
        Cockpit.rows(dates, R.id.tv_date);
        dates.getChildAt(i).performClick();
        SignedIn.await(() -> true);
        return popup.getContentView();
    }

    /** In the calendar the page opens, taps two days of the last month and confirms. */
    static void pickRange(MainActivity main, int first, int last) {
        // The calendar intent is the last one the main screen started. Robolectric does not launch
        // it, so it is built here.
        Intent intent = SignedIn.nextStarted(main);
        HouseCalendarActivity calendar = Robolectric.buildActivity(HouseCalendarActivity.class, intent).setup().get();
        assertEquals("确定", Cockpit.text(calendar.getWindow().getDecorView(), R.id.bt_confrim));
        assertEquals("重置", Cockpit.text(calendar.getWindow().getDecorView(), R.id.bt_reset));
        day(calendar, first).performClick();
        day(calendar, last).performClick();
        calendar.findViewById(R.id.bt_confrim).performClick();
        // Confirming finishes the calendar once both days are set. The wait holds until then.
        SignedIn.await(() -> calendar.isFinishing());
    }

    private static View day(HouseCalendarActivity calendar, int day) {
        SignedIn.await(() -> true);
        RecyclerView months = calendar.findViewById(R.id.calender_recycle_view);
        // Takes the adapter's last month item, the one whose days the tests pair with today's
        // month, and its day grid.
        RecyclerView days = months.getLayoutManager().findViewByPosition(months.getAdapter().getItemCount() - 1)
                .findViewById(R.id.data_recycleview);
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView text = days.getChildAt(i).findViewById(R.id.tv_day);
            // Compares the shown day text. The first matching cell wins, so a day number repeated
            // in the grid resolves to the earlier cell.
            if (String.valueOf(day).equals(text.getText().toString())) {
                return days.getChildAt(i);
            }
        }
        // Fails the test when the grid shows no cell with that day number.
        throw new AssertionError("no day " + day);
    }
}
