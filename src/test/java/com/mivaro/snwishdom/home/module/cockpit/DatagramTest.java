/*
 * Drives the cockpit's first page, and the list screen it opens, through Robolectric. What they
 * show is checked against figures the test derives itself from Cockpit's record helpers. Each test
 * starts the clock thread from SignedIn, opens the main activity, waits on the page's own views
 * with SignedIn.await, and interrupts the clock as its last step. Activities started by clicks are
 * taken with SignedIn.nextStarted and built with Robolectric.buildActivity. The private pickers
 * and find walk a view tree depth first to reach the picker wheels and the web view, which have no
 * ids to look them up by.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.openplatform.charts.view.LineChart;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwisdom.base.webview.SnWisdomWebViewActivity;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cockpit's data reports: this year's monthly amounts against last year's with the tooltip,
 * the first five reports (a row opens its page), and the full list filtered by month and brand.
 */
@RunWith(RobolectricTestRunner.class)
public class DatagramTest {

    /**
     * Follows the first brand from the trend chart's tooltip, through the five newest reports and
     * the web page the first one opens, to the full list filtered first by month and then by
     * brand.
     */
    @Test
    public void trendAndReportsShowTheRecordsOfTheBrand() throws Exception {
        Thread clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        View page = Cockpit.page(main, 0);
        RecyclerView reports = page.findViewById(R.id.rv_datagram);
        // The report list and the trend chart fill in separately, so the wait covers both before
        // any text is read.
        SignedIn.await(() -> reports.getAdapter().getItemCount() > 0 && Cockpit.shown(page, R.id.chart_datagram_trend));

        // The first brand and its first category; the trend of the current year, month by month.
        LocalDate today = Cockpit.today();
        assertEquals(today.getYear() + "年", Cockpit.text(page, R.id.tv_date_filter));
        assertEquals("晨光电器-空调-挂式空调", Cockpit.text(page, R.id.tv_brand_filter));
        LocalDate monthStart = today.withDayOfMonth(1);
        // Amounts are divided by 10000 because the tooltip gives them in 万元. The same
        // month-to-date span one year back gives last year's figure, so the first day of this
        // month up to today is compared with the same days last year.
        double now = Cockpit.sales("B001", "D01", "C011", monthStart, today, true) / 10000;
        double last = Cockpit.sales("B001", "D01", "C011", monthStart.minusYears(1), today.minusYears(1), true) / 10000;
        // The minus sign of 同比 is added here only when this year's amount is below last year's;
        // equal amounts get no sign.
        List<String> tip = Arrays.asList(today.getMonthValue() + "月", "今年：" + Cockpit.money(now) + "万元",
                "去年：" + Cockpit.money(last) + "万元", "同比： " + (now < last ? "-" : "") + Cockpit.change(now, last));
        LineChart trend = page.findViewById(R.id.chart_datagram_trend);
        try {
            SignedIn.await(() -> tip.equals(Cockpit.tipOfLastPoint(trend))); // the trend's reply may come last
        } catch (AssertionError timedOut) {
            // the comparison below says what differs
        }
        assertEquals(tip, Cockpit.tipOfLastPoint(trend));

        // Five reports, the newest first: this month's, then the weeks before it.
        List<String> titles = Cockpit.rows(reports, R.id.tv_datagram_name);
        assertEquals(5, titles.size());
        // The newest report is this month's; its title runs brand and category together without
        // separators, then year and month.
        assertEquals("晨光电器挂式空调" + today.getYear() + "年" + today.getMonthValue() + "月数据月报", titles.get(0));
        assertTrue(titles.get(1), titles.get(1).endsWith("数据周报"));
        // Clicks the first visible row; the intent it starts must carry that row's title and a url
        // with the brand, department and category codes.
        reports.getChildAt(0).performClick();
        Intent web = SignedIn.nextStarted(main);
        assertEquals(SnWisdomWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(titles.get(0), web.getExtras().getCharSequence("title").toString());
        String url = web.getExtras().getCharSequence("url").toString();
        assertTrue(url, url.contains("dataReportPage?brandCd=B001&deptCd=D01&l2GdsGroupCd=C011"));
        // The started intent is replayed into a real SnWisdomWebViewActivity. Its WebView is
        // reached with find, which takes the first one in the window, and the shadow's last loaded
        // url shows that the page loads exactly the url it was given.
        WebView shown = find(Robolectric.buildActivity(SnWisdomWebViewActivity.class, web).setup().get().getWindow()
                .getDecorView(), WebView.class);
        assertEquals(url, shadowOf(shown).getLastLoadedUrl());

        // "More": the full list, then October's reports only, then another brand's.
        page.findViewById(R.id.tv_datagram_more).performClick();
        // The list activity is built from the intent the More click started; once loaded, it holds
        // more than the cockpit's five reports.
        DatagramListActivity list = Robolectric.buildActivity(DatagramListActivity.class, SignedIn.nextStarted(main))
                .setup().get();
        RecyclerView all = list.findViewById(R.id.rv_data_gram);
        SignedIn.await(() -> all.getAdapter().getItemCount() > 5);
        Cockpit.click(list.getWindow().getDecorView(), R.id.lin_date_filter);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = pickers(picker.getWindow().getDecorView());
        // Wheel 1 is the month, set to 10. The click that follows reaches the dialog's confirming
        // control through the first wheel's parents: two levels up, then its first child, then
        // that child's third child.
        wheels.get(1).setValue(10);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) wheels.get(0).getParent()).getParent()).getChildAt(0)).getChildAt(2)
                .performClick();
        // Five rows are expected for the month: its monthly report plus the weekly ones.
        SignedIn.await(() -> Cockpit.rows(all, R.id.tv_datagram_name).size() == 5);
        assertEquals(today.getYear() + "年10月", Cockpit.text(list.getWindow().getDecorView(), R.id.tv_date_filter));
        for (String title : Cockpit.rows(all, R.id.tv_datagram_name)) {
            // A title passes if it is October's monthly report, or a weekly report whose span ends
            // on a day in October, such as one that starts in late September.
            assertTrue(title, title.startsWith("晨光电器挂式空调" + today.getYear() + "年10月")
                    || title.matches("晨光电器挂式空调\\d{4}年\\d+月\\d+日-10月\\d+日数据周报"));
        }
        Cockpit.click(list.getWindow().getDecorView(), R.id.lin_brand_filter);
        // The brand popup is the application's latest PopupWindow; the second root entry, and then
        // that entry's first child, pick the other brand's 柜式空调.
        PopupWindow brands = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) brands.getContentView().findViewById(R.id.rootcategory)).performItemClick(null, 1, 1);
        ((ListView) brands.getContentView().findViewById(R.id.childcategory)).performItemClick(null, 0, 0);
        SignedIn.await(() -> Cockpit.rows(all, R.id.tv_datagram_name).get(0).startsWith("远山家电"));
        assertEquals("远山家电-空调-柜式空调", Cockpit.text(list.getWindow().getDecorView(), R.id.tv_brand_filter));
        // The brand-and-category prefix is cut off, so what remains must be October's monthly
        // report; this shows the month filter survives the brand change.
        assertEquals(today.getYear() + "年10月数据月报", Cockpit.rows(all, R.id.tv_datagram_name).get(0)
                .substring("远山家电柜式空调".length()));
        // Stops the clock thread started at the top of the method.
        clock.interrupt();
    }

    /**
     * Checks the empty state of the full list and the error state of both cockpit parts, then
     * their retries once the back end answers again.
     */
    @Test
    public void noRecordsAndFailedRepliesShowTheirStates() throws Exception {
        Thread clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        View page = Cockpit.page(main, 0);
        RecyclerView reports = page.findViewById(R.id.rv_datagram);
        SignedIn.await(() -> reports.getAdapter().getItemCount() > 0);

        // A year without records: the full list shows its no-data view.
        page.findViewById(R.id.tv_datagram_more).performClick();
        DatagramListActivity list = Robolectric.buildActivity(DatagramListActivity.class, SignedIn.nextStarted(main))
                .setup().get();
        View screen = list.getWindow().getDecorView();
        SignedIn.await(() -> list.findViewById(R.id.rv_data_gram).isShown());
        Cockpit.click(screen, R.id.lin_date_filter);
        List<NumberPicker> wheels = pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The first wheel is set to the entry for the year before the first record's year, found
        // among its displayed values, so the list asks for a year that has no records.
        wheels.get(0).setValue(Arrays.asList(wheels.get(0).getDisplayedValues()).indexOf((Cockpit.data().first.getYear() - 1) + "年"));
        ((ViewGroup) ((ViewGroup) ((ViewGroup) wheels.get(0).getParent()).getParent()).getChildAt(0)).getChildAt(2)
                .performClick();
        SignedIn.await(() -> Cockpit.shown(screen, R.id.fl_not_more));
        assertEquals("暂无数据", Cockpit.text(screen, R.id.tv_empty));

        // The back end out of reach: both parts of the page show their error, each with its retry.
        Cockpit.settle(page);
        BackendServer.stop();
        page.findViewById(R.id.lin_brand_filter).performClick();
        PopupWindow brands = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) brands.getContentView().findViewById(R.id.rootcategory)).performItemClick(null, 1, 1);
        ((ListView) brands.getContentView().findViewById(R.id.childcategory)).performItemClick(null, 0, 0);
        // The trend and the report list each hold the same error layout, so the view is looked up
        // inside its own container, summary_error or report_error.
        View trendError = page.findViewById(R.id.summary_error).findViewById(R.id.view_datagram_error);
        View listError = page.findViewById(R.id.report_error).findViewById(R.id.view_datagram_error);
        SignedIn.await(() -> trendError.isShown() && listError.isShown());
        assertEquals("加载失败，点击重试", ((TextView) trendError.findViewById(R.id.view_datagram_error_msg)).getText().toString());
        // Signing in again comes before the retries; the retried loads are expected to succeed, so
        // the back end must answer by then.
        SignedIn.nextStarted(SignedIn.login(SignedIn.USER, SignedIn.PASSWORD));
        trendError.performClick();
        listError.performClick();
        // Both retries must load the brand chosen while the back end was down, not the first
        // brand.
        SignedIn.await(() -> Cockpit.shown(page, R.id.chart_datagram_trend)
                && Cockpit.rows(reports, R.id.tv_datagram_name).get(0).startsWith("远山家电柜式空调"));
        assertEquals("远山家电-空调-柜式空调", Cockpit.text(page, R.id.tv_brand_filter));
        clock.interrupt();
    }

    /**
     * Collects every NumberPicker under root depth first, in child order, so index 0 is the first
     * wheel in the layout; a view that is neither a picker nor a group adds nothing.
     */
    private static List<NumberPicker> pickers(View root) {
        List<NumberPicker> found = new java.util.ArrayList<>();
        if (root instanceof NumberPicker) {
            found.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(pickers(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Returns the first view of the type in a depth-first walk that checks root before its
     * children, or null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
