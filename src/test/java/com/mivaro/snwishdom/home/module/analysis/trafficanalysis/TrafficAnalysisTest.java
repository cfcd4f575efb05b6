/*
 * Drives the traffic analysis screens under Robolectric and checks each figure they show against
 * values recomputed from the stub back end's records. The screen is opened first, and then
 * BackendServer.data() is read into the shared data field that every uv, pv and flow helper reads,
 * so expectations can only be computed after a screen is open. Expected tables come from flows,
 * which flattens sources or destinations with their sub-flows into three parallel columns, and
 * from assertRank, which sorts goods by a value. assertRows and await poll the views until they
 * match. Filters change through the date popup and the filter drawer, and failures are staged by
 * rerouting a back-end query.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui.TrafficAnalysisActivity;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui.TrafficSearchActivity;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui.TrafficSourceWhereaboutsActivity;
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
import stubs.backend.DataStore;
import stubs.backend.DataStore.Flow;
import stubs.backend.DataStore.Goods;
import stubs.backend.DataStore.Loss;
import stubs.backend.StockTrafficRoutes;

import static com.mivaro.snwisdom.SignedIn.popup;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.realTime;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.row;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.started;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.tap;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.texts;
import static com.mivaro.snwisdom.SignedIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Traffic analysis from the analysis tab, for the account that sees AnalysisScreens.BRANDS: what each
 * screen shows is worked out here from the records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class TrafficAnalysisTest {

    /**
     * Wraps every test in this class in the rule that AnalysisScreens supplies.
     */
    @Rule
    public final TestRule screens = AnalysisScreens.screens();

    /**
     * Stub records, set by open() or directly in the flow-list test. Every uv helper dereferences
     * it, so calling one before a screen is opened throws a NullPointerException.
     */
    private DataStore data;

    private TrafficAnalysisActivity open() throws Exception {
        // The screen is opened before the records are read, so data reflects the back end as it
        // stands once the screen exists.
        TrafficAnalysisActivity screen = AnalysisScreens.open(R.id.tv_traffic_analysis, TrafficAnalysisActivity.class);
        data = BackendServer.data();
        return screen;
    }

    /** The tab's page that holds the view with this id. */
    private static View page(Activity screen, int id) {
        ViewGroup pager = screen.findViewById(R.id.vp_list);
        // Checks the pager's children in order and returns the first whose subtree holds the id,
        // so an id present on two pages resolves to the earlier one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test instead of returning null when no child page currently holds the id.
        throw new AssertionError("no page with " + id);
    }

    private double uv(Goods g, String timeType) {
        // Sums the goods' visitor series over the period that data.period builds for timeType (RT,
        // L1D, L7D), with its two other arguments empty.
        return data.sum(g.uv, data.period(timeType, "", ""));
    }

    private double uv(String brand, String category, String timeType) {
        double total = 0;
        // Adds up visitors for every goods of the brand and category, with the department argument
        // left empty in the query.
        for (Goods g : data.goods(brand, "", category)) {
            total += uv(g, timeType);
        }
        return total;
    }

    private static String percent(double share) {
        // Formats a fraction with two decimals and the JVM's default locale, e.g. 0.1234 becomes
        // 12.34%.
        return String.format("%.2f%%", share * 100);
    }

    /** Names, visitors and shares of the flows for uv visitors, each followed by its sub-flows. */
    private static List<List<String>> flows(List<Flow> flows, double uv) {
        // Column 0 holds names, 1 holds rounded visitor counts and 2 holds percentages. Row k of
        // the table is element k of each column.
        List<List<String>> columns = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Flow f : flows) {
            columns.get(0).add(f.fromOrToNm);
            // A flow's visitors are its share of the parent's visitors, rounded half up, e.g. uv
            // 1000 with share 0.253 gives 253.
            columns.get(1).add(String.valueOf(Math.round(uv * f.share)));
            columns.get(2).add(percent(f.share));
            // A null subList marks a leaf. Otherwise the sub-flows follow their parent directly,
            // depth first, with uv scaled by the parent's share, e.g. 1000 visitors, parent 0.4,
            // child 0.5 gives 200 while the child's percent still shows 50.00%.
            if (f.subList != null) {
                List<List<String>> sub = flows(f.subList, uv * f.share);
                // Appends each sub-column to the matching column, keeping the three lists the same
                // length.
                for (int i = 0; i < 3; i++) {
                    columns.get(i).addAll(sub.get(i));
                }
            }
        }
        return columns;
    }

    private static void assertRows(View page, List<List<String>> rows, int name, int num, int proportion) {
        // All three columns are compared at once inside the poll. It passes only when every name,
        // number and proportion shown matches in order and count.
        await(() -> rows.equals(Arrays.asList(texts(page, name), texts(page, num), texts(page, proportion))));
    }

    /**
     * Opens the filter drawer from a tab's filter icon. Robolectric draws no frames, so the drawer's
     * slide is computed here as each frame would.
     */
    private static DrawerLayout drawer(Activity screen, View page) {
        // The click only starts the drawer's slide. The poll below drives it to the end.
        page.findViewById(R.id.ll_icon_filter).performClick();
        DrawerLayout drawer = screen.findViewById(R.id.drawer);
        await(() -> {
            // computeScroll advances the drawer's settle by one step. Calling it on each poll
            // moves the drawer until isDrawerOpen reports the end-side drawer fully open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.END);
        });
        return drawer;
    }

    /** The overview's sources (one until opened in full) and destinations for uv visitors. */
    private void assertOverview(View survey, double uv, int sources) {
        // Only the first `sources` entries are expected, each with its sub-sources. The list
        // starts collapsed to one source until 展开全部 is tapped.
        assertRows(survey, flows(data.records.trafficSources.subList(0, sources), uv),
                R.id.tv_source_name, R.id.tv_source_num, R.id.tv_source_proportion);
        // Only the visitor column of the flattened destinations is checked, against the first rows
        // of tv_loss_num.
        List<String> destinations = flows(data.records.trafficDestinations, uv).get(1);
        assertEquals(destinations, texts(survey, R.id.tv_loss_num).subList(0, destinations.size()));
    }

    @Test
    public void overviewFollowsDateAndFilterDrawer() throws Exception {
        TrafficAnalysisActivity screen = open();
        View survey = page(screen, R.id.rlv_source);
        // 近1天, the first brand's first category: the first source with its sub-sources.
        assertOverview(survey, uv("B005", "C051", "L1D"), 1);
        tap(survey, "展开全部");
        // Once expanded, every source row is expected, sub-sources included.
        assertOverview(survey, uv("B005", "C051", "L1D"), data.records.trafficSources.size());

        // Changing the period changes only the time type. Brand and category stay B005/C051.
        survey.findViewById(R.id.lin_date_filter).performClick();
        tap(popup(), "近7天");
        assertOverview(survey, uv("B005", "C051", "L7D"), data.records.trafficSources.size());

        // The drawer: another brand, its first category.
        DrawerLayout drawer = drawer(screen, survey);
        tap(drawer, "晨光电器");
        tap(drawer, "确定");
        // Only brand and category change here. The L7D period chosen earlier still applies.
        assertOverview(survey, uv("B001", "C011", "L7D"), data.records.trafficSources.size());
    }

    @Test
    public void goodsRankByIndicatorDateAndPagesOpensTheConversionOfARow() throws Exception {
        TrafficAnalysisActivity screen = open();
        tap(screen.findViewById(R.id.tab_list), "流量榜单");
        View top = page(screen, R.id.rv_top_traffic);
        // Goods of the default brand, department and category. assertRank sorts its own copy.
        List<Goods> goods = data.goods("B005", "D05", "C051");
        // Real time, 浏览量: visitors times the page views each makes (one where the records give none, as
        // compete counts them); ten a page, then the rest.
        ToDoubleFunction<Goods> pv = g -> data.pv(g, data.period("RT", "", ""), "", "");
        // The first load shows ten rows ranked by real-time page views.
        assertRank(top, goods, pv, 10);
        assertEquals(Arrays.asList(realTime()), texts(top, R.id.tv_date_filter));
        ((RecyclerView) top.findViewById(R.id.rv_top_traffic)).smoothScrollBy(0, 400);
        // Scrolling loads the next page. subList(0, 12) in assertRank needs at least twelve goods
        // in this list.
        assertRank(top, goods, pv, 12);

        top.findViewById(R.id.lin_top_block_filter_bu_br).performClick();
        // Switching the indicator to 访客数 ranks by summed real-time visitors instead of page views.
        tap(popup(), "访客数");
        assertRank(top, goods, g -> uv(g, "RT"), 10);

        top.findViewById(R.id.lin_date_filter).performClick();
        tap(popup(), "近7天");
        ToDoubleFunction<Goods> pv7 = g -> data.pv(g, data.period("L7D", "", ""), "", "");
        // After the period change the rank is by page views again. The label below confirms the
        // indicator reverted to 浏览量.
        List<Goods> ranked = assertRank(top, goods, pv7, 10);
        assertEquals(Arrays.asList("浏览量"), texts(top, R.id.tv_top_block_choose_bu_br));

        // A row opens the conversion tab on its goods: visitors, who added to cart or ordered,
        // where they went; no competitor took them (no leave rows).
        Goods picked = ranked.get(1);
        // The second-ranked goods is located by its name among the rows, then its clickable
        // container is tapped.
        row(top, picked.gdsNm).findViewById(R.id.lin_top_traffic).performClick();
        View conversion = page(screen, R.id.rlv_direct_conversion);
        await(() -> texts(conversion, R.id.tv_conversion_goods_name).equals(Arrays.asList(picked.gdsNm)));
        // Conversion figures use one day's visitors (L1D), although the rank was last set to seven
        // days.
        double uv = uv(picked, "L1D");
        assertEquals(Arrays.asList(String.valueOf(Math.round(uv))), texts(conversion, R.id.tv_visitors_num));
        // Cart and order rows are visitors times each rate, rounded, with the rate as percent,
        // e.g. 500 visitors with cartRate 0.06 give 30 and 6.00%.
        assertRows(conversion.findViewById(R.id.rlv_direct_conversion), Arrays.asList(Arrays.asList("加购", "下单"),
                Arrays.asList(String.valueOf(Math.round(uv * picked.cartRate)), String.valueOf(Math.round(uv * picked.orderRate))),
                Arrays.asList(percent(picked.cartRate), percent(picked.orderRate))), R.id.tv_name, R.id.tv_number_visitors, R.id.tv_proportion);
        // Indirect conversion lists the same destination flows as the overview, scaled to this
        // goods' visitors.
        assertRows(conversion.findViewById(R.id.rlv_indirect_conversion), flows(data.records.trafficDestinations, uv),
                R.id.tv_name, R.id.tv_number_visitors, R.id.tv_proportion);
        assertTrue(conversion.findViewById(R.id.leave_no_data).isShown());
    }

    @Test
    public void rankOpenedFromTheFlowListFollowsTheFilterDrawer() throws Exception {
        // The analysis tab's flow list opens the screen on the rank tab.
        TrafficAnalysisActivity screen = AnalysisScreens.open(R.id.layout_flow_list, TrafficAnalysisActivity.class);
        // This path skips open(), so the records are read here, after the screen exists.
        data = BackendServer.data();
        View top = page(screen, R.id.rv_top_traffic);
        ToDoubleFunction<Goods> pv = g -> data.pv(g, data.period("RT", "", ""), "", "");
        // Opened from the flow list, the rank tab starts on real-time page views with ten rows.
        assertRank(top, data.goods("B005", "D05", "C051"), pv, 10);

        // The drawer opened from the rank: another brand, its first category, reloads the rank.
        DrawerLayout drawer = drawer(screen, top);
        tap(drawer, "晨光电器");
        tap(drawer, "确定");
        // The department switches to D01 along with the other brand's category C011.
        assertRank(top, data.goods("B001", "D01", "C011"), pv, 10);
    }

    /** The first rows of the rank of goods by value; returns the whole rank. */
    private static List<Goods> assertRank(View top, List<Goods> goods, ToDoubleFunction<Goods> value, int rows) {
        // Sorts a copy, so the caller's list keeps its order.
        List<Goods> ranked = new ArrayList<>(goods);
        // Highest value first, with equal values ordered by goods code ascending so the expected
        // order is fixed, e.g. two goods at 120 with codes G0002 and G0005 list G0002 first.
        ranked.sort(Comparator.comparingDouble(value).reversed().thenComparing(g -> g.gdsCd));
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (Goods g : ranked.subList(0, rows)) {
            names.add(g.gdsNm);
            // Shown values are whole numbers, rounded half up.
            values.add(String.valueOf(Math.round(value.applyAsDouble(g))));
        }
        // Waits on the names only. The values are then checked once, so they must already be in
        // place when the names match.
        await(() -> names.equals(texts(top, R.id.tv_top_traffic_goods_name)));
        assertEquals(values, texts(top, R.id.tv_top_traffic_num));
        // The whole sorted list is returned so a caller can pick any ranked goods.
        return ranked;
    }

    @Test
    public void conversionOfAnotherGoodsAndItsSourcesAndWhereabouts() throws Exception {
        TrafficAnalysisActivity screen = open();
        // The drawer is opened from the conversion tab's own filter icon after switching to it.
        tap(screen.findViewById(R.id.tab_list), "流量转化");
        View conversion = page(screen, R.id.rlv_direct_conversion);
        // 晨光电器's first category: the goods with most visitors, and the competitor goods its visitors left for.
        DrawerLayout drawer = drawer(screen, conversion);
        tap(drawer, "晨光电器");
        tap(drawer, "确定");
        List<Goods> goods = new ArrayList<>(data.goods("B001", "", "C011"));
        // Sorted by one-day visitors, descending. List.sort is stable, so ties keep record order
        // and goods.get(0) is the earliest of the top.
        goods.sort(Comparator.comparingDouble((Goods g) -> uv(g, "L1D")).reversed());
        assertConversion(conversion, goods.get(0));

        // Another goods of the brand's department, found by a part of its name.
        conversion.findViewById(R.id.tv_conversion_goods_change).performClick();
        // started returns the activity the screen launched.
        TrafficSearchActivity search = started(screen, TrafficSearchActivity.class);
        EditText key = search.findViewById(R.id.ed_base_search);
        key.setText("柜式");
        // The search runs on the IME search action, not on text entry alone.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Goods other = data.goods("G0003");
        // Tapping the result by its name brings the conversion tab back showing that goods, as
        // assertConversion then checks.
        tap(search.getWindow().getDecorView(), other.gdsNm);
        assertConversion(conversion, other);

        // Where its visitors came from (with the sub-sources) and where they went.
        conversion.findViewById(R.id.tv_source_whereabouts).performClick();
        TrafficSourceWhereaboutsActivity fromTo = started(screen, TrafficSourceWhereaboutsActivity.class);
        View view = fromTo.getWindow().getDecorView();
        assertEquals(Arrays.asList(other.gdsNm), texts(view, R.id.tv_conversion_source_goods_name));
        double uv = uv(other, "L1D");
        // Every source is expected with its sub-sources, with no collapsed first state here.
        assertRows(view, flows(data.records.trafficSources, uv), R.id.tv_source_name, R.id.tv_source_num, R.id.tv_source_proportion);
        // Its picture has come (or failed) before the user turns to the whereabouts.
        await(() -> view.findViewById(R.id.iv_conversion_source_goods_pic).getBackground() != null);
        // The whereabouts button switches the same view to destinations, read from the loss
        // columns.
        fromTo.findViewById(R.id.btn_whereabouts).performClick();
        assertRows(view, flows(data.records.trafficDestinations, uv), R.id.tv_loss_name, R.id.tv_loss_num, R.id.tv_loss_proportion);
    }

    private void assertConversion(View conversion, Goods goods) {
        // Waits for the goods name first, because the conversion data loads after the goods
        // changes.
        await(() -> texts(conversion, R.id.tv_conversion_goods_name).equals(Arrays.asList(goods.gdsNm)));
        double uv = uv(goods, "L1D");
        assertEquals(Arrays.asList("商品编码：" + goods.gdsCd), texts(conversion, R.id.tv_conversion_goods_code));
        // Expected leave rows follow record order: each loss record of this goods, as the target
        // goods' name and its visitors, uv times uvShare rounded, e.g. uv 800 with uvShare 0.125
        // gives "name 100".
        List<String> left = new ArrayList<>();
        for (Loss l : data.records.loss) {
            if (l.gdsCd.equals(goods.gdsCd)) {
                left.add(data.goods(l.toGdsCd).gdsNm + " " + Math.round(uv * l.uvShare));
            }
        }
        View leave = conversion.findViewById(R.id.rlv_leave);
        await(() -> {
            List<String> shown = new ArrayList<>();
            // The i-th name is paired with the i-th visitor count. Both columns are read fresh on
            // each poll.
            for (int i = 0; i < texts(leave, R.id.tv_name).size(); i++) {
                shown.add(texts(leave, R.id.tv_name).get(i) + " " + texts(leave, R.id.tv_number_visitors).get(i));
            }
            return left.equals(shown);
        });
    }

    @Test
    public void noBrandGrantedShowsEachTabsTipWithoutItsSpinner() throws Exception {
        // Opens the analysis tab with an empty argument, so the account is granted no brand.
        MainActivity main = AnalysisScreens.analysisTab("");
        main.findViewById(R.id.tv_traffic_analysis).performClick();
        TrafficAnalysisActivity screen = started(main, TrafficAnalysisActivity.class);
        String[] tabs = {"流量概况", "流量榜单", "流量转化"};
        int[] pages = {R.id.rlv_source, R.id.rv_top_traffic, R.id.rlv_direct_conversion};
        // Visits each tab in turn. Its page must show the error tip with the loading view gone,
        // and the tab name labels any failing assertion.
        for (int i = 0; i < tabs.length; i++) {
            tap(screen.findViewById(R.id.tab_list), tabs[i]);
            View page = page(screen, pages[i]);
            await(() -> page.findViewById(R.id.lin_sale_amount_error_tip).isShown());
            assertEquals(tabs[i], View.GONE, page.findViewById(R.id.loading_view).getVisibility());
        }
    }

    @Test
    public void noVisitorsShowNoDataAndAFailedReplyAnErrorToRetry() throws Exception {
        TrafficAnalysisActivity screen = open();
        View survey = page(screen, R.id.rlv_source);
        assertOverview(survey, uv("B005", "C051", "L1D"), 1);
        // The newly listed goods had no visitors: neither sources nor destinations.
        DrawerLayout drawer = drawer(screen, survey);
        // A category whose goods had no visitors, so both lists come back empty.
        tap(drawer, "洗衣机-波轮洗衣机");
        tap(drawer, "确定");
        await(() -> survey.findViewById(R.id.source_no_data).isShown());
        assertTrue(survey.findViewById(R.id.loss_no_data).isShown());
        assertEquals(0, texts(survey, R.id.tv_source_name).size());

        // The overview is not served: the error view; served again, a tap on it loads the overview.
        BackendServer.route(StockTrafficRoutes.ANALYSIS + "queryFlowAnalysis", true, req -> null);
        survey.findViewById(R.id.lin_date_filter).performClick();
        tap(popup(), "近7天");
        await(() -> survey.findViewById(R.id.fl_error).isShown());
        assertEquals(Arrays.asList("网络异常，请稍后重试"), texts(survey, R.id.tv_error));
        // Restores the normal routes before the retry, so the tap on the error view gets data.
        StockTrafficRoutes.register();
        survey.findViewById(R.id.fl_error).performClick();
        // After the retry the period is still 近7天, and the source list is collapsed to one source
        // again.
        assertOverview(survey, uv("B005", "C051", "L7D"), 1);
    }
}
