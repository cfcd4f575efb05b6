/*
 * Starts BackendServer with an update version of 9.9.9, sets up the Volley layer with the
 * Robolectric application, and runs UpdateAppTask. It then waits for the task's callback and
 * checks the version and download URL parsed from the reply. The callback stores either the parsed
 * UpdateResult or the VolleyNetError in reply, and the polling loop ends as soon as reply is set.
 */
package com.mivaro.snwisdom.base.update;

import static org.junit.Assert.assertEquals;

import com.mivaro.openplatform.sdk.net.VolleyInitialize;
import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.snwisdom.base.update.model.UpdateBean;
import com.mivaro.snwisdom.base.update.model.UpdateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/** The app's own update task reaches the back-end stand-in through the hosts-file setting alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateAppTaskTest {
    /**
     * Holds whichever callback ran: an UpdateResult on success or a VolleyNetError on failure. It
     * stays null until then.
     */
    private Object reply;

    @Test
    public void versionUpdateIsParsedFromTheGateway() throws Exception {
        BackendServer.start();
        BackendServer.configure("update.version", "9.9.9");
        // Gives the shared VolleyInitialize instance the test application and initialises it
        // before the task is created and executed.
        VolleyInitialize.getInstance().setContext(RuntimeEnvironment.getApplication());
        VolleyInitialize.getInstance().init();
        UpdateAppTask<UpdateResult> task = new UpdateAppTask<>(RuntimeEnvironment.getApplication());
        task.setCallBack(new AjaxCallBack<UpdateResult>() {
            @Override
            public void onSuccess(UpdateResult result) {
                reply = result;
            }

            @Override
            public void onFailure(VolleyNetError error) {
                reply = error;
            }
        });
        task.execute();
        // Polls up to 200 times at 50 ms, about 10 s in all. Each pass idles the main looper so
        // callbacks posted to it run, and the loop stops early once reply is set.
        for (int i = 0; i < 200 && reply == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // If the request failed, reply is a VolleyNetError and this cast throws
        // ClassCastException, failing the test. After a timeout reply is null and the call chain
        // throws NullPointerException.
        UpdateBean update = ((UpdateResult) reply).getUpdateContent().getBody().getUpdateVersion();
        assertEquals("9.9.9", update.getVersion());
        assertEquals("https://gateway.example/download/app.apk", update.getUpdateurl());
    }
}
