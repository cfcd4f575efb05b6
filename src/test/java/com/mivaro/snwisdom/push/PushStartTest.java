/*
 * Two push tests on the manifest's Application. The first starts BackendServer on port 443 and
 * idles the main looper so the registration callback runs. It then polls BackendServer.push with
 * the current GalveDorManager token until the registered client record has pushSwitch, and checks
 * its app code, package name and switch. The second clicks a notification for a page id with no
 * route while the main screen runs, and expects MainActivity to be started again.
 */
package com.mivaro.snwisdom.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.xiaomi.GalveDorMiReceiver;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.module.main.MainActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The app's start (manifest's Application, env prd) registers push with the push servers over https. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

    @Test
    public void startRegistersTheDeviceAndSwitchesPushOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A false result means the server could not bind, and the test stops here instead of
        // waiting out the loop below.
        assertTrue("port 443 is held by another process", BackendServer.start());
        // hands the Mi service's RegId to the manifest's GalveDorMiReceiver, which registers the device
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject client = new JSONObject();
        // Polls up to 100 times at 100 ms, about 10 s. An empty token means there is nothing to
        // ask for yet, and a null reply or the text "null" keeps the previous record so the loop
        // keeps waiting.
        for (int i = 0; i < 100 && !client.has("pushSwitch"); i++) {
            Thread.sleep(100);
            String token = GalveDorManager.getCurrentToken(app);
            String received = token.isEmpty() ? null : BackendServer.push(token);
            client = received == null || "null".equals(received) ? client : new JSONObject(received);
        }
        // If the loop timed out, client has no keys and getString throws JSONException, failing
        // the test.
        assertEquals("SNZD", client.getString("appCode"));
        assertEquals(app.getPackageName(), client.getString("packageName"));
        assertEquals("1", client.getString("pushSwitch"));
    }

    @Test
    public void tapOnPushForUnknownPageBringsRunningMainForward() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the clock moves for the main screen and for the tap, which waits up to 2 s for a route to the page
        Thread clock = SignedIn.clock();
        try {
            SignedIn.main();
            // Clears the activity starts that SignedIn.main() recorded, so the next started
            // activity read below is the one the click caused.
            shadowOf(app).clearNextStartedActivities();
            MiPushMessage push = new MiPushMessage();
            push.setMessageId("m2");
            // The message has an empty action and a pageId that no route knows.
            push.setContent("{\"msgId\":\"m2\",\"title\":\"t\",\"action\":\"\",\"actionParam\":{\"pageId\":\"MSOPXX999\"}}");
            new GalveDorMiReceiver().onNotificationMessageClicked(app, push);
        } finally {
            // The clock is stopped in finally so its thread never outlives the test, even when the
            // click throws.
            clock.interrupt();
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
