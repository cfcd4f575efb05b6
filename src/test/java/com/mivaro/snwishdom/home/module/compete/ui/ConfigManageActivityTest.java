/*
 * Robolectric tests of the competitor configuration screen, reached from the analysis page of the
 * main activity. Each test works out its expected rows from the back-end records through the
 * CompeteScreens helpers, then waits with awaitShown until the screen shows them. The tab helper
 * finds a tab's view among the child fragments of the brand or goods page. The block helper then
 * reads that tab's outer RecyclerView, whose children are the recommended block (0) and the
 * followed block (1), each holding a nested list. Tests that change BackendServer settings do so
 * before opening the main tab, so the screens load with the changed settings.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.CompeteAnalysisFragment;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.ConfigBrandFragment;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.ConfigGoodsFragment;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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
 * Competitor configuration, reached from the analysis page's core card: recommended competitor
 * brands and goods (not followed yet, the category's by sales of the last 30 days) and the
 * followed ones, following and unfollowing with the stand-in keeping the choice, the full lists
 * page by page, and the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ConfigManageActivityTest {

    /**
     * Computed once when the class loads; every ranking expectation below sums over these same 30
     * days.
     */
    private static final LocalDate[] MONTH = lastDays(30);
    @Rule
    public final TestRule clock = SignedIn.movingClock();

    /** Competitor brands of the own brand's first category not followed, by sales of the last 30 days: place and name. */
    static List<String> recommendedBrands(List<String> followed, int count) {
        // Copied into a new list so the removals below change only this copy; remove and removeAll
        // ignore codes that are not present.
        List<String> codes = new ArrayList<>(brands("D01", "C011"));
        // B001 is never a candidate here, matching recommendedGoods, which skips every goods of
        // brand B001.
        codes.remove("B001");
        codes.removeAll(followed);
        List<String> rows = new ArrayList<>();
        // Ranked by payAmnt of department D01 and category C011 over MONTH on channel ALL; each
        // row is the place from 1, a space and the name, as in "1 海岚".
        List<String> ranked = byValue(codes, b -> brandValue("payAmnt", b, "D01", "C011", MONTH, "ALL"));
        // Math.min lets fewer candidates than count give a shorter list, and none give an empty
        // one, which is what an empty block yields.
        for (int i = 0; i < Math.min(count, ranked.size()); i++) {
            rows.add((i + 1) + " " + name(ranked.get(i)));
        }
        return rows;
    }

    /**
     * Candidates are the D01/C011 goods of every brand (the empty brand code), minus B001's goods
     * and the followed goods codes, ranked by payAmnt over MONTH and numbered like
     * recommendedBrands.
     */
    static List<String> recommendedGoods(List<String> followed, int count) {
        List<String> codes = new ArrayList<>();
        for (Goods g : goods("", "D01", "C011")) {
            if (!g.brandCd.equals("B001") && !followed.contains(g.gdsCd)) {
                codes.add(g.gdsCd);
            }
        }
        List<String> rows = new ArrayList<>();
        List<String> ranked = byValue(codes, c -> value("payAmnt", goods(c), MONTH, "ALL"));
        for (int i = 0; i < Math.min(count, ranked.size()); i++) {
            rows.add((i + 1) + " " + goods(ranked.get(i)).gdsNm);
        }
        return rows;
    }

    /**
     * Expected rows for a fixed list of names: numbered("海岚", "X") gives ["1 海岚", "2 X"], and no
     * names give an empty list.
     */
    static List<String> numbered(String... names) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            rows.add((i + 1) + " " + names[i]);
        }
        return rows;
    }

    /** The first tab (industry TOP) of the brand or goods page of the configuration screen. */
    static View topTab(Activity config, Class<? extends Fragment> page) {
        // Any page class other than ConfigBrandFragment gets the goods key.
        return tab(config, page, page == ConfigBrandFragment.class ? "topBrandFragment" : "topGoodsFragment");
    }

    /** A tab of the brand or goods page, by the key it was made with. */
    static View tab(Activity config, Class<? extends Fragment> page, String key) {
        Fragment outer = page(config, page);
        // A one-element array, because the lambda passed to await can only change a variable
        // through such a holder.
        View[] tab = new View[1];
        // Retried until a matching fragment has its view, since the child fragments are attached
        // and inflated after the page itself.
        SignedIn.await(() -> {
            for (Fragment f : outer.getChildFragmentManager().getFragments()) {
                // The key is looked up under both argument names, so one loop serves brand and
                // goods tabs. Fragments without a view yet are skipped, and if several match, the
                // last one wins.
                if (f.getView() != null && (key.equals(f.getArguments().getString("ConfigBrandTabFragment"))
                        || key.equals(f.getArguments().getString("ConfigGoodsTabFragment")))) {
                    tab[0] = f.getView();
                }
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** Competitor brands by the visitors of the own category's goods flowing to their goods, last 30 days. */
    static List<String> lossBrands() {
        // A LinkedHashMap keeps the destination brands in the order they are first met before
        // byValue ranks them.
        Map<String, Double> flow = new LinkedHashMap<>();
        for (Goods g : goods("B001", "D01", "C011")) {
            for (Loss l : RECORDS.loss) {
                // Only losses from the own D01/C011 goods count, and only those whose destination
                // goods is in category C011.
                if (l.gdsCd.equals(g.gdsCd) && goods(l.toGdsCd).l2GdsGroupCd.equals("C011")) {
                    // Flow = source visitors over MONTH × uvShare, summed per destination brand:
                    // 200 visitors at a 0.1 share add 20 to that brand.
                    flow.merge(goods(l.toGdsCd).brandCd, sum(g.uv, MONTH) * l.uvShare, Double::sum);
                }
            }
        }
        List<String> ranked = byValue(new ArrayList<>(flow.keySet()), flow::get);
        List<String> rows = new ArrayList<>();
        // The loss tab's block is expected to show at most the top 5.
        for (int i = 0; i < Math.min(5, ranked.size()); i++) {
            rows.add((i + 1) + " " + name(ranked.get(i)));
        }
        return rows;
    }

    /** One block of a tab (0 recommended, 1 followed): its list's rows, number and name. */
    static List<String> block(View tab, int block, int numberId) {
        // The outer list's children are the blocks, and each block holds its own list under the
        // same id, so the second lookup below finds the nested one.
        RecyclerView blocks = tab.findViewById(R.id.recycle_list_view);
        // An empty list is returned while the block is not laid out yet or its list is hidden, so
        // awaitShown keeps polling; an empty block also equals an empty expectation. getChildAt
        // only sees laid-out children, and the tall screen in @Config leaves room for both blocks.
        if (blocks.getChildCount() <= block || !blocks.getChildAt(block).findViewById(R.id.recycle_list_view).isShown()) {
            return new ArrayList<>();
        }
        return rows(blocks.getChildAt(block).findViewById(R.id.recycle_list_view), numberId, R.id.tv_brand_name);
    }

    static void tapIn(View tab, int block, int id) {
        RecyclerView blocks = tab.findViewById(R.id.recycle_list_view);
        // Taps the view at index 0 with this id in the block, which is the button of its first
        // row.
        tapNth(blocks.getChildAt(block), id, 0);
    }

    @Test
    public void followAndUnfollowShowOnTheNextQuery() throws Exception {
        MainActivity main = openTab();
        View page = page(main, CompeteAnalysisFragment.class).getView();
        // Waits for the analysis page to show its configuration entry before tapping it;
        // open(main) then gives the activity that the tap started.
        SignedIn.await(() -> texts(page, R.id.tv_config_management).contains("去配置"));
        tap(page, "去配置");
        ActivityController<? extends Activity> config = open(main);
        View brands = topTab(config.get(), ConfigBrandFragment.class);
        List<String> b101 = Arrays.asList("B101"); // account.competeFollows of backend.properties
        awaitShown(recommendedBrands(b101, 5), () -> block(brands, 0, R.id.tv_brand_no));
        // B101 is shown as 海岚, the only followed brand at the start.
        assertEquals(numbered("海岚"), block(brands, 1, R.id.tv_brand_no));

        // follow the first recommended brand
        String first = recommendedBrands(b101, 1).get(0).substring(2);
        // Maps the shown name back to its code; this relies on brand names being unique in the
        // records.
        String firstCd = RECORDS.brands.stream().filter(b -> b.brandNm.equals(first)).findFirst().get().brandCd;
        tapIn(brands, 0, R.id.tv_focus);
        confirm(config.get());
        // The follow only counts once the success toast appears; later steps then expect both
        // lists reloaded.
        SignedIn.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> two = Arrays.asList("B101", firstCd);
        awaitShown(recommendedBrands(two, 5), () -> block(brands, 0, R.id.tv_brand_no));
        // The newly followed brand is expected after 海岚 in the followed block.
        awaitShown(numbered("海岚", first), () -> block(brands, 1, R.id.tv_brand_no));

        // unfollow 海岚
        tapIn(brands, 1, R.id.tv_unfocus);
        confirm(config.get());
        SignedIn.await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        awaitShown(numbered(first), () -> block(brands, 1, R.id.tv_brand_no));
        // With B101 no longer followed it is a candidate again, so only firstCd is excluded.
        awaitShown(recommendedBrands(Arrays.asList(firstCd), 5), () -> block(brands, 0, R.id.tv_brand_no));

        // goods: follow the first recommended goods
        config.get().findViewById(R.id.rb_goods).performClick();
        View goods = topTab(config.get(), ConfigGoodsFragment.class);
        // G0101 is expected to be the one goods followed at the start, as B101 is among brands.
        List<String> g0101 = Arrays.asList("G0101");
        awaitShown(recommendedGoods(g0101, 5), () -> block(goods, 0, R.id.tv_goods_no));
        String firstGoods = recommendedGoods(g0101, 1).get(0).substring(2);
        tapIn(goods, 0, R.id.tv_focus);
        confirm(config.get());
        // The followed goods block is expected to list G0101's name, then the goods just followed.
        awaitShown(numbered(goods("G0101").gdsNm, firstGoods), () -> block(goods, 1, R.id.tv_goods_no));

        // leaving the configuration reloads the analysis page: the competitors are the brand followed now
        config.pause().stop().destroy();
        // The expected text is firstCd's payAmnt for the last single day. The supplier returns ""
        // until the label exists, so it never reads index 0 of an empty list.
        awaitShown(format("payAmnt", brandValue("payAmnt", firstCd, "D01", "C011", lastDays(1), "ALL")),
                () -> texts(page, R.id.tv_target_compete).isEmpty() ? "" : texts(page, R.id.tv_target_compete).get(0));
    }

    @Test
    public void moreListsPageByPage() throws Exception {
        BackendServer.start();
        // An empty follow setting means nothing is followed. The finally block puts back the
        // configured value, so later tests start from the usual follows.
        BackendServer.configure("account.competeFollows", "");
        try {
            MainActivity main = openTab();
            View page = page(main, CompeteAnalysisFragment.class).getView();
            // In this state the entry reads "配置管理", not "去配置" as in the other tests.
            SignedIn.await(() -> texts(page, R.id.tv_config_management).contains("配置管理"));
            tap(page, "配置管理");
            Activity config = open(main).get();
            View brands = topTab(config, ConfigBrandFragment.class);
            List<String> none = new ArrayList<>();
            awaitShown(recommendedBrands(none, 5), () -> block(brands, 0, R.id.tv_brand_no));
            // nothing followed yet: the followed block says there is no data
            RecyclerView blocks = brands.findViewById(R.id.recycle_list_view);
            SignedIn.await(() -> blocks.getChildCount() > 1 && texts(blocks.getChildAt(1), R.id.tv_empty).contains("暂无数据"));
            // the followed block's holder bound again at the first place shows its 查看更多品牌 there
            RecyclerView.ViewHolder followed = blocks.getChildViewHolder(blocks.getChildAt(1));
            blocks.getAdapter().bindViewHolder(followed, 0);
            assertEquals(View.VISIBLE, followed.itemView.findViewById(R.id.tv_more).getVisibility());
            // Bound back at its own position 1, so the block shows the followed content again
            // before the next steps.
            blocks.getAdapter().bindViewHolder(followed, 1);

            // the tab of the brands the own goods lose most visitors to
            tap(config.findViewById(R.id.compete_tab_layout), "流失最多");
            // The loss tab is looked up by the key its fragment was made with, after the tab tap
            // has created it.
            View loss = tab(config, ConfigBrandFragment.class, "lossBrandFragment");
            awaitShown(lossBrands(), () -> block(loss, 0, R.id.tv_brand_no));

            // Child 0 is the recommended block of the top-brands tab; its "查看更多品牌" opens the
            // detail list.
            tap(blocks.getChildAt(0), "查看更多品牌");
            // Set before open(config), so the detail activity opened next is laid out on the
            // shorter screen.
            RuntimeEnvironment.setQualifiers("w360dp-h480dp");
            Activity detail = open(config).get();
            assertEquals("竞争品牌配置详情", texts(detail.getWindow().getDecorView(), com.mivaro.supplychain.componentwiget.R.id.tv_title).get(0));
            RecyclerView list = detail.findViewById(R.id.recycle_list_view);
            // The first page is expected to hold the top 10 candidates.
            awaitShown(recommendedBrands(none, 10), () -> rows(list, R.id.tv_brand_no, R.id.tv_brand_name));
            // Scrolling to the last item makes the list load the next page, so the expectation
            // grows to the top 20.
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            awaitShown(recommendedBrands(none, 20), () -> rows(list, R.id.tv_brand_no, R.id.tv_brand_name));
        } finally {
            BackendServer.configure("account.competeFollows", setting("account.competeFollows"));
        }
    }

    @Test
    public void searchByKeywordAndFollowFromTheResults() throws Exception {
        BackendServer.start();
        BackendServer.configure("compete.fail", "searchBrandOrGds/query");
        MainActivity main = openTab();
        View page = page(main, CompeteAnalysisFragment.class).getView();
        SignedIn.await(() -> texts(page, R.id.tv_config_management).contains("去配置"));
        tap(page, "去配置");
        Activity config = open(main).get();
        // The title bar's right image at index 0 opens the search activity, which open(config)
        // then returns.
        tapNth(config.getWindow().getDecorView(), com.mivaro.supplychain.componentwiget.R.id.rigth_tv_img, 0);
        Activity search = open(config).get();
        EditText input = search.findViewById(R.id.ed_order_search);
        RecyclerView list = search.findViewById(R.id.rv_order_search);

        // a failed reply says so; searching again finds the brand
        input.setText("北辰");
        // Calling onEditorAction with IME_ACTION_SEARCH sends the search action a keyboard would
        // send.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SignedIn.await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The row format is from searchRows: 北辰 is recommended, offers to follow and is not
        // followed yet.
        awaitShown(Arrays.asList("北辰 true true false"), () -> searchRows(list));
        tapNth(list, R.id.tv_focus, 0);
        confirm(search);
        // After following, the follow button is hidden and the followed marker is shown.
        awaitShown(Arrays.asList("北辰 true false true"), () -> searchRows(list));

        // goods by code
        search.findViewById(R.id.tv_order_search_type).performClick();
        // Picks the goods search type from the popup that the type switch opens.
        tap(popup(), "商品");
        input.setText("G030");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> found = new ArrayList<>();
        // Expected results: every goods in all departments and categories whose code starts with
        // G030, in the records' order, none of them followed.
        for (Goods g : goods("", "", "")) {
            if (g.gdsCd.startsWith("G030")) {
                found.add(g.gdsNm + " true true false");
            }
        }
        awaitShown(found, () -> searchRows(list));
    }

    /** Each result: name, whether recommended, whether it offers to follow, whether followed. */
    static List<String> searchRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a name view are skipped, so only result rows are read. isShown is
            // false when the view or any of its parents is not visible.
            if (row.findViewById(R.id.tv_brand_name) != null) {
                rows.add(texts(row, R.id.tv_brand_name).get(0) + " " + row.findViewById(R.id.tv_command).isShown() + " "
                        + row.findViewById(R.id.tv_focus).isShown() + " " + row.findViewById(R.id.tv_monitor).isShown());
            }
        }
        return rows;
    }
}
