/*
 * Checks the compete tab's loss analysis page against figures recomputed from the backend records
 * (RECORDS), over a one-day window. The static helpers lostGoods, flows and overview rebuild each
 * card's expected rows from the loss pairs in RECORDS.loss. Each test opens the tab with
 * openLossPage and hands those rows to awaitShown, together with a reader of the shown texts:
 * shownRows for the cards on the page, rows for the lists of opened activities.
 * SignedIn.movingClock is set up as a rule around every test. One test makes the backend fail a
 * detail reply and then switches to the offline channel, where the page shows its no-data view.
 */
package com.mivaro.snwishdom.home.module.compete;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.LossAnalysisFragment;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.DataStore.Goods;
import stubs.backend.DataStore.Loss;

import static com.mivaro.snwisdom.SignedIn.popup;
import static com.mivaro.snwishdom.home.module.compete.CompeteScreens.*;
import static org.junit.Assert.assertEquals;

/**
 * The loss analysis page of the compete tab: the own goods' visitors flowing to competitor goods
 * (the records' loss pairs) for the own brand's category and period, its overview, lost-goods and
 * customer-flow cards with their sorts, and the lists, detail and trend they open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LossAnalysisTest {

    /**
     * The one-day window that uv sums over; the overview and both cards are computed for it.
     */
    private static final LocalDate[] DAY = lastDays(1);
    @Rule
    public final TestRule clock = SignedIn.movingClock();

    /**
     * The visitors of one own goods is the sum of its daily uv values over DAY.
     */
    static double uv(Goods g) {
        return sum(g.uv, DAY);
    }

    /**
     * Returns every loss pair whose source is this goods, in record order, or an empty list when
     * it has none.
     */
    static List<Loss> losses(Goods g) {
        List<Loss> list = new ArrayList<>();
        for (Loss l : RECORDS.loss) {
            if (l.gdsCd.equals(g.gdsCd)) {
                list.add(l);
            }
        }
        return list;
    }

    /** The own goods of the category that lose visitors, by a sort of the lost-goods card: name and value. */
    static List<String> lostGoods(String sort, int count) {
        // A LinkedHashMap keeps the goods in their listed order before byValue ranks them.
        Map<String, Double> values = new LinkedHashMap<>();
        for (Goods g : goods("B001", "D01", "C011")) {
            double lost = 0;
            double amount = 0;
            for (Loss l : losses(g)) {
                // Lost visitors add up uv × uvShare per pair: with uv 200 and shares 0.1 and 0.05,
                // lost is 20 + 10 = 30.
                lost += uv(g) * l.uvShare;
                // The lost amount prices each share by the target goods: 20 lost visitors ×
                // orderRate 0.1 × price 50 add 100.
                amount += uv(g) * l.uvShare * goods(l.toGdsCd).orderRate * goods(l.toGdsCd).price;
            }
            // Any sort label other than the three named ones falls through to lost × cartRate.
            double v = sort.equals("流失金额") ? amount : sort.equals("流向竞品客户数") ? lost
                    : sort.equals("流向竞品率") ? lost / uv(g) : lost * g.cartRate;
            // Goods without loss pairs get no row, even though a value was computed for them.
            if (!losses(g).isEmpty()) {
                values.put(g.gdsCd, v);
            }
        }
        List<String> rows = new ArrayList<>();
        for (String c : byValue(new ArrayList<>(values.keySet()), values::get)) {
            double v = values.get(c);
            // Amounts go through money and rates through percent with one decimal; counts are
            // rounded to whole numbers.
            rows.add(goods(c).gdsNm + " " + (sort.equals("流失金额") ? money(v) : sort.equals("流向竞品率")
                    ? percent(v, 1) : String.valueOf(Math.round(v))));
        }
        // Returns fewer than count rows when fewer goods lose visitors.
        return rows.subList(0, Math.min(count, rows.size()));
    }

    /** The competitor goods the visitors of the given own goods flow to, by a sort: name, value, brand. */
    static List<String> flows(List<Goods> from, String sort, int count) {
        // merge adds up the flows of several own goods into the same competitor: 10 and 5 visitors
        // to one target give 15.
        Map<String, Double> flow = new LinkedHashMap<>();
        for (Goods g : from) {
            for (Loss l : losses(g)) {
                flow.merge(l.toGdsCd, uv(g) * l.uvShare, Double::sum);
            }
        }
        // For 成交订单数 the ranking key is flow × the target's orderRate; every other sort ranks by
        // the raw flow.
        List<String> codes = byValue(new ArrayList<>(flow.keySet()),
                c -> sort.equals("成交订单数") ? flow.get(c) * goods(c).orderRate : flow.get(c));
        List<String> rows = new ArrayList<>();
        for (String c : codes.subList(0, Math.min(count, codes.size()))) {
            // The same value is recomputed for display and rounded, so the shown number matches
            // the ranking key.
            double v = sort.equals("成交订单数") ? flow.get(c) * goods(c).orderRate : flow.get(c);
            // A row reads goods name, value and brand name, separated by single spaces, as
            // shownRows joins them.
            rows.add(goods(c).gdsNm + " " + Math.round(v) + " " + name(goods(c).brandCd));
        }
        return rows;
    }

    /** What the overview card shows, in its order. */
    static List<String> overview() {
        // The sums run over the same own goods as lostGoods, so the lost and amount totals equal
        // the sums of that card's values.
        double uv = 0;
        double cart = 0;
        double order = 0;
        double lost = 0;
        double amount = 0;
        for (Goods g : goods("B001", "D01", "C011")) {
            uv += uv(g);
            cart += uv(g) * g.cartRate;
            order += uv(g) * g.orderRate;
            for (Loss l : losses(g)) {
                lost += uv(g) * l.uvShare;
                amount += uv(g) * l.uvShare * goods(l.toGdsCd).orderRate * goods(l.toGdsCd).price;
            }
        }
        // The order follows the ids read in cardsAndTheirSorts: visitors, cart count, order/cart
        // rate, orders, order/visitor rate, lost visitors, lost/visitor rate, lost amount.
        return Arrays.asList(String.valueOf(Math.round(uv)), String.valueOf(Math.round(cart)), percent(order, cart),
                String.valueOf(Math.round(order)), percent(order, uv), String.valueOf(Math.round(lost)), percent(lost, uv),
                money(amount));
    }

    /**
     * Selects the 流失分析 tab of the compete tab layout, then returns the view of the loss fragment
     * that shows.
     */
    static View openLossPage(MainActivity main) {
        tap(page(main, CompeteFragment.class).getView().findViewById(R.id.compete_tab_layout), "流失分析");
        return page(main, LossAnalysisFragment.class).getView();
    }

    /**
     * Checks the overview, the lost-goods card and the customer-flow card, each before and after
     * changing its sort.
     */
    @Test
    public void cardsAndTheirSorts() throws Exception {
        MainActivity main = openTab();
        View page = openLossPage(main);
        awaitShown(overview(), () -> texts(page, R.id.tv_goods_visitors_num, R.id.tv_add_customers_num, R.id.tv_purchase_rate,
                R.id.tv_subscribers_num, R.id.tv_order_rate, R.id.tv_flowing_customers_num, R.id.tv_flow_rate, R.id.tv_loss_amount));

        RecyclerView cards = page.findViewById(R.id.rv_compete_analysis);
        awaitShown(lostGoods("流失金额", 5), () -> shownRows(cards, R.id.tv_see_more, R.id.tv_brand_name, R.id.tv_value));
        // The lost-goods card's header shows its see-all link and the current sort label.
        assertEquals(Arrays.asList("查看全部", "流失金额"), texts(cards, R.id.tv_see_more, R.id.tv_customers_type_name));
        // Tapping the sort label opens a popup that holds the other sorts.
        tap(cards, "流失金额");
        tap(popup(), "流向竞品客户数");
        awaitShown(lostGoods("流向竞品客户数", 5), () -> shownRows(cards, R.id.tv_see_more, R.id.tv_brand_name, R.id.tv_value));

        // The customer-flow card is told apart from the lost-goods card by its tv_more view, not
        // tv_see_more.
        List<Goods> own = goods("B001", "D01", "C011");
        awaitShown(flows(own, "访客指数", 5), () -> shownRows(cards, R.id.tv_more, R.id.tv_brand_name, R.id.tv_num, R.id.tv_brand));
        tap(cards, "访客指数");
        tap(popup(), "成交订单数");
        awaitShown(flows(own, "成交订单数", 5), () -> shownRows(cards, R.id.tv_more, R.id.tv_brand_name, R.id.tv_num, R.id.tv_brand));
    }

    /** The rows of the card holding the view with the given id (its "more" view), as shown. */
    static List<String> shownRows(RecyclerView cards, int cardView, int... ids) {
        // The id must lie inside cards, since climbing stops only at a direct child of cards,
        // which is the card item.
        View v = cards.findViewById(cardView);
        while (v.getParent() != cards) {
            v = (View) v.getParent();
        }
        // Reads only the rank list inside that card, so both cards' rows can share view ids.
        return rows((RecyclerView) v.findViewById(R.id.rv_rank), ids);
    }

    /**
     * Follows the lost-goods card into its full list, then a row's loss detail and trend, and the
     * customer-flow card's full list.
     */
    @Test
    public void moreListsDetailAndTrend() throws Exception {
        MainActivity main = openTab();
        View page = openLossPage(main);
        RecyclerView cards = page.findViewById(R.id.rv_compete_analysis);
        awaitShown(lostGoods("流失金额", 5), () -> shownRows(cards, R.id.tv_see_more, R.id.tv_brand_name, R.id.tv_value));

        cards.findViewById(R.id.tv_see_more).performClick();
        // The full list holds up to ten rows where the card holds five.
        Activity goodsRank = open(main).get();
        RecyclerView list = goodsRank.findViewById(R.id.rv_more);
        awaitShown(lostGoods("流失金额", 10), () -> rows(list, R.id.tv_brand_name, R.id.tv_value));
        tap(goodsRank.findViewById(R.id.lin_customers_type), "流失金额");
        tap(popup(), "流向竞品率");
        awaitShown(lostGoods("流向竞品率", 10), () -> rows(list, R.id.tv_brand_name, R.id.tv_value));

        // a row's menu: where its visitors went, and its trend
        String first = lostGoods("流向竞品率", 1).get(0);
        // Matching on the name plus a space keeps a name that is a prefix of another from matching
        // the wrong goods.
        Goods goods = goods("B001", "D01", "C011").stream().filter(g -> first.startsWith(g.gdsNm + " ")).findFirst().get();
        // The menu of the list's first row is the goods named by first, since the list is now
        // sorted by 流向竞品率.
        tapNth(list, R.id.iv_more, 0);
        tap(popup(), "顾客流失详情");
        Activity detail = open(goodsRank).get();
        awaitShown(flows(Arrays.asList(goods), "访客指数", 10), () -> rows(detail.findViewById(R.id.rv_more),
                R.id.tv_brand_name, R.id.tv_num, R.id.tv_brand));
        tapNth(list, R.id.iv_more, 0);
        tap(popup(), "趋势");
        Activity trend = open(goodsRank).get();
        // The trend screen's name and value, joined by a space, must equal the list row's text.
        assertEquals(Arrays.asList("商品流失趋势", first), Arrays.asList(
                ((TextView) trend.findViewById(R.id.tv_title)).getText().toString(),
                ((TextView) trend.findViewById(R.id.tv_name)).getText() + " "
                        + ((TextView) trend.findViewById(R.id.tv_target_value)).getText()));

        // The customer-flow card's more link opens the flows of all the own goods, not one goods.
        cards.findViewById(R.id.tv_more).performClick();
        Activity customers = open(main).get();
        awaitShown(flows(goods("B001", "D01", "C011"), "访客指数", 10), () -> rows(customers.findViewById(R.id.rv_more),
                R.id.tv_brand_name, R.id.tv_num, R.id.tv_brand));
    }

    @Test
    public void offlineChannelAndAFailedDetail() throws Exception {
        BackendServer.start();
        // The backend is set to fail the detail request, so the first detail screen shows its
        // error view.
        BackendServer.configure("compete.fail", "detail");
        MainActivity main = openTab();
        View page = openLossPage(main);
        RecyclerView cards = page.findViewById(R.id.rv_compete_analysis);
        awaitShown(lostGoods("流失金额", 5), () -> shownRows(cards, R.id.tv_see_more, R.id.tv_brand_name, R.id.tv_value));

        // a failed reply: the detail's error view; tapping it loads the detail
        tapNth(cards, R.id.iv_more, 0);
        tap(popup(), "顾客流失详情");
        Activity detail = open(main).get();
        View error = detail.findViewById(R.id.fl_error);
        SignedIn.await(error::isShown);
        error.performClick();
        // The card keeps its default sort 流失金额, so the first row is picked by amount here.
        String first = lostGoods("流失金额", 1).get(0);
        Goods goods = goods("B001", "D01", "C011").stream().filter(g -> first.startsWith(g.gdsNm + " ")).findFirst().get();
        awaitShown(flows(Arrays.asList(goods), "访客指数", 10), () -> rows(detail.findViewById(R.id.rv_more),
                R.id.tv_brand_name, R.id.tv_num, R.id.tv_brand));

        // the offline channel: the page says it has no loss data there
        View drawer = openDrawer(main, page);
        pick(drawer, "线下门店");
        drawer.findViewById(R.id.btn_drawer_confirm).performClick();
        tapNth(page, R.id.lin_date, 0);
        tap(popup(), "近7天");
        SignedIn.await(() -> page.findViewById(R.id.ll_no_data).isShown());
        assertEquals("当前渠道暂无流失数据", ((TextView) page.findViewById(R.id.tv_no_data)).getText().toString());
    }
}
