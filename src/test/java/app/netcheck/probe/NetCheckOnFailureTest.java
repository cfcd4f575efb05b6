/*
 * Checks that an HTTP request opened through SNInstrumentation and refused by the loopback
 * interface ends up as exactly one error entry in HttpStatsRecorder.httpErrorEntries, carrying DNS
 * and ping results. The test starts the statistics support and turns netCheck on in the shared
 * settings. It then finds a loopback port with nothing listening and makes the request fail.
 * Finally it polls the static error list, which the background check fills.
 */
package app.netcheck.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mivaro.statistics.StatisticsTestSupport;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import app.statistics.http.HttpStatsRecorder;
import app.stats.task.StatisticsService;

/** A failed request gets a network check (DNS lookup, ping) before it is recorded as an error. */
@RunWith(RobolectricTestRunner.class)
public class NetCheckOnFailureTest {

    @Test
    public void failedRequestIsRecordedWithDnsAndPingResults() throws Exception {
        // The DNS check asks this machine's own port 53, never an outside resolver.
        System.setProperty("dns.server", "127.0.0.1");
        StatisticsTestSupport.start();
        // The setting lives in the shared service settings and must be on before the request
        // fails, because the failure is what triggers the check.
        StatisticsService.getInstance().getSettings().netCheck = true;
        int port;
        // Binding port 0 with a backlog of 1 lets the system pick a free port; closing the socket
        // at the end of the try leaves the port number known but unbound, so the later connect is
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }

        HttpURLConnection connection = (HttpURLConnection) SNInstrumentation.openConnection(
                new URL("http://localhost:" + port + "/goods"));
        try {
            connection.getInputStream();
            fail("nothing listens on port " + port);
        } catch (IOException expected) {
            // connection refused
        }
        // Polls at most 1200 times at 100 ms, a limit of 120 s, and stops as soon as the list
        // holds an entry.
        for (int i = 0; i < 1200 && HttpStatsRecorder.httpErrorEntries.isEmpty(); i++) {
            Thread.sleep(100);   // the check runs on its own thread, then records the entry
        }

        assertEquals(1, HttpStatsRecorder.httpErrorEntries.size());
        HttpInformationEntry entry = HttpStatsRecorder.httpErrorEntries.get(0);
        assertEquals("199", entry.getExceptionCode());
        String dns = entry.getDnsValue();
        // The DNS text is the assertion message, so a failure shows what was recorded; it must
        // begin with the host name and hold the "DNS IP" section.
        assertTrue(dns, dns.startsWith("localhost") && dns.contains("\nDNS IP:\n"));
        assertFalse(entry.getPingValue().isEmpty());
    }
}
