/*
 * Checks that Router.getInstance().navigate opens the activity whose @Route names the path and
 * carries the given extras across. ARouter.init scans the class path and finds the nested
 * annotated activity. Robolectric's shadow application then records the start without launching
 * anything.
 */
package com.mivaro.supplychain.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRouterTest {

    @Route(path = "/test/RouteTargetActivity")
    public static class RouteTargetActivity extends Activity {
    }

    @Test
    public void navigateOpensTheActivityWhoseRouteNamesThePath() {
        Application app = RuntimeEnvironment.getApplication();
        // init must run before navigate; until then the route table does not hold the nested
        // activity.
        ARouter.init(app);
        Bundle extras = new Bundle();
        extras.putString("url", "https://h5.example/page");

        Router.getInstance().navigate(app, "/test/RouteTargetActivity", extras);

        // This reads the intent that navigate started from the application. Robolectric only
        // records it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RouteTargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.example/page", started.getStringExtra("url"));
    }
}
