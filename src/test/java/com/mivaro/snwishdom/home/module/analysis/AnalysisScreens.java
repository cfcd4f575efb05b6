package com.mivaro.snwishdom.home.module.analysis;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import stubs.backend.BackendServer;
import stubs.backend.DataRoutes;
import stubs.backend.DataStore;
import stubs.backend.DataStore.Goods;

import static com.mivaro.snwisdom.SignedIn.find;
import static com.mivaro.snwisdom.SignedIn.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Test support for the analysis tab and the screens it opens: the records the back end's stand-in
 * answers from (stubs/server/data/records.json) with the sums the tests expect; sign in as an account
 * that sees the given brands, tap the tab's menu, follow the screens it starts, read and tap what they
 * show.
 */
public final class AnalysisScreens {

    private AnalysisScreens() {
    }

    /**
     * The brands the account sees in these tests: 青禾电器 (twelve washing machines with stock and
     * visitors, one newly listed without either) and 晨光电器.
     */
    public static final String BRANDS = "B005,B001";

    /** The screens the running test opened. */
    private static final List<Activity> OPENED = new ArrayList<>();

    /**
     * Moves Robolectric's clock during each test (SignedIn.clock()), as pull headers and popups
     * animate, and closes the screens the test opened after it: a screen left open would take a
     * later test's sign-in, with its requests briefly unsigned, for a lapsed session and go back
     * to the login screen, closing that test's screens.
     */
    public static TestRule screens() {
        return RuleChain.outerRule(new ExternalResource() {
            @Override
            protected void after() {
                for (Activity screen : OPENED) {
                    screen.finish();
                }
                OPENED.clear();
            }
        }).around(SignedIn.movingClock());
    }

    /** Signs in as the account seeing BRANDS, taps the analysis tab's menu and returns the screen it opens. */
    public static <T extends Activity> T open(int menu, Class<T> screen) throws Exception {
        MainActivity main = analysisTab(BRANDS);
        main.findViewById(menu).performClick();
        return started(main, screen);
    }

    /** Signs in as the settings' account seeing these brands and returns the main screen on the analysis tab. */
    public static MainActivity analysisTab(String brands) throws Exception {
        BackendServer.start();
        // A change of settings ends every session, also those of screens earlier tests left open.
        if (!brands.equals(BackendServer.settings().getProperty("account.brands"))) {
            BackendServer.configure("account.brands", brands);
        }
        MainActivity main = SignedIn.main();
        OPENED.add(main);
        main.findViewById(R.id.btn_tab_operation_analysis).performClick();
        SignedIn.await(() -> main.findViewById(R.id.tv_inventory_analysis) != null);
        return main;
    }

    /** The screen the given one started, set up. */
    public static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent next = SignedIn.nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        OPENED.add(screen);
        return screen;
    }

    /** The texts of the shown views with this id under root, in the order of the view tree. */
    public static List<String> texts(View root, int id) {
        List<String> list = new ArrayList<>();
        collect(root, id, list);
        return list;
    }

    private static void collect(View v, int id, List<String> list) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            list.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, list);
            }
        }
    }

    /** The row of a list (the list's child) that shows this text. */
    public static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof AdapterView || v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Taps what shows this text as a user would: the view, its clickable parent or its list row;
     * first the screen settles for a few frames, as it has between a user's taps.
     */
    public static void tap(View root, String text) {
        long frames = System.currentTimeMillis() + 100;
        SignedIn.await(() -> System.currentTimeMillis() > frames && find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
    }

    /** The date label of real time: the records' newest day. */
    public static String realTime() {
        return "实时(" + BackendServer.data().last.format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd")) + ")";
    }

    public static final DataStore.Records RECORDS = load();
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** The newest day with data, what the screens show as real time. */
    public static final String LAST = RECORDS.days.to;

    private static DataStore.Records load() {
        try (Reader r = new InputStreamReader(new FileInputStream("stubs/server/data/records.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, DataStore.Records.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String daysBefore(String day, int n) {
        return LocalDate.parse(day, DAY).minusDays(n).format(DAY);
    }

    /** The goods of a brand (null: every brand), department and category. */
    public static List<Goods> goods(String brandCd, String deptCd, String l2GdsGroupCd) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : RECORDS.goods) {
            if ((brandCd == null || g.brandCd.equals(brandCd)) && g.deptCd.equals(deptCd) && g.l2GdsGroupCd.equals(l2GdsGroupCd)) {
                list.add(g);
            }
        }
        return list;
    }

    /** Quantity a goods sold from one day to another (yyyyMMdd, both included). */
    public static double qty(Goods g, String from, String to) {
        long first = LocalDate.parse(RECORDS.days.from, DAY).toEpochDay();
        double sum = 0;
        for (long d = LocalDate.parse(from, DAY).toEpochDay(); d <= LocalDate.parse(to, DAY).toEpochDay(); d++) {
            sum += g.qty[(int) (d - first)];
        }
        return sum;
    }

    /**
     * Quantity (or amount: quantity times price) the goods sold in the days, times the parts of
     * their sales given (channel, region, ...), multiplied in the order the stand-in does.
     */
    @SafeVarargs
    public static double sum(List<Goods> goods, String from, String to, boolean amount, ToDoubleFunction<Goods>... parts) {
        double sum = 0;
        for (Goods g : goods) {
            double v = qty(g, from, to);
            for (ToDoubleFunction<Goods> part : parts) {
                v *= part.applyAsDouble(g);
            }
            sum += amount ? v * g.price : v;
        }
        return sum;
    }

    /** The part of a brand's sales made through the given selling channels (records' channelShares). */
    public static double share(String brandCd, String... parts) {
        double s = 0;
        for (String part : parts) {
            s += RECORDS.channelShares.get(brandCd).get(part);
        }
        return s;
    }

    public static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    public static String percent(double part, double whole) {
        return String.format(Locale.ROOT, "%.2f%%", part * 100 / whole);
    }

    /**
     * The texts of the given views (empty when hidden) of each row a RecyclerView binds, as the
     * screen shows them; headers and footers without the first view are left out.
     */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list, int... ids) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) < Integer.MIN_VALUE / 2) {
                continue; // RecyclerViewMore's load-more footer
            }
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            if (holder.itemView.findViewById(ids[0]) == null) {
                continue;
            }
            adapter.bindViewHolder(holder, i);
            List<String> row = new ArrayList<>();
            for (int id : ids) {
                View v = holder.itemView.findViewById(id);
                row.add(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "");
            }
            rows.add(String.join(" | ", row));
        }
        return rows;
    }

    /** Makes the back end's stand-in answer the next request of an endpoint with an error (trade.fail). */
    public static void failOnce(String endpoint) throws Exception {
        BackendServer.start();
        BackendServer.configure("trade.fail", endpoint);
    }

    /** Serves the page authority as granting one brand, B005, without any department/category in it. */
    public static void grantBrandWithoutCategories() {
        BackendServer.route(DataRoutes.COREDATA + "authorityInfoEx", true, req -> {
            Map<String, Object> brand = new LinkedHashMap<>();
            brand.put("brandCd", "B005");
            brand.put("brandNm", name("B005"));
            brand.put("deptCates", new ArrayList<>());
            Map<String, Object> reply = BackendServer.Replies.ok();
            reply.put("currentDate", LAST);
            reply.put("authorityInfoList", Collections.singletonList(brand));
            return reply;
        });
    }

    /** Picks a brand and one of its categories in the brand picker (StockFilterPopWindow) shown last. */
    public static void pickBrand(int brand, int category) {
        ListView brands = popup().findViewById(R.id.rootcategory);
        brands.performItemClick(brands.getAdapter().getView(brand, null, brands), brand, brand);
        ListView categories = popup().findViewById(R.id.childcategory);
        categories.performItemClick(categories.getAdapter().getView(category, null, categories), category, category);
    }

        /** Name of a brand, department or category code in the records. */
    public static String name(String code) {
        for (DataStore.Brand b : RECORDS.brands) {
            if (b.brandCd.equals(code)) {
                return b.brandNm;
            }
        }
        for (DataStore.Dept d : RECORDS.depts) {
            if (d.deptCd.equals(code)) {
                return d.deptNm;
            }
            for (DataStore.Category c : d.categories) {
                if (c.l2GdsGroupCd.equals(code)) {
                    return c.l2GdsGroupNm;
                }
            }
        }
        throw new IllegalArgumentException(code);
    }
}
