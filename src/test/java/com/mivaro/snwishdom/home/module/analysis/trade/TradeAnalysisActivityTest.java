package com.mivaro.snwishdom.home.module.analysis.trade;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.openplatform.charts.view.BarChartView;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.LandChannelDistributionActivity;
import com.mivaro.snwishdom.home.module.main.MainActivity;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.ToDoubleFunction;

import stubs.backend.DataStore.Channel;
import stubs.backend.DataStore.Goods;
import stubs.backend.DataStore.PriceSection;
import stubs.backend.DataStore.Region;

import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.LAST;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.RECORDS;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.daysBefore;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.failOnce;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.goods;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.money;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.screens;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.name;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.percent;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.pickBrand;
import static com.mivaro.snwisdom.SignedIn.popup;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.qty;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.rows;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.share;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.sum;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.tap;
import static org.junit.Assert.assertEquals;

/**
 * Trade analysis (TradeAnalysisActivity) opened from the analysis tab's trade menu: each tab shows
 * what the records hold for its filters.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAnalysisActivityTest {

    @Rule
    public final TestRule clock = screens();

    /** The account's first brand with its first department/category, as every tab starts. */
    static final List<Goods> FIRST = goods("B001", "D01", "C011");
    /** The selling channels the channel tab shows as own mall (SN), flagship store (TMALL) and offline. */
    static final String SN = "ONYIGOU";
    static final String TMALL = "ONMAONING";
    static final String OFFLINE = "UNLINE";
    /** The views of a rank row and of a region row. */
    static final int[] RANK_ROW = {R.id.tv_rank, R.id.tv_brand_name, R.id.tv_value};
    static final int[] REGION_ROW = {R.id.tv_index, R.id.tv_region, R.id.tv_kpi, R.id.tv_kpi_com, R.id.tv_industry,
            R.id.tv_industry_com};
    /** The month of the newest day with data (yyyyMM) and its title in the calendar. */
    static final String MONTH = LAST.substring(0, 6);
    static final String MONTH_TITLE = MONTH.substring(0, 4) + "年" + Integer.parseInt(MONTH.substring(4)) + "月";

    static TradeAnalysisActivity open() throws Exception {
        MainActivity main = SignedIn.main();
        main.findViewById(R.id.btn_tab_operation_analysis).performClick();
        SignedIn.await(() -> main.findViewById(R.id.tv_trade_analysis) != null
                && main.findViewById(R.id.tv_trade_analysis).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_trade_analysis).performClick();
        return Robolectric.buildActivity(TradeAnalysisActivity.class, SignedIn.nextStarted(main)).setup().get();
    }

    /** Taps the tab at a position; returns its view. */
    static View tab(TradeAnalysisActivity trade, int position) {
        ((TabLayout) trade.findViewById(R.id.traffic_tab_layout)).getTabAt(position).select();
        SignedIn.await(() -> trade.fragments.get(position).getView() != null);
        return trade.fragments.get(position).getView();
    }

    /**
     * Waits until the list shows the rows and its pull header is back at rest (a reload asked for
     * while the header still moves is not started, as on a device): the pull layout's content,
     * the list or the scroll view holding it, is back at its top.
     */
    static void shows(RecyclerView list, List<String> expected, int... ids) {
        View content = list;
        while (!(content.getParent() instanceof PtrFrameLayout)) {
            content = (View) content.getParent();
        }
        View pulled = content;
        try {
            SignedIn.await(() -> expected.equals(rows(list, ids)) && pulled.getTop() == 0);
        } catch (AssertionError timedOut) {
            assertEquals(expected, rows(list, ids)); // tells what the list shows instead
            throw timedOut;
        }
    }

    /** Rank rows as the list shows them: medals instead of the rank text for the first three. */
    static List<String> ranked(List<Goods> goods, ToDoubleFunction<Goods> value, String format, int from, int to) {
        List<Goods> sorted = new ArrayList<>(goods);
        sorted.sort(Comparator.comparingDouble(g -> -value.applyAsDouble(g)));
        List<String> rows = new ArrayList<>();
        for (int i = from; i < Math.min(to, sorted.size()); i++) {
            rows.add((i < 3 ? "" : String.valueOf(i + 1)) + " | " + sorted.get(i).gdsNm + " | "
                    + String.format(Locale.ROOT, format, value.applyAsDouble(sorted.get(i))));
        }
        return rows;
    }

    @Test
    public void salesRankFollowsDateOrderAndPage() throws Exception {
        TradeAnalysisActivity trade = open();
        // the tab strip's tabs carry the pages' titles
        assertEquals("零售云业务", String.valueOf(((TabLayout) trade.findViewById(R.id.traffic_tab_layout)).getTabAt(5).getText()));
        View tab = trade.fragments.get(0).getView();
        RecyclerView list = tab.findViewById(R.id.rv_sale_list);
        shows(list, ranked(FIRST, g -> qty(g, LAST, LAST) * g.price, "%.2f", 0, 10), RANK_ROW);

        // the next page comes when the list is scrolled to its end
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shows(list, ranked(FIRST, g -> qty(g, LAST, LAST) * g.price, "%.2f", 0, FIRST.size()), RANK_ROW);

        tab.findViewById(R.id.lin_sale_type).performClick();
        tap(popup(), "按单量");
        List<String> byQty = ranked(FIRST, g -> qty(g, LAST, LAST), "%.0f", 0, 10);
        shows(list, byQty, RANK_ROW);

        tab.findViewById(R.id.lin_date).performClick();
        tap(popup(), "近7天");
        List<String> week = ranked(FIRST, g -> qty(g, daysBefore(LAST, 6), LAST) * g.price, "%.2f", 0, 10);
        shows(list, week, RANK_ROW);

        tab.findViewById(R.id.lin_date).performClick();
        tap(popup(), "自定义");
        HouseCalendarActivity calendar = Robolectric.buildActivity(HouseCalendarActivity.class,
                SignedIn.nextStarted(trade)).setup().get();
        pickDays(calendar, MONTH_TITLE, "1", "7");
        List<String> custom = ranked(FIRST, g -> qty(g, MONTH + "01", MONTH + "07") * g.price, "%.2f", 0, 10);
        shows(list, custom, RANK_ROW);
        assertEquals(slashed(MONTH + "01") + " - " + slashed(MONTH + "07"),
                ((TextView) tab.findViewById(R.id.tv_date_filter)).getText().toString());
    }

    @Test
    public void channelDistributionByBrandAndOrder() throws Exception {
        TradeAnalysisActivity trade = open();
        View tab = tab(trade, 1);
        List<String> first = channels("B001", FIRST, true);
        SignedIn.await(() -> first.equals(channelsShown(tab)));

        // a tap on the online bar of the all-channel chart: online, its mobile and PC parts
        BarChartView chart = tab.findViewById(R.id.bar_chart);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, chart.getWidth() / 2f - 2,
                chart.getHeight() / 2f, 0));
        double online = sum(FIRST, LAST, LAST, true, g -> share("B001", SN, TMALL));
        double total = online + sum(FIRST, LAST, LAST, true, g -> share("B001", OFFLINE));
        assertEquals(tip("线上", online, total) + "\n"
                + tip("线上移动端", mobile(SN, TMALL), online) + "\n"
                + tip("线上PC端", sum(FIRST, LAST, LAST, true, g -> terminalShare("B001", "PC", SN, TMALL)), online),
                ((TextView) tab.findViewById(R.id.tv_tip)).getText().toString());
        // and on the own-mall bar of the online chart: the mall, its PC and mobile parts
        BarChartView onlineChart = tab.findViewById(R.id.bar_chart_online);
        onlineChart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                onlineChart.getWidth() / 2f - 2, onlineChart.getHeight() / 2f, 0));
        String mall = RECORDS.channels.get(2).chNm;
        assertEquals(tip(mall, sum(FIRST, LAST, LAST, true, g -> share("B001", SN)), online) + "\n"
                + tip(mall + "PC端", sum(FIRST, LAST, LAST, true, g -> terminalShare("B001", "PC", SN)), online) + "\n"
                + tip(mall + "移动端", mobile(SN), online),
                ((TextView) tab.findViewById(R.id.tv_tip_online)).getText().toString());

        tab.findViewById(R.id.lin_brand_filter).performClick();
        pickBrand(1, 0);
        List<Goods> second = goods("B002", "D01", "C012");
        List<String> byBrand = channels("B002", second, true);
        SignedIn.await(() -> byBrand.equals(channelsShown(tab)));

        tab.findViewById(R.id.lin_sale_type).performClick();
        tap(popup(), "按单量");
        List<String> byQty = channels("B002", second, false);
        SignedIn.await(() -> byQty.equals(channelsShown(tab)));

        // full screen: the offline pie in the order chosen
        tab.findViewById(R.id.iv_full).performClick();
        Activity land = Robolectric.buildActivity(LandChannelDistributionActivity.class,
                SignedIn.nextStarted(trade)).setup().get();
        SignedIn.await(() -> byQty.get(2).equals(((TextView) land.findViewById(R.id.tv_total)).getText().toString()));
        assertEquals(1, ((TabLayout) land.findViewById(R.id.channel_tab_layout)).getSelectedTabPosition());
    }

    /**
     * What the channel tab shows for a brand's goods on the current day: the all-channel, online
     * and offline totals, then the offline rows (name | value | part) but those showing "0".
     */
    static List<String> channels(String brandCd, List<Goods> goods, boolean amount) {
        String format = amount ? "%.2f" : "%.0f";
        double online = sum(goods, LAST, LAST, amount, g -> share(brandCd, SN, TMALL));
        double offline = sum(goods, LAST, LAST, amount, g -> share(brandCd, OFFLINE));
        List<String> shown = new ArrayList<>();
        shown.add("合计：" + Utility.formatAmount(String.format(Locale.ROOT, format, online + offline)));
        shown.add("合计：" + Utility.formatAmount(String.format(Locale.ROOT, format, online)));
        shown.add("合计：" + Utility.formatAmount(String.format(Locale.ROOT, format, offline)));
        for (Channel kind : RECORDS.offlineChannels) {
            double v = 0;
            for (Goods g : goods) {
                v += sum(Collections.singletonList(g), LAST, LAST, amount, x -> share(brandCd, OFFLINE))
                        * RECORDS.offlineShares.get(brandCd).get(kind.chCd);
            }
            String value = v == 0 ? "0" : String.format(Locale.ROOT, format, v);
            if (!"0".equals(value)) { // the list leaves out values shown as "0"
                shown.add(kind.chNm + " | " + value + " | " + percent(v, offline));
            }
        }
        return shown;
    }

    static List<String> channelsShown(View tab) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_total, R.id.tv_total_online, R.id.amount_pie_tv}) {
            shown.add(((TextView) tab.findViewById(id)).getText().toString());
        }
        shown.set(2, "合计：" + Utility.formatAmount(shown.get(2)));
        shown.addAll(rows(tab.findViewById(R.id.rv_channel), R.id.tv_name, R.id.tv_amount, R.id.tv_ratio));
        return shown;
    }

    /** A line of a chart's tip: name, amount and part of the whole. */
    static String tip(String name, double v, double whole) {
        return name + "：" + money(v) + "（" + percent(v, whole) + "）";
    }

    /** The first brand's amount through the mobile terminals (APP, WAP) of the given online channels. */
    static double mobile(String... parts) {
        double v = 0;
        for (String ter : new String[]{"APP", "WAP"}) {
            v += sum(FIRST, LAST, LAST, true, g -> terminalShare("B001", ter, parts));
        }
        return v;
    }

    /** The part of a brand's sales made on a terminal of the given online channels. */
    static double terminalShare(String brandCd, String terCd, String... parts) {
        double s = 0;
        for (String part : parts) {
            s += share(brandCd, part) * RECORDS.terminalShares.get(part).getOrDefault(terCd, 0d);
        }
        return s;
    }

    @Test
    public void regionDistributionByKpiRegionAndDates() throws Exception {
        TradeAnalysisActivity trade = open();
        View tab = tab(trade, 2);
        RecyclerView list = tab.findViewById(R.id.rv_region_distribution);
        List<Region> provinces = new ArrayList<>();
        for (Region area : RECORDS.regions) {
            provinces.addAll(area.provinces);
        }
        String dayBefore = daysBefore(LAST, 1);
        List<String> byAmount = regions(provinces, LAST, LAST, dayBefore, dayBefore, true);
        shows(list, byAmount, REGION_ROW);

        list.getChildAt(0).findViewById(R.id.tv_kpi_type).performClick();
        tap(popup(), "支付件数");
        List<String> byCount = regions(provinces, LAST, LAST, dayBefore, dayBefore, false);
        shows(list, byCount, REGION_ROW);
        assertEquals("支付件数排行", ((TextView) list.getChildAt(0).findViewById(R.id.tv_kpi_type)).getText().toString());

        // a province: its cities
        list.getChildAt(0).findViewById(R.id.tv_region_select).performClick();
        tap(popup(), RECORDS.regions.get(0).provinces.get(0).districtNm);
        tap(popup(), "全部");
        List<String> cities = regions(RECORDS.regions.get(0).provinces.get(0).cities, LAST, LAST, dayBefore, dayBefore, false);
        shows(list, cities, REGION_ROW);

        // a large area: its provinces
        list.getChildAt(0).findViewById(R.id.tv_region_select).performClick();
        popup().findViewById(R.id.rb_large_area).performClick();
        Region area = RECORDS.regions.get(1);
        tap(popup(), area.districtNm);
        List<String> areaRows = regions(area.provinces, LAST, LAST, dayBefore, dayBefore, false);
        shows(list, areaRows, REGION_ROW);

        // a custom period against a custom compare period, each from the calendar
        tab.findViewById(R.id.lin_date).performClick();
        View dates = popup();
        tap(dates, "自定义");
        dates.findViewById(R.id.tv_date).performClick();
        pickDays(Robolectric.buildActivity(HouseCalendarActivity.class, SignedIn.nextStarted(trade)).setup().get(),
                MONTH_TITLE, "8", "14");
        dates.findViewById(R.id.tv_compare_date).performClick();
        pickDays(Robolectric.buildActivity(HouseCalendarActivity.class, SignedIn.nextStarted(trade)).setup().get(),
                MONTH_TITLE, "1", "7");
        dates.findViewById(R.id.btn_confirm).performClick();
        List<String> custom = regions(area.provinces, MONTH + "08", MONTH + "14", MONTH + "01", MONTH + "07", false);
        shows(list, custom, REGION_ROW);
        assertEquals(slashed(MONTH + "08") + " - " + slashed(MONTH + "14"),
                ((TextView) tab.findViewById(R.id.tv_date_filter)).getText().toString());
    }

    /**
     * The region rows (rank | region | value | change | part of the industry | its change) for the
     * first category's goods in a period against a compare period, as the list shows them.
     */
    static List<String> regions(List<Region> regions, String from, String to, String cmpFrom, String cmpTo,
                                boolean amount) {
        List<Goods> industry = goods(null, "D01", "C011");
        List<Object[]> ranked = new ArrayList<>();
        for (Region r : regions) {
            double part = regionShare(r);
            double v = sum(FIRST, from, to, amount, g -> part);
            double c = sum(FIRST, cmpFrom, cmpTo, amount, g -> part);
            double share = v / sum(industry, from, to, amount, g -> part);
            double cmpShare = c / sum(industry, cmpFrom, cmpTo, amount, g -> part);
            ranked.add(new Object[]{v, r.districtNm + " | " + String.format(Locale.ROOT, amount ? "%.2f" : "%.0f", v)
                    + " | " + change((v - c) * 100 / c) + " | " + String.format(Locale.ROOT, "%.2f%%", share * 100)
                    + " | " + change((share - cmpShare) * 100)});
        }
        ranked.sort(Comparator.comparingDouble(r -> -(double) r[0]));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            rows.add((i + 1) + " | " + ranked.get(i)[1]);
        }
        return rows;
    }

    /** A change as the list shows it: without its sign (the arrow tells it), or 持平 (rounded to zero). */
    static String change(double percent) {
        String text = BigDecimal.valueOf(percent).setScale(2, RoundingMode.HALF_UP).toPlainString();
        return "0.00".equals(text) ? "持平" : text.replace("-", "") + "%";
    }

    /** The part of all sales made in a region: its cities' parts. */
    static double regionShare(Region r) {
        if (r.provinces != null || r.cities != null) {
            double s = 0;
            for (Region sub : r.provinces != null ? r.provinces : r.cities) {
                s += regionShare(sub);
            }
            return s;
        }
        return r.share;
    }


    @Test
    public void priceDistributionByKpiAndDate() throws Exception {
        TradeAnalysisActivity trade = open();
        View tab = tab(trade, 3);
        RecyclerView list = tab.findViewById(R.id.rv_price_distribution);
        List<String> byAmount = prices(LAST, true);
        shows(list, byAmount, R.id.tv_price_segment, R.id.tv_price_amount, R.id.tv_price_ratio);

        tab.findViewById(R.id.tv_type_select).performClick();
        tap(popup(), "销售数量");
        List<String> byCount = prices(LAST, false);
        shows(list, byCount, R.id.tv_price_segment, R.id.tv_price_amount, R.id.tv_price_ratio);

        tab.findViewById(R.id.lin_date).performClick();
        tap(popup(), "近30天");
        List<String> month = prices(daysBefore(LAST, 29), false);
        shows(list, month, R.id.tv_price_segment, R.id.tv_price_amount, R.id.tv_price_ratio);
    }

    /** The price rows (section | value | part) of the first category's goods from a day to the last. */
    static List<String> prices(String from, boolean amount) {
        double total = sum(FIRST, from, LAST, amount);
        List<String> rows = new ArrayList<>();
        for (PriceSection section : RECORDS.priceSections) {
            List<Goods> in = new ArrayList<>();
            for (Goods g : FIRST) {
                if (g.price >= section.min && g.price <= section.max) {
                    in.add(g);
                }
            }
            double v = sum(in, from, LAST, amount);
            rows.add(section.priceSection + " | " + String.format(Locale.ROOT, amount ? "%.2f" : "%.0f", v) + " | "
                    + percent(v, total));
        }
        return rows;
    }

    @Test
    public void b2bAndRetailCloudRanksByRegionAndPage() throws Exception {
        TradeAnalysisActivity trade = open();
        View b2b = tab(trade, 4);
        RecyclerView list = b2b.findViewById(R.id.rv_sale_list);
        // the last day, the whole country (the region list's first entry), ten a page
        List<String> country = offline("B2B", 1, 0, 10);
        shows(list, country, RANK_ROW);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        List<String> all = offline("B2B", 1, 0, FIRST.size());
        shows(list, all, RANK_ROW);

        // a city picked in the filter drawer's area row
        Region province = RECORDS.regions.get(0).provinces.get(0);
        openDrawer(trade, b2b).findViewById(R.id.btn_area_item).performClick();
        tap(popup(), province.districtNm);
        tap(popup(), province.cities.get(0).districtNm);
        assertEquals(province.cities.get(0).districtNm + " >",
                ((TextView) trade.findViewById(R.id.btn_area_item)).getText().toString());
        tap(trade.findViewById(R.id.drawer), trade.getString(R.string.base_dialog_confirm));
        List<String> city = offline("B2B", province.cities.get(0).share, 0, 10);
        shows(list, city, RANK_ROW);

        // retail cloud: its own region, still the whole country
        RecyclerView cloud = tab(trade, 5).findViewById(R.id.rv_sale_list);
        List<String> retail = offline("RETAILCLOUD", 1, 0, 10);
        shows(cloud, retail, RANK_ROW);
    }

    /** Rank rows of the first category's goods by their offline sales of a kind on the last day in a region. */
    static List<String> offline(String kind, double region, int from, int to) {
        double k = RECORDS.offlineShares.get("B001").get(kind);
        return ranked(FIRST, g -> sum(Collections.singletonList(g), LAST, LAST, true, x -> share("B001", OFFLINE),
                x -> region) * k, "%.2f", from, to);
    }

    @Test
    public void filterDrawerReloadsTheTabWithItsChoice() throws Exception {
        TradeAnalysisActivity trade = open();
        View tab = trade.fragments.get(0).getView();
        RecyclerView list = tab.findViewById(R.id.rv_sale_list);
        SignedIn.await(() -> rows(list, R.id.tv_rank).size() == 10);

        View drawer = openDrawer(trade, tab);
        tap(drawer, name("B002"));
        tap(drawer, name("D02") + "-" + name("C021"));
        tap(drawer, RECORDS.channels.get(1).chNm);
        tap(drawer, "APP");
        tap(drawer, trade.getString(R.string.base_dialog_confirm));
        List<String> chosen = ranked(goods("B002", "D02", "C021"), g -> sum(Collections.singletonList(g), LAST, LAST,
                true, x -> terminalShare("B002", "APP", SN, TMALL)), "%.2f", 0, 10);
        shows(list, chosen, RANK_ROW);
    }

    @Test
    public void errorViews() throws Exception {
        // a failed reply: the error view; its retry loads the first page again
        failOnce("queryB2BCloud");
        TradeAnalysisActivity trade = open();
        View b2b = tab(trade, 4);
        View error = b2b.findViewById(R.id.fl_error);
        SignedIn.await(() -> error.isShown());
        error.performClick();
        List<String> first = offline("B2B", 1, 0, 10);
        RecyclerView list = b2b.findViewById(R.id.rv_sale_list);
        shows(list, first, RANK_ROW);

        // no data: a brand without retail-cloud business
        View cloud = tab(trade, 5);
        SignedIn.await(() -> rows(cloud.findViewById(R.id.rv_sale_list), R.id.tv_rank).size() > 0);
        assertEquals(0d, RECORDS.offlineShares.get("B002").get("RETAILCLOUD"), 0);
        View drawer = openDrawer(trade, cloud);
        tap(drawer, name("B002"));
        tap(drawer, trade.getString(R.string.base_dialog_confirm));
        View empty = cloud.findViewById(R.id.fl_not_more);
        SignedIn.await(() -> empty.isShown());
        assertEquals(trade.getString(R.string.home_analysis_error_02),
                ((TextView) empty.findViewById(R.id.tv_empty)).getText().toString());
    }

    /**
     * Taps the tab's filter button and returns the drawer once it is open. Robolectric draws no
     * frames, so the drawer's slide is stepped as each frame would step it (computeScroll).
     */
    static View openDrawer(TradeAnalysisActivity trade, View tab) {
        tab.findViewById(R.id.tv_screen).performClick();
        DrawerLayout drawer = trade.findViewById(R.id.drawer);
        SignedIn.await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.END);
        });
        return drawer;
    }

    /** Taps two days of a month in the calendar and confirms, as a user picks a custom period. */
    static void pickDays(Activity calendar, String month, String first, String last) {
        View[] monthView = new View[1];
        SignedIn.await(() -> (monthView[0] = monthOf(calendar.findViewById(R.id.calender_recycle_view), month)) != null);
        tap(monthView[0], first);
        tap(monthView[0], last);
        calendar.findViewById(R.id.bt_confrim).performClick();
    }

    /** A day (yyyyMMdd) as the date filter shows it. */
    static String slashed(String day) {
        return day.substring(0, 4) + "/" + day.substring(4, 6) + "/" + day.substring(6);
    }

    static View monthOf(ViewGroup months, String title) {
        for (int i = 0; i < months.getChildCount(); i++) {
            View m = months.getChildAt(i);
            if (title.contentEquals(((TextView) m.findViewById(R.id.tv_month)).getText())) {
                return m;
            }
        }
        return null;
    }
}
