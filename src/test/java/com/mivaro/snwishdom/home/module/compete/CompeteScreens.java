/*
 * Computes the figures the compete tab should show from a JSON records file, and drives that tab's
 * screens under Robolectric the way a user would. The record helpers build in layers: goods
 * filters the records, sum and share turn a goods' daily series into a total for a date range and
 * channel, value picks the target, and brandValue, average and rank aggregate over brands. The
 * screen helpers poll through SignedIn.await until a view, fragment or state appears. The tapping
 * helpers first idle the main looper and wait for pull headers to settle, so clicks are not lost.
 */
package com.mivaro.snwishdom.home.module.compete;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.function.Supplier;

import stubs.backend.DataStore;
import stubs.backend.DataStore.Goods;

import static com.mivaro.snwisdom.SignedIn.find;
import static com.mivaro.snwisdom.SignedIn.popup;
import static org.junit.Assert.assertEquals;

/**
 * Test support for the compete tab: the records the back end's stand-in answers from
 * (stubs/server/data/records.json) with the figures the screens should show, and the taps a user
 * makes on the tab, its popups, dialogs and the screens it opens.
 */
public final class CompeteScreens {

    /**
     * Loaded once, when the class initialises. A missing or malformed file fails class
     * initialisation with IllegalStateException, and every field below depends on it.
     */
    public static final DataStore.Records RECORDS = load();
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /**
     * Must stay after RECORDS, because static fields initialise in textual order. FIRST is day
     * index 0 of every daily series.
     */
    public static final LocalDate FIRST = LocalDate.parse(RECORDS.days.from, DAY);
    public static final LocalDate LAST = LocalDate.parse(RECORDS.days.to, DAY);
    /** The targets of the overview, core and rank cards, as the stand-in names them. */
    public static final List<String> TARGETS = Arrays.asList("payAmnt", "payNum", "uv", "pv");
    public static final List<String> TARGET_NAMES = Arrays.asList("支付金额", "支付件数", "访客数", "浏览量");

    private CompeteScreens() {
    }

    private static DataStore.Records load() {
        try (Reader r = new InputStreamReader(new FileInputStream("stubs/server/data/records.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, DataStore.Records.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the records ----

    /** The last n days up to the newest day with data. */
    public static LocalDate[] lastDays(int n) {
        // Both ends are inclusive, so for n = 7 the range runs from LAST minus 6 days through
        // LAST. The {from, to} pair is the shape that sum and the other record helpers take.
        return new LocalDate[]{LAST.minusDays(n - 1), LAST};
    }

    /** Goods of a brand, department and category ("" takes any). */
    public static List<Goods> goods(String brandCd, String deptCd, String l2GdsGroupCd) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : RECORDS.goods) {
            // An empty code matches every goods for that field, so goods("", "", "") is the whole
            // list in records order.
            if ((brandCd.isEmpty() || g.brandCd.equals(brandCd)) && (deptCd.isEmpty() || g.deptCd.equals(deptCd))
                    && (l2GdsGroupCd.isEmpty() || g.l2GdsGroupCd.equals(l2GdsGroupCd))) {
                list.add(g);
            }
        }
        return list;
    }

    public static Goods goods(String gdsCd) {
        // Throws NoSuchElementException from get when no goods has the code; if codes repeat, the
        // first match wins.
        return goods("", "", "").stream().filter(g -> g.gdsCd.equals(gdsCd)).findFirst().get();
    }

    /** The brands selling in a department/category, in the records' order. */
    public static List<String> brands(String deptCd, String l2GdsGroupCd) {
        // LinkedHashSet drops repeats but keeps first-seen order, so each brand appears once,
        // where its first goods appears.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (Goods g : goods("", deptCd, l2GdsGroupCd)) {
            set.add(g.brandCd);
        }
        return new ArrayList<>(set);
    }

    public static String name(String brandCd) {
        // Throws NoSuchElementException when the brand code is not in the records.
        return RECORDS.brands.stream().filter(b -> b.brandCd.equals(brandCd)).findFirst().get().brandNm;
    }

    /** Sum of a daily series over the days (both included). */
    public static double sum(int[] series, LocalDate[] days) {
        double s = 0;
        // The index is the day's offset from FIRST, so FIRST plus 3 days reads series[3]. A day
        // before FIRST or past the series' end throws ArrayIndexOutOfBoundsException. A from after
        // to sums nothing and gives 0.
        for (LocalDate d = days[0]; !d.isAfter(days[1]); d = d.plusDays(1)) {
            s += series[(int) (d.toEpochDay() - FIRST.toEpochDay())];
        }
        return s;
    }

    /** The part of a goods' sales and visitors through a channel (all terminals): its selling parts' shares. */
    public static double share(Goods g, String chCd) {
        // ALL means every channel, so the series is not scaled.
        if ("ALL".equals(chCd)) {
            return 1;
        }
        double s = 0;
        // A channel's share for a goods is the sum of the goods' brand's per-part shares, so goods
        // of one brand share the same figure. An unknown chCd matches no channel and gives 0.
        // Several channels with the same code all add up.
        for (DataStore.Channel c : RECORDS.channels) {
            if (c.chCd.equals(chCd)) {
                for (String part : c.parts) {
                    s += RECORDS.channelShares.get(g.brandCd).get(part);
                }
            }
        }
        return s;
    }

    /** A target (payAmnt, payNum, uv, pv) of a goods over the days through a channel. */
    public static double value(String target, Goods g, LocalDate[] days, String chCd) {
        // Computed up front because both uv and pv build on it; the channel share scales every
        // series the same way.
        double uv = sum(g.uv, days) * share(g, chCd);
        switch (target) {
            case "payNum":
                return sum(g.qty, days) * share(g, chCd);
            case "uv":
                return uv;
            case "pv":
                // views per visitor from the records' goodsTraffic, 1 where a goods has none
                return uv * RECORDS.goodsTraffic.stream().filter(t -> t.gdsCd.equals(g.gdsCd))
                        .mapToDouble(t -> t.pvPerUv).findFirst().orElse(1);
            // Any other target, payAmnt included, is the payment amount: quantity times unit
            // price, scaled by the share. For example, 10 units at price 5.5 through a share of
            // 0.4 gives 22.
            default:
                return sum(g.qty, days) * share(g, chCd) * g.price;
        }
    }

    /** A target of a brand's goods in a department/category. */
    public static double brandValue(String target, String brandCd, String deptCd, String l2, LocalDate[] days, String chCd) {
        double v = 0;
        // A brand with no goods in the department/category gives 0.
        for (Goods g : goods(brandCd, deptCd, l2)) {
            v += value(target, g, days, chCd);
        }
        return v;
    }

    /** The average of a target over brands. */
    public static double average(String target, List<String> brands, String deptCd, String l2, LocalDate[] days, String chCd) {
        double v = 0;
        for (String b : brands) {
            // Each term is divided rather than the total, which is the same up to rounding: brand
            // values 30 and 10 give 15 + 5 = 20. An empty list leaves 0 without dividing.
            v += brandValue(target, b, deptCd, l2, days, chCd) / brands.size();
        }
        return v;
    }

    /** A brand's rank (1 = largest) among the brands of a department/category. */
    public static int rank(String target, String brandCd, String deptCd, String l2, LocalDate[] days, String chCd) {
        double own = brandValue(target, brandCd, deptCd, l2, days, chCd);
        // The rank is 1 plus the number of brands strictly larger, so ties share a rank: values
        // 50, 50, 20 give ranks 1, 1, 3. The brand never counts against itself, and a brand
        // outside the list still gets a rank.
        int rank = 1;
        for (String b : brands(deptCd, l2)) {
            if (brandValue(target, b, deptCd, l2, days, chCd) > own) {
                rank++;
            }
        }
        return rank;
    }

    /** Amounts with two decimals, counts whole, as the stand-in sends them. */
    public static String format(String target, double v) {
        // Math.round rounds half up, so 12.5 shows as 13.
        return "payAmnt".equals(target) ? money(v) : String.valueOf(Math.round(v));
    }

    public static String money(double v) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is; 1234.5
        // gives 1234.50.
        return String.format(Locale.ROOT, "%.2f", v);
    }

    public static String percent(double part, double whole) {
        // A part of 1 in a whole of 3 gives 33.33%. A zero whole gives Infinity or NaN from the
        // double division.
        return String.format(Locale.ROOT, "%.2f%%", part * 100 / whole);
    }

    /** Codes sorted by their values, largest first. */
    public static List<String> byValue(List<String> codes, java.util.function.ToDoubleFunction<String> value) {
        // Works on a copy, so the caller's list keeps its order.
        List<String> list = new ArrayList<>(codes);
        // Reversing an ascending comparator gives largest first. List.sort is stable, so equal
        // values keep their input order.
        list.sort(Collections.reverseOrder(java.util.Comparator.comparingDouble(value)));
        return list;
    }

    // ---- the screens ----

    /** Signs in and taps the compete tab of the main screen. */
    public static MainActivity openTab() throws Exception {
        MainActivity main = SignedIn.main();
        main.findViewById(R.id.btn_tab_industry_competition).performClick();
        return main;
    }

    /** The page (fragment) of a class the main screen or one of its tabs holds, once its view exists. */
    public static <T extends Fragment> T page(Activity main, Class<T> cls) {
        Fragment[] found = new Fragment[1];
        SignedIn.await(() -> {
            // Searches the top-level fragments and one level of their children, so a page nested
            // deeper is not found. The last match that has a view wins, and a match from an
            // earlier poll is kept.
            List<Fragment> pages = new ArrayList<>(main.getFragmentManager().getFragments());
            for (Fragment tab : main.getFragmentManager().getFragments()) {
                pages.addAll(tab.getChildFragmentManager().getFragments());
            }
            for (Fragment f : pages) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    /** The texts of the shown views with these ids, in the order they are laid out. */
    public static List<String> texts(View root, int... ids) {
        List<String> list = new ArrayList<>();
        collect(root, ids, list);
        return list;
    }

    private static void collect(View v, int[] ids, List<String> list) {
        // A hidden view prunes its whole subtree, because isShown is false for its descendants
        // too. The walk is depth-first in child order, which gives the layout order returned.
        if (!v.isShown()) {
            return;
        }
        for (int id : ids) {
            if (v.getId() == id && v instanceof TextView) {
                list.add(((TextView) v).getText().toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), ids, list);
            }
        }
    }

    /**
     * The texts of the given views of each row a list's adapter binds (rows are bound into fresh
     * holders, so rows scrolled out of view count too), joined by " "; rows without the first
     * view (a load-more footer) are left out.
     */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list, int... ids) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder, so the texts come from the adapter's data, not
            // from on-screen rows. The footer check runs before binding, so a footer is never
            // bound.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            if (holder.itemView.findViewById(ids[0]) == null) {
                continue;
            }
            adapter.bindViewHolder(holder, i);
            List<String> row = new ArrayList<>();
            for (int id : ids) {
                // Every id must name a TextView in the row, or the cast or getText throws.
                row.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
            }
            rows.add(String.join(" ", row));
        }
        return rows;
    }

    /** Waits until the screen shows what is expected, then compares (so a mismatch shows both). */
    public static <T> void awaitShown(T expected, Supplier<T> shown) {
        try {
            // await signals a timeout with AssertionError. Swallowing it lets assertEquals report
            // both the expected and the shown values instead of a bare timeout.
            SignedIn.await(() -> expected.equals(shown.get()));
        } catch (AssertionError timedOut) {
            // the comparison below says what differs
        }
        assertEquals(expected, shown.get());
    }

    /**
     * Waits until the pull headers of the window are back at rest (a reload asked for while a
     * header still closes is dropped by it), as a user waits for the screen to be still.
     */
    public static void settle(View inWindow) {
        List<PtrFrameLayout> headers = new ArrayList<>();
        // Collected once, so headers that appear later are not waited for.
        refreshLayouts(inWindow.getRootView(), headers);
        SignedIn.await(() -> {
            for (PtrFrameLayout ptr : headers) {
                // A refresh that is running counts as moving, and so does a header whose bottom is
                // still below the top (bottom > 0); && binds tighter than ||.
                if (ptr.isRefreshing() || ptr.getHeaderView() != null && ptr.getHeaderView().getBottom() > 0) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void refreshLayouts(View v, List<PtrFrameLayout> list) {
        // A hidden header is skipped, but its children are still searched, unlike in collect.
        if (v instanceof PtrFrameLayout && v.isShown()) {
            list.add((PtrFrameLayout) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                refreshLayouts(((ViewGroup) v).getChildAt(i), list);
            }
        }
    }

    /** Taps the shown text (its first clickable view, itself or a parent), as a user does. */
    public static void tap(View root, String text) {
        // Runs queued main-thread work first, so posted updates show before the text is searched.
        ShadowLooper.idleMainLooper();
        settle(root);
        SignedIn.await(() -> find(root, text) != null);
        View v = find(root, text);
        // Climbs to the nearest view that reacts to clicks, so a text inside a clickable row taps
        // the row.
        while (!v.hasOnClickListeners() && !v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Taps the page's filter button and returns the drawer once open. Robolectric draws no frames,
     * and DrawerLayout moves its drawer in computeScroll(), which a frame's draw calls: the frames
     * are stepped here.
     */
    public static View openDrawer(Activity main, View page) {
        page.findViewById(R.id.tv_screen).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        SignedIn.await(() -> {
            // Each poll steps the drawer's animation by one computeScroll; without it the drawer
            // never reaches the open state.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.END);
        });
        return drawer;
    }

    /**
     * Taps a choice of the drawer and waits for its grid's next layout, which rebinds the cells and
     * with them the choice the drawer's confirm reads.
     */
    public static void pick(View drawer, String text) {
        tap(drawer, text);
        View v = find(drawer, text);
        // Climbs to the grid that holds the tapped choice.
        while (!(v instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        RecyclerView grid = (RecyclerView) v;
        // The grid is ready once no layout is requested and no adapter updates are pending.
        SignedIn.await(() -> !grid.isLayoutRequested() && !grid.hasPendingAdapterUpdates());
    }

    /** The settings' value of a stand-in setting (stubs/server/backend.properties). */
    public static String setting(String key) throws Exception {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream("stubs/server/backend.properties"), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        // Returns null when the key is absent; the file is read again on every call.
        return p.getProperty(key);
    }

    /** Taps the row of a list (a ListView of a popup) that shows the text. */
    public static void tapItem(View root, String text) {
        ShadowLooper.idleMainLooper();
        SignedIn.await(() -> find(root, text) != null);
        View v = find(root, text);
        // Climbs to the row, the ListView's direct child, because getPositionForView and
        // performItemClick take the row view.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        ListView list = (ListView) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    /** The month of the calendar screen with this title, scrolled into view. */
    public static View monthOf(Activity calendar, String title) {
        RecyclerView months = calendar.findViewById(R.id.calender_recycle_view);
        SignedIn.await(() -> find(months, title) != null);
        View v = find(months, title);
        // Stops at the RecyclerView's direct child, the month's whole item, not just its title.
        while (v.getParent() != months) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the n-th shown view with this id (its first clickable view, itself or a parent). */
    public static void tapNth(View root, int id, int n) {
        ShadowLooper.idleMainLooper();
        settle(root);
        List<View> views = new ArrayList<>();
        SignedIn.await(() -> {
            // Cleared on every poll, so views from earlier passes do not pile up. n counts from 0.
            views.clear();
            views(root, id, views);
            return views.size() > n;
        });
        View v = views.get(n);
        while (!v.hasOnClickListeners() && !v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void views(View v, int id, List<View> list) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            list.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), id, list);
            }
        }
    }

    /**
     * Opens the screen the given one started, as Android does: its intent's extras parcelled
     * (so the new screen gets copies of the beans, not the caller's objects), created and resumed.
     */
    public static ActivityController<? extends Activity> open(Activity from) throws Exception {
        Intent next = SignedIn.nextStarted(from);
        Parcel parcel = Parcel.obtain();
        // The round trip through a Parcel gives the new screen copies of the extras, as a real
        // start would.
        next.writeToParcel(parcel, 0);
        // Rewinds the parcel so it is read from the start.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Sets the class loader used to read the extras, so the beans' classes can be found.
        copy.setExtrasClassLoader(CompeteScreens.class.getClassLoader());
        Class<? extends Activity> cls = Class.forName(copy.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, as a started screen is shown.
        return Robolectric.buildActivity(cls, copy).setup();
    }

    /** Taps the right-hand (confirm) button of the two-button dialog a screen shows. */
    public static void confirm(Activity screen) {
        DialogFragment[] dialog = new DialogFragment[1];
        // The assignment stores the dialog found. The wait ends only once both the fragment and
        // its Dialog exist, since the button lives in the Dialog.
        SignedIn.await(() -> (dialog[0] = (DialogFragment) screen.getFragmentManager()
                .findFragmentByTag("CustomComponentDialog")) != null && dialog[0].getDialog() != null);
        // The button id is used as the component library spells it.
        dialog[0].getDialog().findViewById(com.mivaro.supplychain.componentwiget.R.id.btn_rigth).performClick();
    }
}
