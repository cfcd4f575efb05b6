package com.mivaro.snwisdom.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvedor.lib.GalveDorManager;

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
        assertTrue("port 443 is held by another process", BackendServer.start());
        // hands the Mi service's RegId to the manifest's GalveDorMiReceiver, which registers the device
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject client = new JSONObject();
        for (int i = 0; i < 100 && !client.has("pushSwitch"); i++) {
            Thread.sleep(100);
            String token = GalveDorManager.getCurrentToken(app);
            String received = token.isEmpty() ? null : BackendServer.push(token);
            client = received == null || "null".equals(received) ? client : new JSONObject(received);
        }
        assertEquals("SNZD", client.getString("appCode"));
        assertEquals(app.getPackageName(), client.getString("packageName"));
        assertEquals("1", client.getString("pushSwitch"));
    }
}
