/*
 * Runs BaseNetTask against a local HttpServer whose routes answer with a JSON reply plus a cookie,
 * a plain echo, non-JSON text, a login-flag header, or a reply delayed 32 s. Each run builds a
 * Task for one route and request type, attaches a Recorder, executes it, and pumps the Robolectric
 * main looper until onFinish, so that callbacks posted to the main thread run. The /ok and /echo
 * handlers store each request's body with its Cookie and clientOs headers in requests, which tests
 * read by index. The login-expiry test uses AjaxCallBackWrapper with HostActivity to check that
 * the page reloads and the error does not reach handleErrorType.
 */
package com.mivaro.supplychain.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.openplatform.sdk.net.volley.VolleyCaller;
import com.mivaro.supplychain.base.bean.CommonResult;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainApplication;
import com.mivaro.supplychain.componentwiget.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The network layer against a local server: reply types, error types, login expiry, cookies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AbsSupplyChainApplication.class)
public class BaseNetLayerTest {

    private HttpServer server;
    private String base;
    /**
     * Written on server threads inside synchronized and read by the test after the callback has
     * finished; only /ok and /echo add to it.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> {
            record(ex);
            // Sets the sopTGC cookie that the cookie test expects to see stored and sent back.
            ex.getResponseHeaders().add("Set-Cookie", "sopTGC=tgc-1; Path=/");
            reply(ex, "{\"returnFlag\":\"Y\",\"errorMsg\":\"done\",\"errorCode\":\"0\"}");
        });
        server.createContext("/echo", ex -> {
            record(ex);
            reply(ex, "{\"returnFlag\":\"Y\"}");
        });
        // Does not record, so requests gets no entry for this route.
        server.createContext("/garbage", ex -> reply(ex, "<html>not json</html>"));
        server.createContext("/expired", ex -> {
            // Only the passport.login.flag header marks this reply; the body is an empty JSON
            // object.
            ex.getResponseHeaders().add("passport.login.flag", "1");
            reply(ex, "{}");
        });
        server.createContext("/slow", ex -> {
            try {
                // Sleeps 32 s before replying; the timeout test waits up to 40 s for the callback
                // and expects a timeout error before the reply.
                Thread.sleep(32000);
            } catch (InterruptedException ignored) {
            }
            reply(ex, "{}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void record(HttpExchange ex) throws java.io.IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Reads the whole request body, so the form fields can be compared as text.
        in.transferTo(body);
        synchronized (requests) {
            // Stored as "body | cookie=... | clientOs=...", which the tests check with startsWith,
            // contains and endsWith.
            requests.add(body.toString("UTF-8") + " | cookie=" + ex.getRequestHeaders().getFirst("Cookie")
                    + " | clientOs=" + ex.getRequestHeaders().getFirst("clientOs"));
        }
    }

    private static void reply(HttpExchange ex, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The Content-Length is fixed from the byte count of the UTF-8 body.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Records what the layer hands to the callback. */
    static class Recorder extends AjaxCallBack<CommonResult> {
        CommonResult result;
        VolleyNetError error;
        boolean finished;
        boolean started;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(CommonResult commonResult) {
            result = commonResult;
        }

        @Override
        public void onFailure(VolleyNetError volleyNetError) {
            error = volleyNetError;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    /**
     * Hands url, request type and params to BaseNetTask exactly as given; the type numbers are
     * passed through unchanged.
     */
    static class Task extends BaseNetTask<CommonResult> {
        final String url;
        final int type;
        final AjaxParams params;

        Task(String url, int type, AjaxParams params) {
            this.url = url;
            this.type = type;
            this.params = params;
        }

        @Override
        public int getRequestType() {
            return type;
        }

        @Override
        public AjaxParams getParams() {
            return params;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    /**
     * Pumps the main looper every 20 ms until done holds or the timeout passes, then once more so
     * callbacks posted at the last moment run; it never fails on timeout, leaving that to the
     * test's assertions.
     */
    private static void await(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Recorder run(String path, int type, AjaxParams params, long timeoutMs) throws InterruptedException {
        Recorder recorder = new Recorder();
        Task task = new Task(base + path, type, params);
        task.setCallBack(recorder);
        task.execute();
        // Waits for onFinish, which every test here treats as the end of the request, whether it
        // succeeded or failed.
        await(() -> recorder.finished, timeoutMs);
        return recorder;
    }

    @Test
    public void postParsesReplyIntoCallbackTypeAndSendsParams() throws Exception {
        AjaxParams params = new AjaxParams();
        params.putData("appName", "wisdom");
        params.putData("q", "a b");
        // Type 2 with two fields; the server sees them form-encoded, with the space in "a b" sent
        // as "+".
        Recorder recorder = run("/ok", 2, params, 10000);

        assertNull(recorder.error);
        assertEquals("Y", recorder.result.getReturnFlag());
        assertEquals("done", recorder.result.getErrorMsg());
        // The expected body is appName=wisdom&q=a+b in the order the fields were put.
        assertTrue(requests.get(0), requests.get(0).startsWith("appName=wisdom&q=a+b | "));
        // Every request is expected to carry the clientOs header with the value Android.
        assertTrue(requests.get(0).endsWith("clientOs=Android"));
    }

    @Test
    public void formPostSendsFields() throws Exception {
        AjaxParams params = new AjaxParams();
        params.putData("questionType", "1");
        // Type 4 is expected to send its fields as the request body too.
        Recorder recorder = run("/echo", 4, params, 10000);

        assertEquals("Y", recorder.result.getReturnFlag());
        assertTrue(requests.get(0), requests.get(0).startsWith("questionType=1 | "));
    }

    @Test
    public void unparsableReplyIsParseErrorAndFinishes() throws Exception {
        // Type 1 with null params against the non-JSON reply.
        Recorder recorder = run("/garbage", 1, null, 10000);

        assertNull(recorder.result);
        assertEquals(1, recorder.error.errorType);
        assertTrue(recorder.finished);
        // On this path onStart is not called, yet onFinish is.
        assertTrue(!recorder.started);
    }

    @Test
    public void loginFlagHeaderMakesWrapperReloadThePage() throws Exception {
        // HostActivity counts its loadData calls in reloads.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final VolleyNetError[] seen = new VolleyNetError[1];
        final int[] handled = {-1};
        Task task = new Task(base + "/expired", 2, new AjaxParams());
        task.setCallBack(new AjaxCallBackWrapper<CommonResult>(activity) {
            @Override
            public void onFailure(VolleyNetError error) {
                seen[0] = error;
                // super.onFailure is where the wrapper reacts to the error; the override only
                // records it first.
                super.onFailure(error);
            }

            @Override
            public void handleResult(CommonResult result) {
            }

            @Override
            public void handleErrorType(int errorType) {
                handled[0] = errorType;
            }
        });
        task.execute();
        await(() -> seen[0] != null, 10000);

        // The layer reports type 3 for the login-flag header; the wrapper reloads the page once
        // and does not pass the error on to handleErrorType, so handled stays -1.
        assertEquals(3, seen[0].errorType);
        assertEquals(1, activity.reloads);
        assertEquals(-1, handled[0]);
    }

    @Test
    public void cookiesFromRepliesAndRestoredOnesAreSent() throws Exception {
        run("/ok", 2, new AjaxParams(), 10000);
        // VolleyCaller keeps the sopTGC cookie from the /ok reply.
        assertEquals("tgc-1", VolleyCaller.getInstance().getCookieValue("sopTGC"));

        // A cookie set by hand for the server's base URL must be sent along with the stored one.
        VolleyCaller.getInstance().setCookie(base + "/", "ids_r_me", "rm-2");
        run("/echo", 2, new AjaxParams(), 10000);

        // Index 1 is the /echo call, the second request this test records.
        String sent = requests.get(1);
        assertTrue(sent, sent.contains("sopTGC=tgc-1"));
        assertTrue(sent, sent.contains("ids_r_me=rm-2"));

        // clearCookies empties the store, which getCookie then shows as null.
        VolleyCaller.getInstance().clearCookies();
        assertNull(VolleyCaller.getInstance().getCookie("sopTGC"));
    }

    @Test
    public void noReplyWithinTimeoutIsTimeoutError() throws Exception {
        // The 40 s wait is longer than the handler's 32 s delay, so the callback has time to
        // report the timeout.
        Recorder recorder = run("/slow", 1, null, 40000);

        assertNotNull(recorder.error);
        // Type 2 is what the layer reports when no reply comes in time.
        assertEquals(2, recorder.error.errorType);
    }

    /**
     * Minimal activity for the wrapper test, using the componentwiget loading layout; loadData
     * only counts reloads.
     */
    public static class HostActivity extends AbsSupplyChainActivity {
        int reloads;

        @Override
        protected void initData() {
        }

        @Override
        protected void initView() {
        }

        @Override
        public String getPageName() {
            return "host";
        }

        @Override
        protected void loadData() {
            reloads++;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.openplat_form_loading;
        }
    }
}
