package com.mivaro.snwishdom.home.module.compete;

import android.view.View;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.CompeteAnalysisFragment;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.mivaro.snwishdom.home.module.compete.CompeteScreens.*;

/**
 * The competitor analysis page of the compete tab: its overview, core target and rank cards
 * computed from the records for the own brand's category, period and channel, as the date popup,
 * the drawer, the rank tabs and orders change them, and the screens its rows open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CompeteAnalysisTest {

    private Thread clock;

    @Before
    public void startClock() {
        clock = SignedIn.clock();
    }

    @After
    public void stopClock() {
        clock.interrupt();
    }

    /**
     * What the cards show: brand, department, the four ranks with their change against the period
     * before; per core target self / followed competitors / industry; the rank card's top values.
     */
    static List<String> cards(String brandCd, String deptCd, String l2, LocalDate[] days, String chCd) {
        List<String> shown = new ArrayList<>();
        shown.add(name(brandCd));
        shown.add(RECORDS.depts.stream().filter(d -> d.deptCd.equals(deptCd)).findFirst().get().deptNm);
        long n = days[1].toEpochDay() - days[0].toEpochDay() + 1;
        LocalDate[] before = {days[0].minusDays(n), days[0].minusDays(1)};
        for (String target : new String[]{"pv", "uv", "payNum", "payAmnt"}) {
            int rank = rank(target, brandCd, deptCd, l2, days, chCd);
            int change = rank(target, brandCd, deptCd, l2, before, chCd) - rank;
            shown.add(String.valueOf(rank));
            shown.add(change == 0 ? "持平" : String.valueOf(Math.abs(change)));
        }
        List<String> followed = new ArrayList<>();
        for (String b : brands(deptCd, l2)) {
            if (b.equals("B101")) { // account.competeFollows of backend.properties
                followed.add(b);
            }
        }
        for (int i = 0; i < TARGETS.size(); i++) {
            String t = TARGETS.get(i);
            shown.add(TARGET_NAMES.get(i));
            shown.add(format(t, brandValue(t, brandCd, deptCd, l2, days, chCd)));
            shown.add(format(t, average(t, followed, deptCd, l2, days, chCd)));
            shown.add(format(t, average(t, brands(deptCd, l2), deptCd, l2, days, chCd)));
        }
        List<String> ranked = byValue(brands(deptCd, l2), b -> brandValue("payAmnt", b, deptCd, l2, days, chCd));
        for (String b : ranked.subList(0, Math.min(5, ranked.size()))) {
            shown.add(money(brandValue("payAmnt", b, deptCd, l2, days, chCd)));
        }
        return shown;
    }

    static List<String> shown(View page) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_brand_name, R.id.tv_brand_dept, R.id.tv_page_view, R.id.tv_page_view_ratio,
                R.id.tv_visitors, R.id.tv_visitors_ratio, R.id.tv_sales_num, R.id.tv_sales_num_ratio,
                R.id.tv_sales_money, R.id.tv_sales_money_ratio}) {
            shown.addAll(texts(page.findViewById(R.id.compete_card_content), id));
        }
        List<String> types = texts(page, R.id.tv_target_type);
        List<String> self = texts(page, R.id.tv_target_self);
        List<String> comp = texts(page, R.id.tv_target_compete);
        List<String> industry = texts(page, R.id.tv_target_industry);
        for (int i = 0; i < types.size(); i++) {
            shown.add(types.get(i));
            shown.add(self.get(i));
            shown.add(comp.get(i));
            shown.add(industry.get(i));
        }
        shown.addAll(texts(page.findViewById(R.id.rv_rank), R.id.tv_value));
        return shown;
    }

    @Test
    public void cardsFollowTheDatePopupAndTheDrawer() throws Exception {
        MainActivity main = openTab();
        View page = page(main, CompeteAnalysisFragment.class).getView();
        // the first brand of the account and its first category, the last day, all channels
        awaitShown(cards("B001", "D01", "C011", lastDays(1), "ALL"), () -> shown(page));

        page.findViewById(R.id.lin_date).performClick();
        tap(popup(), "近7天");
        awaitShown(cards("B001", "D01", "C011", lastDays(7), "ALL"), () -> shown(page));

        View drawer = openDrawer(main, page);
        pick(drawer, "自营商城");
        pick(drawer, "空调-柜式空调");
        drawer.findViewById(R.id.btn_drawer_confirm).performClick();
        awaitShown(cards("B001", "D01", "C012", lastDays(7), "ONYIGOU"), () -> shown(page));
    }
}
