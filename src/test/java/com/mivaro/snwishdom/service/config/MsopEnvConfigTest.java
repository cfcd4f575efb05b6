/*
 * Checks that the MsopEnvConfig singleton builds its service URL from the manifest's environment
 * and reports "prd", and that getWebUrl uses the scheme stored under http_protocol in the "node"
 * preferences.
 */
package com.mivaro.snwishdom.service.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsopEnvConfigTest {

    @Test
    public void gatewayFollowsTheManifestEnvironmentAndTheStoredScheme() {
        Context context = RuntimeEnvironment.getApplication();
        MsopEnvConfig config = MsopEnvConfig.getInstance();
        assertEquals("https://gateway.example/", config.getServiceUrl(context));
        assertEquals("prd", config.getEnv());
        // commit() writes at once, so the getWebUrl call that follows reads the new scheme; mode 0
        // is MODE_PRIVATE.
        context.getSharedPreferences("node", 0).edit().putString("http_protocol", "http://").commit();
        assertEquals("http://gateway.example/msopweb/", config.getWebUrl(context));
    }
}
