/*
 * Opens stock analysis through AnalysisScreens and checks its rank, indicator, search, forecast
 * and error screens against values worked out here from BackendServer.data(). openRank fills the
 * data field that stock, ranked and state read, so each test that uses them calls it first. The
 * last test needs only the main screen and does not call it. Lists are read as their visible texts
 * after awaiting them, since replies arrive asynchronously; the tall h4000dp screen lets a list
 * lay out every row of a page. nextPageFailsOnce and the error tests replace one route, then
 * re-register StockTrafficRoutes or DataRoutes to restore it.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui.StockAnalysisActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui.StockAnalysisForecastActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui.StockAnalysisForecastDetailActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui.StockAnalysisIndexActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui.StockSearchActivity;
import com.mivaro.snwishdom.home.module.analysis.AnalysisScreens;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;

import stubs.backend.BackendServer;
import stubs.backend.DataRoutes;
import stubs.backend.DataStore;
import stubs.backend.DataStore.Goods;
import stubs.backend.DataStore.Stock;
import stubs.backend.StockTrafficRoutes;

import static com.mivaro.snwisdom.SignedIn.popup;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.realTime;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.row;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.started;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.tap;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.texts;
import static com.mivaro.snwisdom.SignedIn.await;
import static org.junit.Assert.assertEquals;

/**
 * Stock analysis from the analysis tab, for the account that sees AnalysisScreens.BRANDS: what each
 * screen shows is worked out here from the records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class StockAnalysisTest {

    @Rule
    public final TestRule screens = AnalysisScreens.screens();

    /**
     * BackendServer's data, set by openRank after the screen opens; it is null before that.
     */
    private DataStore data;

    private StockAnalysisActivity openRank() throws Exception {
        StockAnalysisActivity screen = AnalysisScreens.open(R.id.tv_inventory_analysis, StockAnalysisActivity.class);
        data = BackendServer.data();
        return screen;
    }

    /**
     * Stock of a goods summed over every place data.stock lists; 0 when it lists none.
     */
    private int stock(Goods g) {
        int total = 0;
        for (Stock s : data.stock(g.gdsCd)) {
            total += s.stockNum;
        }
        return total;
    }

    /** The brand's goods of the category with stock, highest value first (then by code). */
    private List<Goods> ranked(String brand, String category, ToDoubleFunction<Goods> value) {
        List<Goods> list = new ArrayList<>();
        // Candidates are the brand's goods of the category, with the department passed as an empty
        // string; goods without stock anywhere are dropped.
        for (Goods g : data.goods(brand, "", category)) {
            if (stock(g) > 0) {
                list.add(g);
            }
        }
        // Sorts by value, highest first, with ties by ascending code. Values 5, 9 and 9 for codes
        // G3, G2 and G1 give the order G1, G2, G3.
        list.sort(Comparator.comparingDouble(value).reversed().thenComparing(g -> g.gdsCd));
        return list;
    }

    private static List<String> names(List<Goods> goods) {
        List<String> list = new ArrayList<>();
        for (Goods g : goods) {
            list.add(g.gdsNm);
        }
        return list;
    }

    private void assertRows(View screen, List<Goods> goods, ToDoubleFunction<Goods> value, String format) {
        List<String> values = new ArrayList<>();
        for (Goods g : goods) {
            values.add(String.format(format, value.applyAsDouble(g)));
        }
        // Waits until the shown names match the goods in order, and only then compares the
        // indicator texts. With "%.0f", a value of 1234.0 reads "1234".
        await(() -> names(goods).equals(texts(screen, R.id.tv_top_stock_goods_name)));
        assertEquals(values, texts(screen, R.id.tv_top_stock_num));
    }

    /** A place's state: EMPTY without stock, LESS under n days of its share of the last n days' sales, MORE over 3n. */
    private String state(Goods g, Stock s, int n) {
        // Daily sale per place is the last n days' sales divided by n and by the goods' place
        // count, so each place gets an even share. For example, 14 sold in 7 days over 2 places
        // gives 1 a day. A stock of 5 then lasts 5 days (LESS), 25 lasts 25, over 21 (MORE), and
        // 10 is NORMAL.
        double daily = data.sum(g.qty, data.period("L" + n + "D", "", "")) / n / data.stock(g.gdsCd).size();
        double days = s.stockNum / daily;
        // Zero stock is tested first, so its 0/0 never decides. With stock but no sales, daily is
        // 0 and days is infinite, so the state is MORE.
        return s.stockNum == 0 ? "EMPTY" : days < n ? "LESS" : days > 3 * n ? "MORE" : "NORMAL";
    }

    /** Scrolls to the list's end while its endpoint replies with a failure, then again once it is served. */
    private static void nextPageFailsOnce(View screen, int list, String endpoint) {
        // Every request to the endpoint now gets an E500 failure reply until the routes are
        // registered again.
        BackendServer.route(endpoint, true, req -> BackendServer.Replies.fail("E500", "系统繁忙"));
        ((RecyclerView) screen.findViewById(list)).smoothScrollBy(0, 400);
        // The load-more footer shows its failure text once the failed page reply is handled.
        await(() -> texts(screen, R.id.load_more).contains("加载失败，请重试"));
        // Restores the normal routes before scrolling again, so the retried page is served.
        StockTrafficRoutes.register();
        ((RecyclerView) screen.findViewById(list)).smoothScrollBy(0, 400);
    }

    @Test
    public void rankFollowsFilterPeriodIndicatorAndPages() throws Exception {
        View screen = openRank().getWindow().getDecorView();
        // Real time, 实物库存: the first brand's first category, most stock first, ten goods a page.
        List<Goods> goods = ranked("B005", "C051", g -> stock(g));
        // Only the first page of ten shows before scrolling.
        assertRows(screen, goods.subList(0, 10), g -> stock(g), "%.0f");
        assertEquals(Arrays.asList(realTime()), texts(screen, R.id.tv_date_filter));
        // Scrolling on at the end brings the second page, asked for again after a failed reply.
        nextPageFailsOnce(screen, R.id.rv_top_stock, StockTrafficRoutes.ANALYSIS + "queryStockRank");
        // After the retry the whole ranked list shows, both pages.
        assertRows(screen, goods, g -> stock(g), "%.0f");

        // 易购可用库存: the Yigou channel's share of the stock.
        double yigou = data.records.channelShares.get("B005").get("ONYIGOU");
        screen.findViewById(R.id.lin_top_block_filter_bu_br).performClick();
        tap(popup(), "易购可用库存");
        // Rounded to whole units, so both the ranking and the shown values use the rounded share;
        // for example, stock 37 at share 0.3 gives 11.
        ToDoubleFunction<Goods> yigouStock = g -> Math.round(stock(g) * yigou);
        assertRows(screen, ranked("B005", "C051", yigouStock).subList(0, 10), yigouStock, "%.0f");

        // 近1天: days the stock lasts at the last day's sales.
        screen.findViewById(R.id.lin_date_filter).performClick();
        tap(popup(), "近1天");
        // Stock divided by the last day's sales; 30 in stock with 4 sold gives 7.5.
        ToDoubleFunction<Goods> turnover = g -> stock(g) / data.sum(g.qty, data.period("L1D", "", ""));
        assertRows(screen, ranked("B005", "C051", turnover).subList(0, 10), turnover, "%.1f");
        // The indicator label follows the change of period.
        assertEquals(Arrays.asList("库存周转天数"), texts(screen, R.id.tv_top_block_choose_bu_br));

        // Another brand and category.
        screen.findViewById(R.id.lin_brand_filter).performClick();
        // The brand is tapped first, then one of its categories in the same popup.
        tap(popup(), "晨光电器");
        tap(popup(), "空调-挂式空调");
        // The list is compared whole, with no page fetched by scrolling, so B001's C011 goods have
        // to fit in one page.
        assertRows(screen, ranked("B001", "C011", turnover), turnover, "%.1f");
        assertEquals(Arrays.asList("晨光电器-空调-挂式空调"), texts(screen, R.id.tv_brand_filter));
    }

    @Test
    public void indicatorsOfAGoodsByPeriodAndAnotherGoodsFromTheSearch() throws Exception {
        StockAnalysisActivity stock = openRank();
        View rank = stock.getWindow().getDecorView();
        // The goods first in the real-time rank by stock.
        Goods top = ranked("B005", "C051", g -> stock(g)).get(0);
        // Waiting for a full page makes sure the top goods' row exists before row() looks it up.
        await(() -> texts(rank, R.id.tv_top_stock_goods_name).size() == 10);
        row(rank, top.gdsNm).findViewById(R.id.tv_index).performClick();
        StockAnalysisIndexActivity index = started(stock, StockAnalysisIndexActivity.class);
        View screen = index.getWindow().getDecorView();
        await(() -> texts(screen, R.id.tv_tag_core_item).size() == 2);
        assertEquals(Arrays.asList(top.gdsNm), texts(screen, R.id.tv_index_goods_name));
        assertEquals(Arrays.asList(realTime()), texts(screen, R.id.tv_date_filter));
        assertEquals(Arrays.asList("实物库存", "易购可用库存"), texts(screen, R.id.tv_tag_core_item));
        // The Yigou stock is rounded as on the rank screen.
        assertEquals(Arrays.asList(String.valueOf(stock(top)),
                String.valueOf(Math.round(stock(top) * data.records.channelShares.get("B005").get("ONYIGOU")))),
                texts(screen, R.id.tv_value_core_item));

        // 近1天: turnover days, share of places short for 7 days, share of days without sales.
        screen.findViewById(R.id.lin_date_filter).performClick();
        tap(popup(), "近1天");
        // A past period shows three indicators, so their count marks the arrival of the new reply.
        await(() -> texts(screen, R.id.tv_tag_core_item).size() == 3);
        assertEquals(Arrays.asList("库存周转天数", "缺货率", "三无商品占比"), texts(screen, R.id.tv_tag_core_item));
        double sold = data.sum(top.qty, data.period("L1D", "", ""));
        int shortPlaces = 0;
        for (Stock s : data.stock(top.gdsCd)) {
            // A place counts as short when its state with n = 7 is EMPTY or LESS.
            shortPlaces += state(top, s, 7).matches("EMPTY|LESS") ? 1 : 0;
        }
        // Turnover is stock over one day's sales, and short places are a percentage of all places.
        // The share of days without sales can only be 100% or 0%, since the period has one day.
        assertEquals(Arrays.asList(String.format("%.1f", stock(top) / sold),
                String.format("%.2f%%", 100.0 * shortPlaces / data.stock(top.gdsCd).size()), sold == 0 ? "100.00%" : "0.00%"),
                texts(screen, R.id.tv_value_core_item));

        // Another goods of the brand's department, found by a part of its name.
        screen.findViewById(R.id.tv_index_goods_change).performClick();
        StockSearchActivity search = started(index, StockSearchActivity.class);
        EditText key = search.findViewById(R.id.ed_base_search);
        key.setText("洗烘");
        // IME_ACTION_SEARCH starts the search as the keyboard's search key would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> found = new ArrayList<>();
        // Expected results are B005's D05 goods whose names contain the key, in data order.
        for (Goods g : data.goods("B005", "D05", "")) {
            if (g.gdsNm.contains("洗烘")) {
                found.add(g.gdsNm);
            }
        }
        View results = search.getWindow().getDecorView();
        await(() -> found.equals(texts(results, R.id.tv_goods_name)));
        // Looks the first result up again to get its Goods record.
        Goods other = data.goods("B005", "D05", "").stream().filter(g -> g.gdsNm.equals(found.get(0))).findFirst().get();
        tap(results, other.gdsNm);
        View next = started(search, StockAnalysisIndexActivity.class).getWindow().getDecorView();
        await(() -> texts(next, R.id.tv_tag_core_item).size() == 3);
        assertEquals(Arrays.asList(other.gdsNm), texts(next, R.id.tv_index_goods_name));
        // The new index screen keeps the 近1天 period chosen before the search.
        assertEquals(Arrays.asList("近1天"), texts(next, R.id.tv_date_filter));
        assertEquals(String.format("%.1f", stock(other) / data.sum(other.qty, data.period("L1D", "", ""))),
                texts(next, R.id.tv_value_core_item).get(0));
    }

    @Test
    public void forecastBySevenAndTwentyEightDaysAndStockByPlace() throws Exception {
        StockAnalysisActivity stock = openRank();
        View rank = stock.getWindow().getDecorView();
        // The forecast link shows for past days.
        rank.findViewById(R.id.lin_date_filter).performClick();
        // The forecast link shows only for past periods, so 近1天 is chosen first.
        tap(popup(), "近1天");
        Goods goods = data.goods("G0501");
        // G0501 has to appear in the rank after the change before its row can be tapped.
        await(() -> texts(rank, R.id.tv_top_stock_goods_name).contains(goods.gdsNm));
        row(rank, goods.gdsNm).findViewById(R.id.tv_forecast).performClick();
        StockAnalysisForecastActivity forecast = started(stock, StockAnalysisForecastActivity.class);
        View screen = forecast.getWindow().getDecorView();
        for (int n : new int[]{7, 28}) {
            // The first pass reads the default seven-day view; only the 28-day pass needs the
            // button.
            if (n == 28) {
                screen.findViewById(R.id.btn_twenty_eight).performClick();
            }
            List<String> stockNums = new ArrayList<>();
            // Stock per state, in the screen's row order, summed over the places in that state.
            for (String state : new String[]{"EMPTY", "LESS", "NORMAL", "MORE"}) {
                int sum = 0;
                for (Stock s : data.stock(goods.gdsCd)) {
                    sum += state.equals(state(goods, s, n)) ? s.stockNum : 0;
                }
                stockNums.add(String.valueOf(sum));
            }
            await(() -> stockNums.equals(texts(screen, R.id.tv_forecast_item_stockNum)));
            assertEquals(Arrays.asList("无货", "缺货", "正常", "积压"), texts(screen, R.id.tv_forecast_item_state));
        }

        // The places short of stock for 28 days, ten a page.
        tap(screen, "缺货");
        View places = started(forecast, StockAnalysisForecastDetailActivity.class).getWindow().getDecorView();
        List<String> rows = new ArrayList<>();
        List<String> sales = new ArrayList<>();
        for (Stock s : data.stock(goods.gdsCd)) {
            if ("LESS".equals(state(goods, s, 28))) {
                rows.add(s.placeCd + " " + data.place(s.placeCd).placeNm + "【缺货】");
                // Each place's sales are the goods' 28-day total split evenly over its places and
                // rounded, so every row shows the same figure.
                sales.add("近28天销量：" + Math.round(data.sum(goods.qty, data.period("L28D", "", "")) / data.stock(goods.gdsCd).size()));
            }
        }
        await(() -> rows.subList(0, 10).equals(texts(places, R.id.tv_placeNm)));
        assertEquals(sales.subList(0, 10), texts(places, R.id.tv_SaleQty));
        // The count text ends with the number of short places followed by ")".
        assertEquals(rows.size() + ")", ((TextView) places.findViewById(R.id.tv_stock_forecast_detail)).getText().toString());
        // The second page fails once, then the retry brings every short place.
        nextPageFailsOnce(places, R.id.recycle_list_view, StockTrafficRoutes.LOAD + "singleStockForecastDt/query");
        await(() -> rows.equals(texts(places, R.id.tv_placeNm)));
    }

    @Test
    public void noStockShowsNoDataAndAFailedReplyAnErrorToRetry() throws Exception {
        View screen = openRank().getWindow().getDecorView();
        await(() -> texts(screen, R.id.tv_top_stock_goods_name).size() == 10);
        // The newly listed goods' category holds no stock.
        screen.findViewById(R.id.lin_brand_filter).performClick();
        tap(popup(), "洗衣机-波轮洗衣机");
        await(() -> screen.findViewById(R.id.fl_not_more).isShown());
        // fl_not_more and tv_empty report the empty rank.
        assertEquals(Arrays.asList("暂无库存数据"), texts(screen, R.id.tv_empty));

        // The rank is not served: the error view; served again, a tap on it loads the rank.
        BackendServer.route(StockTrafficRoutes.ANALYSIS + "queryStockRank", true, req -> null);
        screen.findViewById(R.id.lin_date_filter).performClick();
        tap(popup(), "近1天");
        await(() -> screen.findViewById(R.id.fl_error).isShown());
        assertEquals(Arrays.asList("网络异常，请稍后重试"), texts(screen, R.id.tv_error));
        // Routes are restored before the error view is tapped, so the retry is served.
        StockTrafficRoutes.register();
        screen.findViewById(R.id.fl_error).performClick();
        await(() -> texts(screen, R.id.tv_top_stock_goods_name).size() == 10);
    }

    @Test
    public void brandFilterWaitsForTheAuthorityAndABrandWithoutCategoriesHasNoDataRight() throws Exception {
        MainActivity main = AnalysisScreens.analysisTab(AnalysisScreens.BRANDS);
        // The authority is not served: the error view; the brand filter, whose picker comes with it, opens nothing.
        BackendServer.route(DataRoutes.COREDATA + "authorityInfoEx", true, req -> null);
        main.findViewById(R.id.tv_inventory_analysis).performClick();
        View screen = started(main, StockAnalysisActivity.class).getWindow().getDecorView();
        await(() -> screen.findViewById(R.id.fl_error).isShown());
        // No picker is expected to open here.
        screen.findViewById(R.id.lin_brand_filter).performClick();
        // Its first brand granted without a department/category: no data right, as without brands.
        AnalysisScreens.grantBrandWithoutCategories();
        // Retrying from the error view now reads the B005-only authority.
        screen.findViewById(R.id.fl_error).performClick();
        await(() -> texts(screen, R.id.tv_error).contains("暂无数据权限"));
        // Puts DataRoutes' handlers back for later tests.
        DataRoutes.register();
    }
}
