/*
 * Drives the competitor analysis fragment of the compete tab and compares its cards, trend screens
 * and rank lists with lists rebuilt from the records through CompeteScreens' helpers. cards, core
 * and goodsRank build the expected texts, while shown, trend and rows read the same texts from the
 * views in the same order. awaitShown compares the two as the page reloads. Tests that change
 * back-end settings with BackendServer.configure restore them from setting in finally. The class
 * runs on a tall screen, and one test switches to a short one so the rank detail no longer fits.
 */
package com.mivaro.snwishdom.home.module.compete;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.ui.ConfigManageActivity;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.CompeteAnalysisFragment;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.DataStore.Goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mivaro.snwisdom.SignedIn.popup;
import static com.mivaro.snwishdom.home.module.compete.CompeteScreens.*;

/**
 * The competitor analysis page of the compete tab: its overview, core target and rank cards
 * computed from the records for the own brand's category, period and channel, as the date popup,
 * the drawer, the rank tabs and orders change them, and the screens its rows open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CompeteAnalysisTest {

    /**
     * The clock is a JUnit rule here, applied around every test of the class.
     */
    @Rule
    public final TestRule clock = SignedIn.movingClock();

    /**
     * What the cards show: brand, department, the four ranks with their change against the period
     * before; per core target self / followed competitors / industry; the rank card's top values.
     */
    static List<String> cards(String brandCd, String deptCd, String l2, LocalDate[] days, String chCd) {
        List<String> shown = new ArrayList<>();
        shown.add(name(brandCd));
        shown.add(RECORDS.depts.stream().filter(d -> d.deptCd.equals(deptCd)).findFirst().get().deptNm);
        // n counts both ends, so for the last seven days it is 7. The period before is then the
        // seven days ending the day before the first, for example days 8-14 before days 15-21.
        long n = days[1].toEpochDay() - days[0].toEpochDay() + 1;
        LocalDate[] before = {days[0].minusDays(n), days[0].minusDays(1)};
        for (String target : new String[]{"pv", "uv", "payNum", "payAmnt"}) {
            int rank = rank(target, brandCd, deptCd, l2, days, chCd);
            // A positive change means the brand moved up: rank 5 before and rank 3 now give 2.
            // Only the size is shown, so a fall from 3 to 5 also reads 2, and no change reads 持平.
            int change = rank(target, brandCd, deptCd, l2, before, chCd) - rank;
            shown.add(String.valueOf(rank));
            shown.add(change == 0 ? "持平" : String.valueOf(Math.abs(change)));
        }
        // The followed competitors are those of the category's brands that the account follows.
        List<String> followed = new ArrayList<>();
        for (String b : brands(deptCd, l2)) {
            if (b.equals("B101")) { // account.competeFollows of backend.properties
                followed.add(b);
            }
        }
        // TARGETS and TARGET_NAMES line up by index. Each target adds four texts: its name, the
        // own value, the followed average and the industry average.
        for (int i = 0; i < TARGETS.size(); i++) {
            String t = TARGETS.get(i);
            shown.add(TARGET_NAMES.get(i));
            shown.add(format(t, brandValue(t, brandCd, deptCd, l2, days, chCd)));
            shown.add(format(t, average(t, followed, deptCd, l2, days, chCd)));
            shown.add(format(t, average(t, brands(deptCd, l2), deptCd, l2, days, chCd)));
        }
        // The rank card shows the payAmnt of at most five brands, highest first.
        List<String> ranked = byValue(brands(deptCd, l2), b -> brandValue("payAmnt", b, deptCd, l2, days, chCd));
        for (String b : ranked.subList(0, Math.min(5, ranked.size()))) {
            shown.add(money(brandValue("payAmnt", b, deptCd, l2, days, chCd)));
        }
        return shown;
    }

    /**
     * Reads the page in the order cards builds it. First come the ten card texts, id by id, each
     * under compete_card_content, then each core row's four texts, then the rank values.
     */
    static List<String> shown(View page) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_brand_name, R.id.tv_brand_dept, R.id.tv_page_view, R.id.tv_page_view_ratio,
                R.id.tv_visitors, R.id.tv_visitors_ratio, R.id.tv_sales_num, R.id.tv_sales_num_ratio,
                R.id.tv_sales_money, R.id.tv_sales_money_ratio}) {
            shown.addAll(texts(page.findViewById(R.id.compete_card_content), id));
        }
        List<String> types = texts(page, R.id.tv_target_type);
        List<String> self = texts(page, R.id.tv_target_self);
        List<String> comp = texts(page, R.id.tv_target_compete);
        List<String> industry = texts(page, R.id.tv_target_industry);
        // The four core lists are read row by row and must be equally long.
        for (int i = 0; i < types.size(); i++) {
            shown.add(types.get(i));
            shown.add(self.get(i));
            shown.add(comp.get(i));
            shown.add(industry.get(i));
        }
        shown.addAll(texts(page.findViewById(R.id.rv_rank), R.id.tv_value));
        return shown;
    }

    /**
     * Starts on the last day for all channels, then takes 近7天 from the date popup, then a channel
     * and a category from the drawer.
     */
    @Test
    public void cardsFollowTheDatePopupAndTheDrawer() throws Exception {
        MainActivity main = openTab();
        View page = page(main, CompeteAnalysisFragment.class).getView();
        // the first brand of the account and its first category, the last day, all channels
        awaitShown(cards("B001", "D01", "C011", lastDays(1), "ALL"), () -> shown(page));

        tapNth(page, R.id.lin_date, 0);
        tap(popup(), "近7天");
        awaitShown(cards("B001", "D01", "C011", lastDays(7), "ALL"), () -> shown(page));

        View drawer = openDrawer(main, page);
        pick(drawer, "自营商城");
        pick(drawer, "空调-柜式空调");
        drawer.findViewById(R.id.btn_drawer_confirm).performClick();
        // Only the category and the channel change; the brand stays B001.
        awaitShown(cards("B001", "D01", "C012", lastDays(7), "ONYIGOU"), () -> shown(page));
    }

    /**
     * Checks that a brand chosen in the full-brand panel is the one confirmed, and that a
     * cancelled pick leaves it in place.
     */
    @Test
    public void drawerConfirmsTheBrandPickedInItsPanel() throws Exception {
        // The server is started first so the brand list can be configured before the tab opens.
        BackendServer.start();
        // five brands: the grid shows three and "all", the fifth (北辰) only in the panel
        BackendServer.configure("account.brands", "B001,B002,B005,B103,B102");
        try {
            MainActivity main = openTab();
            View page = page(main, CompeteAnalysisFragment.class).getView();
            awaitShown(cards("B001", "D01", "C011", lastDays(1), "ALL"), () -> shown(page));

            DrawerLayout drawer = (DrawerLayout) openDrawer(main, page);
            // the drawer's frames stepped until it is shut, as openDrawer steps them to open it
            Runnable shut = () -> SignedIn.await(() -> {
                drawer.computeScroll();
                return !drawer.isDrawerOpen(GravityCompat.END);
            });
            pick(drawer, "全部品牌");
            // The pick is limited to rv_second, the panel, rather than the whole drawer.
            pick(drawer.findViewById(R.id.rv_second), "北辰");
            drawer.findViewById(R.id.btn_drawer_confirm).performClick();
            shut.run();
            // that brand with its own first category
            awaitShown(cards("B102", "D01", "C011", lastDays(1), "ALL"), () -> shown(page));

            // a brand picked and cancelled, then only the channel changed: still 北辰
            openDrawer(main, page);
            pick(drawer.findViewById(R.id.rv_brand), "晨光电器");
            // Cancel must drop the pick of B001; the confirm that follows changes only the
            // channel.
            drawer.findViewById(R.id.btn_drawer_cancel).performClick();
            shut.run();
            openDrawer(main, page);
            pick(drawer, "自营商城");
            drawer.findViewById(R.id.btn_drawer_confirm).performClick();
            awaitShown(cards("B102", "D01", "C011", lastDays(1), "ONYIGOU"), () -> shown(page));
        } finally {
            // Restores the account's usual brand list even when an assertion fails.
            BackendServer.configure("account.brands", setting("account.brands"));
        }
    }

    /** One core target's name with the own brand's, the followed competitors' and the industry's value. */
    static List<String> core(int target, String deptCd, String l2, LocalDate[] days) {
        // Unlike cards, core always uses brand B001 and all channels; the followed list is empty
        // unless B101 is among the category's brands.
        String t = TARGETS.get(target);
        List<String> followed = brands(deptCd, l2).contains("B101") ? Arrays.asList("B101") : new ArrayList<>();
        return Arrays.asList(TARGET_NAMES.get(target), format(t, brandValue(t, "B001", deptCd, l2, days, "ALL")),
                format(t, average(t, followed, deptCd, l2, days, "ALL")),
                format(t, average(t, brands(deptCd, l2), deptCd, l2, days, "ALL")));
    }

    static List<String> trend(Activity screen) {
        // The title text comes first, then the own, competitor and industry values, in the order
        // core builds them.
        List<String> shown = new ArrayList<>(texts(screen.getWindow().getDecorView(), R.id.tv_trend_title));
        for (int id : new int[]{R.id.tv_trend_self, R.id.tv_trend_compete, R.id.tv_trend_industry}) {
            shown.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return shown;
    }

    /**
     * Opens the third core row's trend and steps its target with the title arrows. It then changes
     * the category and the period, and opens the full screen.
     */
    @Test
    public void coreRowOpensItsTrend() throws Exception {
        MainActivity main = openTab();
        View page = page(main, CompeteAnalysisFragment.class).getView();
        awaitShown(cards("B001", "D01", "C011", lastDays(1), "ALL"), () -> shown(page));

        tapNth(page, R.id.lin_core, 2);
        // open(main) builds the activity that the row click started.
        Activity trend = open(main).get();
        assertEquals(core(2, "D01", "C011", lastDays(1)), trend(trend));
        // the three lines: own brand, competitors, industry
        for (int id : new int[]{R.id.tv_chart_line_brand, R.id.tv_chart_line_compete, R.id.tv_chart_line_industry}) {
            assertTrue(trend.findViewById(id).isShown());
        }

        trend.findViewById(R.id.rb_seven_day).performClick();
        awaitShown(core(2, "D01", "C011", lastDays(7)), () -> trend(trend));
        // The right arrow moves from target 2 to 3; two lefts then go back to 1.
        trend.findViewById(R.id.ic_title_right).performClick();
        assertEquals(core(3, "D01", "C011", lastDays(7)), trend(trend));
        trend.findViewById(R.id.ic_title_left).performClick();
        trend.findViewById(R.id.ic_title_left).performClick();
        assertEquals(core(1, "D01", "C011", lastDays(7)), trend(trend));

        // brand and department popup: the own brand's cabinet air conditioners
        trend.findViewById(R.id.lin_brand_filter).performClick();
        // The popup keeps brand B001 and switches to category C012.
        tapItem(popup(), "空调-柜式空调");
        awaitShown(core(1, "D01", "C012", lastDays(7)), () -> trend(trend));
        assertEquals("晨光电器-空调-柜式空调", ((TextView) trend.findViewById(R.id.tv_brand_filter)).getText().toString());

        // a custom period through the calendar
        trend.findViewById(R.id.btn_custom).performClick();
        Activity calendar = open(trend).get();
        // Days are picked by their text inside a single month view of the calendar; the first and
        // second taps mark the ends of the range.
        View month = monthOf(calendar, "2026年11月");
        tap(month, "3");
        tap(month, "9");
        calendar.findViewById(R.id.bt_confrim).performClick();
        awaitShown(core(1, "D01", "C012", new LocalDate[]{LocalDate.of(2026, 11, 3), LocalDate.of(2026, 11, 9)}),
                () -> trend(trend));

        trend.findViewById(R.id.iv_trend_full).performClick();
        Activity land = open(trend).get();
        // The full screen shows only the three values, so subList(1, 4) drops the name.
        assertEquals(core(1, "D01", "C012", new LocalDate[]{LocalDate.of(2026, 11, 3), LocalDate.of(2026, 11, 9)})
                .subList(1, 4), Arrays.asList(
                ((TextView) land.findViewById(R.id.tv_trend_self)).getText().toString(),
                ((TextView) land.findViewById(R.id.tv_trend_compete)).getText().toString(),
                ((TextView) land.findViewById(R.id.tv_trend_industry)).getText().toString()));
    }

    /** The category's goods ranked by a target: name and value of each, from a place in the rank. */
    static List<String> goodsRank(String target, LocalDate[] days, int from, int count) {
        // Ranks every goods of category C011, of all brands and for all channels.
        List<String> codes = new ArrayList<>();
        for (Goods g : goods("", "D01", "C011")) {
            codes.add(g.gdsCd);
        }
        List<String> ranked = byValue(codes, c -> value(target, goods(c), days, "ALL"));
        List<String> shown = new ArrayList<>();
        // The end is clipped to the list size; from=1 and count=1 give just the goods ranked
        // second.
        for (String c : ranked.subList(from, Math.min(ranked.size(), from + count))) {
            shown.add(goods(c).gdsNm + " " + format(target, value(target, goods(c), days, "ALL")));
        }
        return shown;
    }

    /**
     * Switches the rank card to goods and to visitors, then opens the detail list, pages it,
     * reorders it, opens one row and finally leaves the detail.
     */
    @Test
    public void rankCardTabsOrdersAndDetail() throws Exception {
        MainActivity main = openTab();
        View page = page(main, CompeteAnalysisFragment.class).getView();
        awaitShown(cards("B001", "D01", "C011", lastDays(1), "ALL"), () -> shown(page));

        tapNth(page.findViewById(R.id.rv_compete_analysis), R.id.rb_commodity, 0);
        awaitShown(goodsRank("payAmnt", lastDays(1), 0, 5), () -> rows(page.findViewById(R.id.rv_rank), R.id.tv_brand_name, R.id.tv_value));
        tap(page.findViewById(R.id.lin_rank_type), "支付金额");
        tap(popup(), "访客数");
        awaitShown(goodsRank("uv", lastDays(1), 0, 5), () -> rows(page.findViewById(R.id.rv_rank), R.id.tv_brand_name, R.id.tv_value));

        // more: ten a page, the next page when the list is scrolled to its end (on a screen it
        // does not fit), another order
        page.findViewById(R.id.tv_see_more).performClick();
        // The short screen is set before the detail opens, so ten rows do not fit and scrolling to
        // the last one asks for the next ten.
        RuntimeEnvironment.setQualifiers("w360dp-h480dp");
        ActivityController<? extends Activity> detail = open(main);
        RecyclerView list = detail.get().findViewById(R.id.rv_rank_detail);
        awaitShown(goodsRank("uv", lastDays(1), 0, 10), () -> rows(list, R.id.tv_brand_name, R.id.tv_value));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // After the second page the list holds the first twenty.
        awaitShown(goodsRank("uv", lastDays(1), 0, 20), () -> rows(list, R.id.tv_brand_name, R.id.tv_value));
        tap(detail.get().findViewById(R.id.lin_rank_type), "访客数");
        tap(popup(), "浏览量");
        // A new order starts again from the first ten.
        awaitShown(goodsRank("pv", lastDays(1), 0, 10), () -> rows(list, R.id.tv_brand_name, R.id.tv_value));

        // a row: the goods' trend
        list.scrollToPosition(0);
        // With the list back at its top, tapping the second value opens the goods ranked second.
        tapNth(list, R.id.tv_value, 1);
        Activity trend = open(detail.get()).get();
        assertEquals(goodsRank("pv", lastDays(1), 1, 1), Arrays.asList(
                ((TextView) trend.findViewById(R.id.tv_name)).getText() + " "
                        + ((TextView) trend.findViewById(R.id.tv_target_value)).getText()));

        // leaving the detail hands its order back to the card
        detail.pause().stop();
        // Once the detail is paused and stopped, the card must show the top five by 浏览量.
        awaitShown(goodsRank("pv", lastDays(1), 0, 5), () -> rows(page.findViewById(R.id.rv_rank), R.id.tv_brand_name, R.id.tv_value));
    }

    @Test
    public void customDatesThroughTheCalendar() throws Exception {
        MainActivity main = openTab();
        View page = page(main, CompeteAnalysisFragment.class).getView();
        awaitShown(cards("B001", "D01", "C011", lastDays(1), "ALL"), () -> shown(page));

        tapNth(page, R.id.lin_date, 0);
        tap(popup(), "自定义");
        Activity calendar = open(main).get();
        View month = monthOf(calendar, "2026年11月");
        tap(month, "10");
        tap(month, "16");
        calendar.findViewById(R.id.bt_confrim).performClick();
        // The range covers both tapped days, seven in all, and the filter shows them as
        // year/month/day.
        LocalDate[] days = {LocalDate.of(2026, 11, 10), LocalDate.of(2026, 11, 16)};
        awaitShown(cards("B001", "D01", "C011", days, "ALL"), () -> shown(page));
        assertEquals("2026/11/10 - 2026/11/16", ((TextView) page.findViewById(R.id.tv_date_filter)).getText().toString());
    }

    /**
     * With no followed competitors, both cards ask for configuration instead of showing data. The
     * brand and goods tabs give different messages, and 去配置 starts ConfigManageActivity.
     */
    @Test
    public void noCompetitorFollowedOffersTheConfiguration() throws Exception {
        BackendServer.start();
        BackendServer.configure("account.competeFollows", "");
        try {
            MainActivity main = openTab();
            View page = page(main, CompeteAnalysisFragment.class).getView();
            View rank = page.findViewById(R.id.lin_rank_error);
            awaitShown(Arrays.asList("暂未配置竞品品牌，请先配置", "去配置"), () -> texts(rank, R.id.load_rank, R.id.btn_config));
            // The rank title is hidden while the message is shown.
            assertFalse(page.findViewById(R.id.lin_rank_title).isShown());
            assertEquals(Arrays.asList("暂未配置竞品品牌，请先配置", "配置管理"),
                    texts(page.findViewById(R.id.rv_compete_analysis), R.id.load_core_target, R.id.tv_config_management));
            tapNth(page.findViewById(R.id.rv_compete_analysis), R.id.rb_commodity, 0);
            awaitShown(Arrays.asList("暂未配置竞品商品，请先配置", "去配置"), () -> texts(rank, R.id.load_rank, R.id.btn_config));
            rank.findViewById(R.id.btn_config).performClick();
            assertEquals(ConfigManageActivity.class.getName(), SignedIn.nextStarted(main).getComponent().getClassName());
        } finally {
            // Restores the account's usual follows even when an assertion fails.
            BackendServer.configure("account.competeFollows", setting("account.competeFollows"));
        }
    }
}
