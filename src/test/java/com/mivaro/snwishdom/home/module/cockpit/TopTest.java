package com.mivaro.snwishdom.home.module.cockpit;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.event.EventBus;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cockpit's top rankings: the overview card of the brand, the brands of its category by amount
 * or pieces with medals for the first three, the goods of the big and small category, the full
 * rankings, and a custom period picked in the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class TopTest {

    @Test
    public void overviewAndRankingsShowTheRecords() throws Exception {
        Thread clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        View page = open(main);
        RecyclerView brands = page.findViewById(R.id.rv_top_category_bu_br);

        // Today's amount and pieces of 晨光电器 挂式空调, their change, and the share of the category.
        LocalDate today = Cockpit.today();
        double amount = Cockpit.sales("B001", "D01", "C011", today, today, true);
        double yesterday = Cockpit.sales("B001", "D01", "C011", today.minusDays(1), today.minusDays(1), true);
        assertEquals(Cockpit.money(amount), Cockpit.text(page, R.id.tv_pay_money_index));
        assertEquals(String.valueOf(Math.round(Cockpit.sales("B001", "D01", "C011", today, today, false))),
                Cockpit.text(page, R.id.tv_pay_amount_index));
        assertEquals(Cockpit.change(amount, yesterday), Cockpit.text(page, R.id.tv_pay_money_index_change));
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f%%",
                amount * 100 / Cockpit.sales("", "D01", "C011", today, today, true)),
                Cockpit.text(page, R.id.tv_pay_money_index_percent));

        // The category's top five brands by amount, then by pieces: medals for the first three, each row's change.
        assertEquals("按金额", Cockpit.text(page, R.id.tv_top_block_choose_bu_br));
        assertEquals(brandChanges(today, true).subList(0, 5), Cockpit.rows(brands, R.id.tv_top_brand_rate));
        assertTrue(brands.getChildAt(0).findViewById(R.id.tv_top_brand_index_three).isShown());
        Cockpit.click(page, R.id.lin_top_block_filter_bu_br);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_top_count).performClick();
        SignedIn.await(() -> brandChanges(today, false).subList(0, 5).equals(Cockpit.rows(brands, R.id.tv_top_brand_rate)));
        assertEquals("按单量", Cockpit.text(page, R.id.tv_top_block_choose_bu_br));

        // 查看全部: the full ranking in the same order.
        page.findViewById(R.id.tv_top_category_more_bu_br).performClick();
        Activity more = Robolectric.buildActivity(HouseTopDateMoreBrandActivity.class, SignedIn.nextStarted(main)).setup().get();
        RecyclerView all = more.findViewById(R.id.rv_top_more_category);
        SignedIn.await(() -> all.getAdapter().getItemCount() > 0);
        assertEquals(brandChanges(today, false), Cockpit.rows(all, R.id.tv_top_brand_rate));

        // Leaving it with 按金额 chosen sorts the cockpit's brands by amount again.
        Cockpit.click(more.getWindow().getDecorView(), R.id.lin_top_category_filter_third);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_top_money).performClick();
        SignedIn.await(() -> brandChanges(today, true).equals(Cockpit.rows(all, R.id.tv_top_brand_rate)));
        Cockpit.settle(page);
        more.onBackPressed();
        SignedIn.await(() -> brandChanges(today, true).subList(0, 5).equals(Cockpit.rows(brands, R.id.tv_top_brand_rate)));
        assertEquals("按金额", Cockpit.text(page, R.id.tv_top_block_choose_bu_br));

        // Big category: the first five goods of 空调, every brand, by amount; the full list has all.
        Cockpit.click(page, R.id.rb_table_trade_commodity);
        RecyclerView goods = page.findViewById(R.id.rv_top_category_bu_g);
        List<String> names = goodsNames("", "D01", "", today);
        SignedIn.await(() -> names.subList(0, 5).equals(Cockpit.rows(goods, R.id.tv_top_goods_name)));
        assertEquals("4", Cockpit.rows(goods, R.id.tv_top_goods_index).get(3));
        page.findViewById(R.id.tv_top_category_more_bu_g).performClick();
        Activity moreGoods = Robolectric.buildActivity(HouseTopDateMoreGoodsActivity.class, SignedIn.nextStarted(main)).setup().get();
        RecyclerView allGoods = moreGoods.findViewById(R.id.rv_top_more_category);
        SignedIn.await(() -> names.equals(Cockpit.rows(allGoods, R.id.tv_top_goods_name)));

        // Small category: the brand's first five goods of 挂式空调 with their amounts.
        Cockpit.click(page, R.id.rb_table_brand_commodity);
        RecyclerView own = page.findViewById(R.id.rv_top_category_br_g);
        List<String> ownNames = goodsNames("B001", "D01", "C011", today);
        SignedIn.await(() -> ownNames.subList(0, 5).equals(Cockpit.rows(own, R.id.tv_top_goods_name)));
        DataStore.Goods first = goods(ownNames.get(0));
        assertEquals(Cockpit.money(Cockpit.data().sum(first.qty, new DataStore.Period(today, today)) * first.price),
                Cockpit.rows(own, R.id.tv_top_goods_rate).get(0));

        // 自定义: the days 20-26 of the records' last month, picked in the calendar.
        CoreTest.period(main, page, 4);
        CoreTest.pickRange(main, 20, 26);
        LocalDate end = today.withDayOfMonth(26);
        double week = Cockpit.sales("B001", "D01", "C011", end.minusDays(6), end, true);
        SignedIn.await(() -> Cockpit.money(week).equals(Cockpit.text(page, R.id.tv_pay_money_index)));
        String month = today.getYear() + "/" + today.getMonthValue() + "/";
        assertEquals(month + "20 - " + month + "26", Cockpit.text(page, R.id.tv_date_filter));
        clock.interrupt();
    }

    @Test
    public void failedReplyShowsTheErrorsAndAskingAgainLoads() throws Exception {
        Thread clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        View page = open(main);

        BackendServer.stop();
        CoreTest.period(main, page, 2);
        SignedIn.await(() -> Cockpit.shown(page, R.id.card_error_msg) && Cockpit.shown(page, R.id.lin_error_tip_bu_br));
        assertEquals("网络异常，请稍后重试", Cockpit.text(page, R.id.card_error_msg));
        assertEquals("网络异常，请稍后重试", Cockpit.text(page, R.id.txt_error_tip_bu_br_msg));
        SignedIn.nextStarted(SignedIn.login(SignedIn.USER, SignedIn.PASSWORD));
        CoreTest.period(main, page, 2);
        LocalDate today = Cockpit.today();
        double week = Cockpit.sales("B001", "D01", "C011", today.minusDays(6), today, true);
        SignedIn.await(() -> Cockpit.money(week).equals(Cockpit.text(page, R.id.tv_pay_money_index))
                && !Cockpit.shown(page, R.id.lin_error_tip_bu_br));
        clock.interrupt();
    }

    @Test
    public void closedMainScreenLeavesTheEventBus() throws Exception {
        Thread clock = SignedIn.clock();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                SignedIn.nextStarted(SignedIn.login(SignedIn.USER, SignedIn.PASSWORD))).setup();
        View ranking = open(main.get()).findViewById(R.id.view_top_block);
        assertTrue(EventBus.getDefault().isRegistered(ranking));
        main.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(ranking));
        clock.interrupt();
    }

    /** Opens TOP榜 and waits for its overview and brand ranking; returns the page. */
    private static View open(MainActivity main) {
        View page = Cockpit.open(main, 2);
        RecyclerView brands = page.findViewById(R.id.rv_top_category_bu_br);
        SignedIn.await(() -> brands.getAdapter().getItemCount() > 0 && !Cockpit.text(page, R.id.tv_pay_money_index).isEmpty());
        return page;
    }

    /** The change of each brand of 空调/挂式空调 against the day before, in ranking order. */
    private static List<String> brandChanges(LocalDate today, boolean amount) {
        // in the order the records list the category's goods, as the ranking keeps for equal values
        List<String> codes = new ArrayList<>();
        for (DataStore.Goods g : Cockpit.data().goods("", "D01", "C011")) {
            if (!codes.contains(g.brandCd) && Cockpit.sales(g.brandCd, "D01", "C011", today, today, amount) > 0) {
                codes.add(g.brandCd);
            }
        }
        codes.sort(Comparator.comparingDouble(b -> -Cockpit.sales(b, "D01", "C011", today, today, amount)));
        List<String> changes = new ArrayList<>();
        for (String b : codes) {
            double now = Cockpit.sales(b, "D01", "C011", today, today, amount);
            double before = Cockpit.sales(b, "D01", "C011", today.minusDays(1), today.minusDays(1), amount);
            changes.add(Cockpit.change(now, before));
        }
        return changes;
    }

    /** Names of the goods of a brand ("" = all), department and category ("" = all), by today's amount. */
    private static List<String> goodsNames(String brandCd, String deptCd, String l2, LocalDate today) {
        List<DataStore.Goods> list = new ArrayList<>(Cockpit.data().goods(brandCd, deptCd, l2));
        DataStore.Period day = new DataStore.Period(today, today);
        list.sort(Comparator.comparingDouble(g -> -Cockpit.data().sum(g.qty, day) * g.price));
        List<String> names = new ArrayList<>();
        for (DataStore.Goods g : list) {
            names.add(g.gdsNm);
        }
        return names;
    }

    private static DataStore.Goods goods(String name) {
        for (DataStore.Goods g : Cockpit.data().records.goods) {
            if (g.gdsNm.equals(name)) {
                return g;
            }
        }
        throw new AssertionError(name);
    }
}
