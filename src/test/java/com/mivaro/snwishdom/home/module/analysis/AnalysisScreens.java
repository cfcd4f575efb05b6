package com.mivaro.snwishdom.home.module.analysis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.ToDoubleFunction;

import stubs.backend.BackendServer;
import stubs.backend.DataStore;
import stubs.backend.DataStore.Goods;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the analysis screens: the records the back end's stand-in answers from
 * (stubs/server/data/records.json) with the sums the tests expect, and taps on what a screen or its
 * popup shows.
 */
public final class AnalysisScreens {

    public static final DataStore.Records RECORDS = load();
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** The newest day with data, what the screens show as real time. */
    public static final String LAST = RECORDS.days.to;

    private AnalysisScreens() {
    }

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

    /** Moves Robolectric's clock while a test runs, as pull headers and popups need (SignedIn.clock). */
    public static TestRule movingClock() {
        return new ExternalResource() {
            Thread clock;

            @Override
            protected void before() {
                clock = SignedIn.clock();
            }

            @Override
            protected void after() {
                clock.interrupt();
            }
        };
    }

    /** Makes the back end's stand-in answer the next request of an endpoint with an error (trade.fail). */
    public static void failOnce(String endpoint) throws Exception {
        BackendServer.start();
        BackendServer.configure("trade.fail", endpoint);
    }

    /** The popup window shown last (date, order, brand and region pickers). */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Picks a brand and one of its categories in the brand picker (StockFilterPopWindow) shown last. */
    public static void pickBrand(int brand, int category) {
        ListView brands = popup().findViewById(R.id.rootcategory);
        brands.performItemClick(brands.getAdapter().getView(brand, null, brands), brand, brand);
        ListView categories = popup().findViewById(R.id.childcategory);
        categories.performItemClick(categories.getAdapter().getView(category, null, categories), category, category);
    }

    /** Taps the shown text (its first clickable view, itself or a parent), as a user does. */
    public static void tap(View root, String text) {
        ShadowLooper.idleMainLooper(); // lays out what the last change left to lay out
        SignedIn.await(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
