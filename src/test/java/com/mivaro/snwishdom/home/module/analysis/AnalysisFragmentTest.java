/*
 * Signs in through SignedIn, opens the analysis tab and compares what it shows with values worked
 * out from AnalysisScreens.RECORDS. summary computes the expected channel rows and shown reads the
 * tab's rows from foot_layout in the same "channel | amount | part" form. The tests await until
 * the two lists are equal, as the tab fills in after it opens. The first test also checks the
 * brand label, the pie centre, the menus, the brand picker and which screen each tap starts. The
 * second drives the error views by changing BackendServer's settings and routes, then restores
 * them in a finally block so later tests see the defaults.
 */
package com.mivaro.snwishdom.home.module.analysis;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui.StockAnalysisActivity;
import com.mivaro.snwishdom.home.module.analysis.trade.TradeAnalysisActivity;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui.TrafficAnalysisActivity;
import com.mivaro.snwishdom.home.module.main.MainActivity;
import com.mivaro.snwishdom.home.widget.pieview.PieView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import stubs.backend.BackendServer;
import stubs.backend.DataRoutes;
import stubs.backend.DataStore.Channel;
import stubs.backend.DataStore.Goods;

import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.LAST;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.RECORDS;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.failOnce;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.goods;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.money;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.screens;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.name;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.percent;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.pickBrand;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.share;
import static com.mivaro.snwishdom.home.module.analysis.AnalysisScreens.sum;
import static org.junit.Assert.assertEquals;

/**
 * The analysis tab (AnalysisFragment) after sign-in: the menus the account's authority allows, each
 * opening its screen, and the channel summary of the brand picked, from the records.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisFragmentTest {

    /**
     * Rule from AnalysisScreens.screens(): it moves the clock while each test runs and afterwards
     * finishes the screens recorded by AnalysisScreens' helpers.
     */
    @Rule
    public final TestRule clock = screens();

    /** Signs in and opens the analysis tab; returns the tab's view. */
    static View openTab() throws Exception {
        MainActivity main = SignedIn.main();
        main.findViewById(R.id.btn_tab_operation_analysis).performClick();
        // The tab's content is built after the click, so waiting for foot_layout makes sure the
        // view exists; its parent is returned as the root the tests search.
        SignedIn.await(() -> main.findViewById(R.id.foot_layout) != null);
        return (View) main.findViewById(R.id.foot_layout).getParent();
    }

    /** The summary rows (channel | amount | part) of a brand/department/category for the current day. */
    static List<String> summary(String brandCd, String deptCd, String l2GdsGroupCd) {
        List<Goods> goods = goods(brandCd, deptCd, l2GdsGroupCd);
        // Total amount of these goods on the newest day alone (LAST to LAST), with no channel part
        // applied; every row's percentage is taken of it.
        double total = sum(goods, LAST, LAST, true);
        List<String> rows = new ArrayList<>();
        for (Channel c : RECORDS.channels) {
            // A channel's amount is each goods' amount times the brand's summed shares of that
            // channel's parts. For example, 10 sold at price 100 with shares 0.2 and 0.1 gives
            // 300, and with a total of 1000 the row reads "… | 300.00 | 30.00%".
            double v = sum(goods, LAST, LAST, true, g -> share(brandCd, c.parts.toArray(new String[0])));
            rows.add(c.chNm + " | " + money(v) + " | " + percent(v, total));
        }
        return rows;
    }

    /**
     * Reads each child row of foot_layout as its left, centre and right texts joined by " | ", the
     * format summary builds, so the two lists compare with equals.
     */
    static List<String> shown(View main) {
        ViewGroup foot = main.findViewById(R.id.foot_layout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < foot.getChildCount(); i++) {
            View row = foot.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.left_tv)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.center_tv)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.right_tv)).getText());
        }
        return rows;
    }

    /** The screen a tap on the view starts. */
    static String opened(View tab, int view) {
        tab.findViewById(view).performClick();
        // The tab view's context is the MainActivity, whose next started intent names the class of
        // the screen opened.
        return SignedIn.nextStarted((Activity) tab.getContext()).getComponent().getClassName();
    }

    @Test
    public void menusAndChannelSummaryOfThePickedBrand() throws Exception {
        View main = openTab();
        List<String> first = summary("B001", "D01", "C011");
        // Awaits instead of asserting at once, as the summary arrives after the tab opens.
        SignedIn.await(() -> first.equals(shown(main)));
        assertEquals(name("B001") + "-" + name("D01") + "-" + name("C011"),
                ((TextView) main.findViewById(R.id.tv_brand_filter)).getText().toString());
        // the pie's centre is the sum, the first row's amount
        Field centre = PieView.class.getDeclaredField("mTopText");
        centre.setAccessible(true);
        // Splitting on the escaped " | " separator, index 1 is the first row's amount.
        assertEquals(first.get(0).split(" \\| ")[1], centre.get(main.findViewById(R.id.pieview)));
        // the account's menus (backend.properties account.menus): all three, and "more" with three
        for (int menu : new int[]{R.id.tv_trade_analysis, R.id.tv_inventory_analysis, R.id.tv_traffic_analysis,
                R.id.tv_more_analysis}) {
            assertEquals(View.VISIBLE, main.findViewById(menu).getVisibility());
        }
        assertEquals("库存分析", ((TextView) main.findViewById(R.id.tv_inventory_analysis)).getText().toString());

        // another brand in the picker: its first department/category
        main.findViewById(R.id.lin_brand_filter).performClick();
        // Picks the second brand in the list and the first of its categories; the expected codes
        // below depend on the picker's order.
        pickBrand(1, 0);
        List<String> second = summary("B002", "D01", "C012");
        SignedIn.await(() -> second.equals(shown(main)));
        assertEquals(name("B002") + "-" + name("D01") + "-" + name("C012"),
                ((TextView) main.findViewById(R.id.tv_brand_filter)).getText().toString());

        assertEquals(TradeAnalysisActivity.class.getName(), opened(main, R.id.tv_trade_analysis));
        // The sale list leads to the same screen as the trade menu.
        assertEquals(TradeAnalysisActivity.class.getName(), opened(main, R.id.layout_sale_list));
        assertEquals(StockAnalysisActivity.class.getName(), opened(main, R.id.tv_inventory_analysis));
        assertEquals(TrafficAnalysisActivity.class.getName(), opened(main, R.id.tv_traffic_analysis));
        // the flow list opens traffic analysis on its second tab
        main.findViewById(R.id.layout_flow_list).performClick();
        // The intent is run through a real activity setup so the tab it selects can be checked,
        // not just the class it names; position 1 is the second tab.
        TrafficAnalysisActivity traffic = Robolectric.buildActivity(TrafficAnalysisActivity.class,
                SignedIn.nextStarted((Activity) main.getContext())).setup().get();
        assertEquals(1, ((TabLayout) traffic.findViewById(R.id.tab_list)).getSelectedTabPosition());
    }

    @Test
    public void errorViews() throws Exception {
        // Default settings read from a path relative to the working directory, used to put
        // account.brands back afterwards.
        Properties defaults = new Properties();
        try (FileInputStream in = new FileInputStream("stubs/server/backend.properties")) {
            defaults.load(in);
        }
        try {
            // a failed reply: the error view; its retry loads the summary
            failOnce("queryAllSaleChlDist");
            View main = openTab();
            View error = main.findViewById(R.id.fl_error);
            SignedIn.await(() -> error.isShown());
            error.performClick();
            List<String> first = summary("B001", "D01", "C011");
            SignedIn.await(() -> first.equals(shown(main)));
            // The loading view must be hidden once the retried rows show.
            assertEquals(View.GONE, main.findViewById(R.id.loading_view).getVisibility());

            // no brand in the account's authority: the error view says so
            BackendServer.configure("account.brands", "");
            View none = openTab();
            SignedIn.await(() -> none.findViewById(R.id.fl_error).isShown());
            assertEquals(none.getResources().getString(R.string.home_analysis_error_05),
                    ((TextView) none.findViewById(R.id.fl_error).findViewById(R.id.tv_error)).getText().toString());

            // the authority not served: the brand filter, whose picker comes with it, opens nothing
            BackendServer.configure("account.brands", defaults.getProperty("account.brands"));
            // A handler returning null leaves the authority endpoint unserved, which the tab shows
            // as its error view.
            BackendServer.route(DataRoutes.COREDATA + "authorityInfoEx", true, req -> null);
            View failed = openTab();
            SignedIn.await(() -> failed.findViewById(R.id.fl_error).isShown());
            // No picker is expected to open here; the test goes straight on to the error view's
            // retry.
            failed.findViewById(R.id.lin_brand_filter).performClick();
            // its first brand granted without a department/category: no data right, as without brands
            AnalysisScreens.grantBrandWithoutCategories();
            failed.findViewById(R.id.fl_error).performClick();
            // The retry must show home_analysis_error_05, the same text as with no brands at all.
            SignedIn.await(() -> failed.getResources().getString(R.string.home_analysis_error_05).equals(
                    ((TextView) failed.findViewById(R.id.fl_error).findViewById(R.id.tv_error)).getText().toString()));
        } finally {
            // Runs even when an assertion fails. It re-registers DataRoutes' handlers, replacing
            // the null and B005-only authority routes, and restores the default brands.
            DataRoutes.register();
            BackendServer.configure("account.brands", defaults.getProperty("account.brands"));
        }
    }
}
