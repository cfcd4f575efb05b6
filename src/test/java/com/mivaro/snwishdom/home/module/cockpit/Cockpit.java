/*
 * Helpers shared by the cockpit tests. They reach the pages of the cockpit's pager and wait for
 * pull-to-refresh headers to settle before a tap. They also lay lists and charts out off screen to
 * read their text. Finally, they compute from DataStore the sums and formatted figures the pages
 * should show. Every member is static and reads the records through BackendServer.data() on each
 * call.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.openplatform.charts.view.LineChart;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.adapter.HouseViewPagerAdapter;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.backend.BackendServer;
import stubs.backend.DataStore;

/**
 * Test support for the cockpit tab: its pages as the pager shows them, the rows a list shows, and
 * the records' sums the pages must show (stubs/server/data/records.json).
 */
final class Cockpit {

    private Cockpit() {
    }

    /** The cockpit page at tab position i (0 data reports, 1 core numbers, 2 top rankings). */
    static View page(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.house_view_pager);
        // The view comes from the adapter's fragment for position i, not from the pager's
        // children.
        return ((HouseViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Taps the cockpit's tab i as the user does; returns its page. */
    static View open(MainActivity main, int i) {
        // Child 0 of the tab layout holds one view per tab, so tab i is its child i.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.house_tab_layout)).getChildAt(0);
        strip.getChildAt(i).performClick();
        SignedIn.await(() -> true);
        return page(main, i);
    }

    /**
     * Taps a view of a screen once its pull headers are back and idle, as a user waits for the
     * spinner to go: a reload asked for while a header still closes is dropped by ultra-ptr.
     */
    static void click(View screen, int id) {
        settle(screen);
        screen.findViewById(id).performClick();
    }

    static void settle(View screen) {
        SignedIn.await(() -> settled(screen));
    }

    private static boolean settled(View view) {
        if (view instanceof PtrFrameLayout) {
            PtrFrameLayout ptr = (PtrFrameLayout) view;
            // A pull layout counts as settled once it is not refreshing and its header is back
            // within its top padding; its children are not inspected.
            return !ptr.isRefreshing() && ptr.getHeaderView().getBottom() <= ptr.getPaddingTop();
        }
        // Any other group is settled only when all of its children are, and a plain view always
        // is.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!settled(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return v.getVisibility() == View.VISIBLE;
    }

    /** Lays a list out tall enough to hold every row and returns the text of each row's view id. */
    static List<String> rows(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Only rows that were laid out become children. A row whose view for the id is not a
            // TextView gives an empty string, which keeps one entry per row.
            texts.add(v instanceof TextView ? ((TextView) v).getText().toString() : "");
        }
        return texts;
    }

    /** Lays a chart out, draws it and touches its right end; returns the tooltip's lines. */
    static List<String> tipOfLastPoint(LineChart chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 600);
        // The chart is drawn once into a bitmap before the touch, which lands at x 1070 of its
        // 1080 width, halfway down.
        chart.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1070, 300, 0));
        try {
            // The lines come from the chart's private tipPrefixList field, and a missing field
            // surfaces as IllegalStateException.
            Field tip = LineChart.class.getDeclaredField("tipPrefixList");
            tip.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<String> lines = (List<String>) tip.get(chart);
            return lines;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static DataStore data() {
        return BackendServer.data();
    }

    /** The newest day of the records: what the app calls today. */
    static LocalDate today() {
        return data().last;
    }

    /**
     * Amount (price times pieces) or pieces (price null) the records hold for a brand ("" = every
     * brand), department and category on the days from..to, over every channel.
     */
    static double sales(String brandCd, String deptCd, String l2, LocalDate from, LocalDate to, boolean amount) {
        double total = 0;
        for (DataStore.Goods g : data().records.goods) {
            if ((brandCd.isEmpty() || g.brandCd.equals(brandCd)) && (deptCd.isEmpty() || g.deptCd.equals(deptCd))
                    && (l2.isEmpty() || g.l2GdsGroupCd.equals(l2))) {
                // Each goods' qty is summed over the days and, for amounts, multiplied by its own
                // price, so 3 pieces at 100.00 add 300.
                total += data().sum(g.qty, new DataStore.Period(from, to)) * (amount ? g.price : 1);
            }
        }
        return total;
    }

    static String money(double v) {
        // Locale.ROOT keeps the dot as decimal separator whatever the default locale.
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** A change as the screen shows it: the percentage without its sign. */
    static String change(double value, double base) {
        // Relative to the base and unsigned: 120 against 100 and 80 against 100 both give 20.00%.
        return String.format(Locale.ROOT, "%.2f%%", Math.abs((value - base) * 100 / base));
    }
}
