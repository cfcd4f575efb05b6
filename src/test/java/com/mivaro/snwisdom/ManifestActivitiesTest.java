/*
 * Reads every activity the app's manifest declares from the package manager and drives each one
 * through the whole Robolectric lifecycle, from setup to destroy. Each intent carries extras that
 * extras() picks by the class's simple name. Failures are collected rather than thrown, so one
 * broken screen does not hide the rest, and a single assertion at the end reports every stack
 * trace together. A clock thread from SignedIn keeps Robolectric's time moving during the loop and
 * is interrupted before that assertion.
 */
package com.mivaro.snwisdom;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop.StockTopRequest;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionRequest;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficGoods;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop.TrafficTopRequest;
import com.mivaro.snwishdom.home.module.cockpit.bean.HouseFilterBean;
import com.mivaro.snwishdom.home.module.cockpit.bean.core.HouseCoreDataDetail;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Each activity the manifest declares opens (created, started, resumed) and closes without throwing,
 * given the extras its callers put in the intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    public void everyManifestActivityOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // At least two activities must be found, so an empty array cannot let the loop pass with
        // nothing run.
        assertTrue(activities.length > 1);
        List<String> failures = new ArrayList<>();
        // Pull-to-refresh scrolls (ultra-ptr's ScrollChecker re-posts itself until its Scroller ends)
        // need the clock to move, as it does on a device; Robolectric's clock stands still otherwise.
        Thread clock = SignedIn.clock();
        for (ActivityInfo info : activities) {
            try {
                Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
                // setup() creates, starts and resumes the activity; pause, stop and destroy then
                // close it in the order a device uses.
                Robolectric.buildActivity(cls, new Intent(app, cls).putExtras(extras(cls.getSimpleName()))).setup()
                        .pause().stop().destroy();
                // Idling after destroy runs whatever the screen posted, so failures from posted
                // work are caught here and recorded under this activity.
                ShadowLooper.idleMainLooper();
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failures.add(info.name + ": " + trace);
            }
        }
        // Stopped before the assertion; the thread is a daemon, so it could not keep the JVM alive
        // in any case.
        clock.interrupt();
        assertTrue(failures.size() + " of " + activities.length + " activities failed to open or close:\n"
                + String.join("\n", failures), failures.isEmpty());
    }

    /** The extras each screen's caller passes (CoreBlockView, TopBlockView, LossAnalysisFragment, ...). */
    private static Bundle extras(String screen) {
        // A fresh Bundle on every call; screens not listed fall through to the default case and
        // get it empty. Keys and value types must match what each activity reads from its intent,
        // so renaming a key on either side makes that screen fail here.
        Bundle b = new Bundle();
        // the compete tab's condition: channel, rank type and the first sort names of its arrays
        CommonConditionBean condition = new CommonConditionBean();
        condition.setChCd("ALL");
        condition.setRankType("BRAND");
        condition.setOrderByGoodsName("\u6d41\u5931\u91d1\u989d");
        condition.setOrderByCustomerName("\u8bbf\u5ba2\u6307\u6570");
        // A String switch compares with equals, so each case label must equal an activity's simple
        // name exactly; stacked cases share one set of extras.
        switch (screen) {
            case "CoreChartLandScapeActivity":
                b.putSerializable("coreDataDetail", new HouseCoreDataDetail());
                break;
            case "HouseCalendarActivity":
                b.putString("startDate", "2025-01-01");
                b.putString("endDate", "2025-12-31");
                break;
            case "HouseTopDateMoreBrandActivity":
            case "HouseTopDateMoreGoodsActivity":
                b.putSerializable("beanForSearch", new HouseFilterBean());
                b.putString("index", "0");
                break;
            case "StockTopMoreActivity":
                b.putSerializable("stockTopRequest", new StockTopRequest());
                break;
            case "TrafficSourceWhereaboutsActivity":
                b.putSerializable("goodsList", new TrafficGoods());
                b.putSerializable("trafficConversionRequest", new TrafficConversionRequest());
                break;
            case "TrafficTopMoreActivity":
                b.putSerializable("trafficTopRequest", new TrafficTopRequest());
                break;
            case "CompeteAnalysisTrendActivity":
                b.putSerializable("condition", condition);
                // The cast only selects the Serializable overload; the empty list is passed as it
                // is.
                b.putSerializable("itemList", (Serializable) new ArrayList<>());
                // the caller passes the brands its authority query returned (one brand, one department)
                b.putSerializable("brandList", new Gson().fromJson("[{brandCd:B1,brandNm:Brand,deptCates:"
                        + "[{deptCd:D1,deptNm:Dept,l2GdsGroupCd:G1,l2GdsGroupNm:Group}]}]",
                        new TypeToken<ArrayList<AuthorityBrandBean>>() { }.getType()));
                break;
            case "CompeteRankDetailActivity":
                b.putSerializable("condition", condition);
                break;
            case "CompeteLossGoodsRankActivity":
            case "CompeteLossGoodsRankDetailActivity":
            case "CompeteLossCustomerRankActivity":
                b.putSerializable("ConditionBean", condition);
                break;
            case "ConfigManageActivity":
                b.putSerializable("conditionBean", condition);
                b.putString("pos", "1");
                break;
            case "ConfigDetailActivity":
                b.putString("type", "topBrandFragment");
                b.putString("config", "1");
                b.putSerializable("commonConditionBean", condition);
                break;
            default:
        }
        return b;
    }
}
