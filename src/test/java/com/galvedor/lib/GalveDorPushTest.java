/*
 * Runs the push library against PushServerStub, a local server on a free port, reached by pointing
 * the JVM's http proxy properties at it. initPush builds a config for an app code and records the
 * registration result, a token or "failure" plus a code, in the results queue. It then idles the
 * main looper so that result is delivered. The tests check the token GalveDorManager keeps and the
 * client the stub stored. They also cover message delivery through GalveDorMiReceiver to the app's
 * receiver with a notice to the stub, a switch set before registration, parsing of a link-based
 * click intent, and a refused registration.
 */
package com.galvedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galvedor.lib.bean.GalveDorConfig;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.inter.GalveDorReceiver;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.inter.GalveDorSwitchResult;
import com.galvedor.lib.utils.YxMessageUtils;
import com.galvedor.lib.xiaomi.GalveDorMiReceiver;
import com.galvedor.server.PushServerStub;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The push library against the GalveDor server stand-in, reached through the JVM's HTTP proxy
 * setting (env "pre" uses http URLs).
 */
@RunWith(RobolectricTestRunner.class)
// The library alone, without the app's own push start in AppApplication.
@Config(application = Application.class)
public class GalveDorPushTest {
    /**
     * A new stub for each test, started in setUp and stopped in tearDown.
     */
    private PushServerStub server;
    /**
     * Callbacks on other threads add to this queue while the test thread waits on it with timed
     * polls.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PushServerStub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Port 0 lets the stub take any free port; getPort reports the chosen one for the proxy
        // setting.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        // Proxy properties apply to the whole JVM, so they are cleared before the stub stops,
        // keeping later tests off a dead proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private void initPush(String appCode) {
        GalveDorManager.initPush(app, new GalveDorConfig.Builder(appCode).setEnv("pre").build(),
                new GalveDorRegisterResultReceiver() {
                    @Override
                    public void onPushRegisterFailure(String code, String reason) {
                        results.add("failure " + code);
                    }

                    @Override
                    public void onPushRegisterSuccess(String deviceToken) {
                        results.add(deviceToken);
                    }
                });
        // delivers the Mi service's register result to the manifest's GalveDorMiReceiver
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersWithServerAndHandsMessageToReceiver() throws Exception {
        initPush("SNZD");
        // The first result is the token when registration succeeds; on timeout poll gives null and
        // the next assertion fails.
        String token = results.poll(10, TimeUnit.SECONDS);
        assertEquals(token, GalveDorManager.getCurrentToken(app));
        // The stub keeps each client under its token, with the app code sent at registration.
        assertEquals("SNZD", server.getClient(token).get("appCode"));

        final BlockingQueue<YxMessage> messages = new LinkedBlockingQueue<>();
        GalveDorManager.setPushReceiver(new GalveDorReceiver() {
            @Override
            public void onMessageReceive(Context context, YxMessage message) {
                messages.add(message);
            }

            @Override
            public Notification onNotification(Context context, YxMessage message) {
                return null;
            }

            @Override
            public void onNotificationClicked(Context context, YxMessage message) {
            }
        });
        MiPushMessage miMessage = new MiPushMessage();
        miMessage.setMessageId("m1");
        // The content is the message JSON; actionParam is a JSON object there and comes back from
        // getActionParam as its JSON text.
        miMessage.setContent("{\"msgId\":\"m1\",\"title\":\"t\",\"action\":\"\",\"actionParam\":{\"pageId\":\"MSOPDD001\"}}");
        // Calling the receiver directly delivers the pass-through message the way the push service
        // would.
        new GalveDorMiReceiver().onReceivePassThroughMessage(app, miMessage);

        YxMessage message = messages.poll(1, TimeUnit.SECONDS);
        assertEquals("{\"pageId\":\"MSOPDD001\"}", message.getActionParam());
        // The notice reaches the stub from another thread, so the test polls up to 100 times at 50
        // ms, 5 s in all.
        for (int i = 0; i < 100 && server.getNotices().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("m1", server.getNotices().get(0).get("msgId"));
        // The notice carries both the message id and the token from registration.
        assertEquals(token, server.getNotices().get(0).get("token"));
    }

    @Test
    public void switchSetBeforeRegistrationIsSentOnceRegistered() throws Exception {
        // The switch is set before initPush, and its result arrives in the same queue after the
        // token, so the two polls below must come in that order.
        GalveDorManager.setPushSwitch(app, "1", new GalveDorSwitchResult() {
            @Override
            public void onSwitchFailure(String result) {
                results.add("switch failure");
            }

            @Override
            public void onSwitchSuccess(String result) {
                results.add("switch on");
            }
        });
        initPush("SNZD");
        String token = results.poll(10, TimeUnit.SECONDS);
        assertEquals("switch on", results.poll(10, TimeUnit.SECONDS));
        // The stub stored the switch value "1" on the client of the new token.
        assertEquals("1", server.getClient(token).get("pushSwitch"));
    }

    @Test
    public void huaweiClickCarriesTheMessageInItsLink() {
        // The message JSON is URL-encoded into the YXInfo query parameter of the click link.
        Intent click = new Intent(Intent.ACTION_VIEW, Uri.parse("hwsnzd://com.mivaro.snwishdom/galvedor?YXInfo="
                + Uri.encode("{\"msgId\":\"h1\",\"action\":\"https://m.example/a\"}")));
        YxMessage message = YxMessageUtils.initYxMessageFromHuaWei(app, click);
        assertEquals("https://m.example/a", message.getAction());
        assertNull(message.getError());
        YxMessage broken = YxMessageUtils.initYxMessageFromHuaWei(app, new Intent(Intent.ACTION_VIEW,
                Uri.parse("hwsnzd://com.mivaro.snwishdom/galvedor?YXInfo=%7Bbroken")));
        assertNotNull(broken.getError());
    }

    @Test
    public void refusedRegistrationIsReportedAndNoTokenKept() throws Exception {
        // With an empty app code the registration fails with code 1001, and no token is stored.
        initPush("");
        assertEquals("failure 1001", results.poll(10, TimeUnit.SECONDS));
        assertTrue(GalveDorManager.getCurrentToken(app).isEmpty());
    }
}
