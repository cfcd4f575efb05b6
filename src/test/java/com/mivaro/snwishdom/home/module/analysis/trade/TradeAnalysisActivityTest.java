package com.mivaro.snwishdom.home.module.analysis.trade;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;

import stubs.backend.DataStore.Goods;

import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.LAST;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.daysBefore;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.goods;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.money;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.popup;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.qty;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.rows;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.tap;
import static org.junit.Assert.assertEquals;

/**
 * Trade analysis (TradeAnalysisActivity) opened from the analysis tab's trade menu: each tab shows
 * what the records hold for its filters.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAnalysisActivityTest {

    /** The account's first brand with its first department/category, as every tab starts. */
    static final List<Goods> FIRST = goods("B001", "D01", "C011");

    static TradeAnalysisActivity open() throws Exception {
        MainActivity main = SignedIn.main();
        main.findViewById(R.id.btn_tab_operation_analysis).performClick();
        SignedIn.await(() -> main.findViewById(R.id.tv_trade_analysis) != null
                && main.findViewById(R.id.tv_trade_analysis).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_trade_analysis).performClick();
        return Robolectric.buildActivity(TradeAnalysisActivity.class, SignedIn.nextStarted(main)).setup().get();
    }

    /** Rank rows as the list shows them: medals instead of the rank text for the first three. */
    static List<String> ranked(List<Goods> goods, ToDoubleFunction<Goods> value, String format, int from, int to) {
        List<Goods> sorted = new ArrayList<>(goods);
        sorted.sort(Comparator.comparingDouble(g -> -value.applyAsDouble(g)));
        List<String> rows = new ArrayList<>();
        for (int i = from; i < Math.min(to, sorted.size()); i++) {
            rows.add((i < 3 ? "" : String.valueOf(i + 1)) + " | " + sorted.get(i).gdsNm + " | "
                    + String.format(java.util.Locale.ROOT, format, value.applyAsDouble(sorted.get(i))));
        }
        return rows;
    }

    @Test
    public void salesRankFollowsDateOrderAndPage() throws Exception {
        Thread clock = SignedIn.clock();
        try {
            TradeAnalysisActivity trade = open();
            View tab = trade.fragments.get(0).getView();
            RecyclerView list = tab.findViewById(R.id.rv_sale_list);
            SignedIn.await(() -> rows(list, R.id.tv_rank).size() == 10);
            assertEquals(ranked(FIRST, g -> qty(g, LAST, LAST) * g.price, "%.2f", 0, 10),
                    rows(list, R.id.tv_rank, R.id.tv_brand_name, R.id.tv_value));

            // the next page comes when the list is scrolled to its end
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            SignedIn.await(() -> rows(list, R.id.tv_rank).size() == FIRST.size());
            assertEquals(ranked(FIRST, g -> qty(g, LAST, LAST) * g.price, "%.2f", 0, FIRST.size()),
                    rows(list, R.id.tv_rank, R.id.tv_brand_name, R.id.tv_value));

            tab.findViewById(R.id.lin_sale_type).performClick();
            tap(popup(), "按单量");
            List<String> byQty = ranked(FIRST, g -> qty(g, LAST, LAST), "%.0f", 0, 10);
            SignedIn.await(() -> byQty.equals(rows(list, R.id.tv_rank, R.id.tv_brand_name, R.id.tv_value)));

            tab.findViewById(R.id.lin_date).performClick();
            tap(popup(), "近7天");
            List<String> week = ranked(FIRST, g -> qty(g, daysBefore(LAST, 6), LAST) * g.price, "%.2f", 0, 10);
            SignedIn.await(() -> week.equals(rows(list, R.id.tv_rank, R.id.tv_brand_name, R.id.tv_value)));

            tab.findViewById(R.id.lin_date).performClick();
            tap(popup(), "自定义");
            HouseCalendarActivity calendar = Robolectric.buildActivity(HouseCalendarActivity.class,
                    SignedIn.nextStarted(trade)).setup().get();
            pickDays(calendar, "2026年11月", "1", "7");
            List<String> custom = ranked(FIRST, g -> qty(g, "20261101", "20261107") * g.price, "%.2f", 0, 10);
            SignedIn.await(() -> custom.equals(rows(list, R.id.tv_rank, R.id.tv_brand_name, R.id.tv_value)));
            assertEquals("2026/11/01 - 2026/11/07", ((TextView) tab.findViewById(R.id.tv_date_filter)).getText().toString());
        } finally {
            clock.interrupt();
        }
    }

    /** Taps two days of a month in the calendar and confirms, as a user picks a custom period. */
    static void pickDays(Activity calendar, String month, String first, String last) {
        View[] monthView = new View[1];
        SignedIn.await(() -> (monthView[0] = monthOf(calendar.findViewById(R.id.calender_recycle_view), month)) != null);
        tap(monthView[0], first);
        tap(monthView[0], last);
        calendar.findViewById(R.id.bt_confrim).performClick();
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
