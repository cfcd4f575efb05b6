/*
 * Robolectric tests showing that an HTTP call made through SNInstrumentation is recorded in
 * HttpStatsRecorder.httpEntries. The paths covered are OkHttp 3, OkHttp 2 and HttpURLConnection.
 * Before each test, a local HttpServer on a free port serves a fixed JSON body at /goods; it is
 * stopped after each test. Each timing test counts the entries first, makes one call, and passes
 * the old count to assertTimed. assertTimed checks that exactly one entry was added and checks its
 * URL, status and timestamps.
 */
package com.mivaro.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

import app.statistics.http.HttpStatsRecorder;

/** The calls go through SNInstrumentation as the build-time call-site rewrite sends them. */
@RunWith(RobolectricTestRunner.class)
public class HttpTimingTest {

    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/goods", exchange -> {
            byte[] body = "{\"ok\":true}".getBytes("UTF-8");
            // The body length is known up front, so it is sent as the content length; closing the
            // stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/goods";
        StatisticsTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void okHttp3CallIsTimed() throws Exception {
        // The entry list is static and keeps entries from earlier tests, so only growth past this
        // count is checked.
        int before = HttpStatsRecorder.httpEntries.size();
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        SNInstrumentation.newCall3(new okhttp3.OkHttpClient(), request).execute().body().string();

        assertTimed(before);
    }

    @Test
    public void okHttp3ClientKeepsTheResolverItIsGiven() throws Exception {
        okhttp3.OkHttpClient client = new okhttp3.SNOkHttpClient.Builder()
                .dns(host -> Arrays.asList(InetAddress.getByName("127.0.0.1"))).build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(url.replace("127.0.0.1", "goods.test")).build();
        assertEquals("{\"ok\":true}", client.newCall(request).execute().body().string());
    }

    @Test
    public void everyOkHttp2CallGetsItsOwnConnectTimes() throws Exception {
        // Run twice, each time with a new client and pool, so each call opens its own connection
        // and must record its own connect times.
        for (int i = 0; i < 2; i++) {
            int before = HttpStatsRecorder.httpEntries.size();
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            client.setConnectionPool(new com.squareup.okhttp.ConnectionPool(1, 1000));   // a new connection
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(url).build();
            SNInstrumentation.newCall(client, request).execute().body().string();

            // The limit -1 keeps trailing empty fields, so the field indices stay fixed; fields 9
            // and 10 are taken as connect start and end.
            String[] record = assertTimed(before).toString().split("\\|", -1);
            long connectStart = Long.parseLong(record[9]);
            assertTrue(Arrays.toString(record), connectStart > 0 && Long.parseLong(record[10]) >= connectStart);
        }
    }

    @Test
    public void httpUrlConnectionIsTimed() throws Exception {
        int before = HttpStatsRecorder.httpEntries.size();
        HttpURLConnection connection = (HttpURLConnection) SNInstrumentation.openConnection(new URL(url));
        try (InputStream in = connection.getInputStream()) {
            // Reads to the end of the stream, consuming the whole body.
            while (in.read() != -1) {
                // the whole body, as a caller reads it
            }
        }

        assertTimed(before);
    }

    /** The one entry recorded since the list held {@code before} entries. */
    private static HttpInformationEntry assertTimed(int before) {
        // The message is the whole list, so a failure shows what was recorded.
        assertEquals(HttpStatsRecorder.httpEntries.toString(), before + 1, HttpStatsRecorder.httpEntries.size());
        HttpInformationEntry entry = HttpStatsRecorder.httpEntries.get(before);
        // The recorded host URL leaves out the port that the request used.
        assertEquals("http://127.0.0.1/goods", entry.getRequestHostUrl());
        assertEquals("200", entry.getStatusCode());
        // Fields 4 and 5 of the record are the start and end times; the end must not come before a
        // positive start.
        String[] record = entry.toString().split("\\|", -1);
        long start = Long.parseLong(record[4]);
        assertTrue(entry.toString(), start > 0 && Long.parseLong(record[5]) >= start);
        return entry;
    }
}
