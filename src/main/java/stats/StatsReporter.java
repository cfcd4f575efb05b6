/*
 * Sends statistics traffic as HttpURLConnection POSTs to the host getServerUrl picks at each
 * request. Every public call funnels into the byte-array post, which throws HttpStatusException
 * for non-2xx replies. send and checkFile first check isSendAllowed, and send falls back to
 * MapUtils.storeRemainData when a record from memory is not delivered. The only instance state is
 * appKey, sent with every request. All calls block on the network, so they belong off the main
 * thread.
 */
package stats;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;

import app.callback.ResultCallback;
import app.monitor.report.DeviceInfo;
import app.stats.task.StatisticsService;
import app.telemetry.core.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Talks to the statistics server of the environment the SDK was started with (serverEnv 0 sit,
 * 1 prd, 2 pre): fetches the sampling settings, posts queue records (values encrypted as
 * StatUtils.encryptMap leaves them, key_data the RSA-wrapped AES key), uploads log zips and asks
 * for the device's location.
 */
public class StatsReporter {
    /**
     * Indexed by serverEnv 0, 1 and 2; index 1 is the fallback.
     */
    private static final String[] HOSTS = {
            "https://cloudytrace-sit.example", "https://cloudytrace.example",
            "https://cloudytrace-pre.example"};
    /**
     * Milliseconds, used for both the connect and the read timeout, so one request can wait about
     * 30 s.
     */
    private static final int TIMEOUT = 15000;

    public final String appKey;

    public StatsReporter(String appKey) {
        this.appKey = appKey;
    }

    /** The server of StatisticsService's serverEnv; an unknown value means prd. */
    public static String getServerUrl() {
        int env;
        try {
            // A null or non-numeric serverEnv throws NumberFormatException and falls back to 1. A
            // number outside 0..2, e.g. 5 or -1, also selects index 1.
            env = Integer.parseInt(StatisticsService.getInstance().getServerEnv());
        } catch (NumberFormatException e) {
            env = 1;
        }
        return HOSTS[env >= 0 && env < HOSTS.length ? env : 1];
    }

    /**
     * Sending needs a network, and Wi-Fi when the settings allow uploads only there
     * (uploadInWifi).
     */
    public static boolean isSendAllowed(String tag) {
        String net = DeviceUtils.getNetworkType(StatisticsService.appContext);
        // An empty network type is taken to mean no connection.
        if (TextUtils.isEmpty(net)) {
            MapUtils.logVerbose(tag, "no network, sending skipped", new Object[0]);
            return false;
        }
        // The type must equal WIFI exactly, so any other value blocks sending while uploadInWifi
        // is set.
        if (StatisticsService.getInstance().getSettings().uploadInWifi && !"WIFI".equals(net)) {
            MapUtils.logVerbose(tag, "uploads only on Wi-Fi, sending skipped", new Object[0]);
            return false;
        }
        return true;
    }

    /** Asks for the sampling settings and applies them; false when none came back. */
    public boolean fetchServerSettings() {
        try {
            // A null deviceToken goes out as an empty value through encode.
            String body = post("/statistics/setting", "appKey=" + encode(appKey) + "&deviceId="
                    + encode(DeviceInfo.getInstance().deviceToken), "application/x-www-form-urlencoded");
            return StatisticsService.getInstance().getSettings().parseSetting(body, true);
        } catch (Exception e) {
            // Any failure, including a non-2xx reply, is reported and gives false.
            MapUtils.reportError("fetchServerSettings", e, false);
            return false;
        }
    }

    /**
     * Posts one record of queueName. A record taken from memory (fromMemory) that cannot be sent
     * is stored in remain_data to be sent again later; a stored one stays where it is.
     */
    public boolean send(String queueName, String keyData, Map<String, Object> data, boolean fromMemory) {
        boolean sent = false;
        if (isSendAllowed(queueName)) {
            try {
                // appKey, queue and key_data come first, then each data entry as key=value. e.g.
                // data {a=1} gives appKey=k&queue=q&key_data=d&a=1, and a null value goes out as
                // the text null.
                StringBuilder form = new StringBuilder("appKey=").append(encode(appKey))
                        .append("&queue=").append(encode(queueName))
                        .append("&key_data=").append(encode(keyData));
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    form.append('&').append(encode(e.getKey())).append('=')
                            .append(encode(String.valueOf(e.getValue())));
                }
                post("/statistics/upload", form.toString(), "application/x-www-form-urlencoded");
                // Reached only after post returned, that is after a 2xx reply.
                sent = true;
            } catch (Exception e) {
                MapUtils.reportError(queueName, e, false);
            }
        }
        // Covers both a refused send (no network, or the Wi-Fi rule) and a failed request.
        if (!sent && fromMemory) {
            MapUtils.storeRemainData(queueName, keyData, data);
        }
        return sent;
    }

    /** Uploads one log zip (multipart, part "file"); true once the server took it. */
    public boolean checkFile(File zip) {
        if (!isSendAllowed("uploadLogFile")) {
            return false;
        }
        try {
            // The time in the boundary makes it unlikely to occur inside the zip bytes.
            String boundary = "----statistics" + System.currentTimeMillis();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // appKey goes first as a text part, then the file part. multipart/form-data needs the
            // CRLF line ends and the blank line before each part body.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"appKey\"\r\n\r\n"
                    + appKey + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; "
                    + "filename=\"" + zip.getName() + "\"\r\nContent-Type: application/zip\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            // The whole zip is read into memory before sending, so memory use grows with the file
            // size.
            InputStream in = new FileInputStream(zip);
            try {
                body.write(readAll(in));
            } finally {
                in.close();
            }
            // The trailing two hyphens mark the end of the multipart body.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            post("/statistics/uploadFile", body.toByteArray(), "multipart/form-data; boundary=" + boundary);
            return true;
        } catch (Exception e) {
            MapUtils.reportError("uploadLogFile", e, false);
            return false;
        }
    }

    /** Asks the server where the device is; the answer or the failure goes to callback. */
    public void requestLocation(ResultCallback callback) {
        try {
            callback.onSuccess(post("/statistics/location", "appKey=" + encode(appKey),
                    "application/x-www-form-urlencoded"));
        } catch (HttpStatusException e) {
            // This catch must stay before the general one because HttpStatusException is an
            // IOException. Other failures, e.g. a timeout, pass 0.
            callback.onFailure(e.status, e);
        } catch (Exception e) {
            callback.onFailure(0, e);
        }
    }

    private String post(String path, String form, String type) throws IOException {
        return post(path, form.getBytes(StandardCharsets.UTF_8), type);
    }

    private String post(String path, byte[] body, String type) throws IOException {
        // The host is looked up per request, so a change of serverEnv applies to the next call.
        HttpURLConnection conn = (HttpURLConnection) new URL(getServerUrl() + path).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", type);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            // The body must be written and the stream closed before getResponseCode sends the
            // request and waits for the reply.
            out.close();
            int status = conn.getResponseCode();
            // Integer division groups codes by hundreds: 200 and 204 give 2 and pass, while 302
            // and 404 give 3 and 4 and throw.
            if (status / 100 != 2) {
                throw new HttpStatusException(status);
            }
            return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Stops at -1, end of stream; the buffer size limits each read, not the total.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String encode(String value) throws IOException {
        // Spaces become + and reserved characters percent escapes, e.g. a&b becomes a%26b.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** A reply with a status other than 2xx. */
    static final class HttpStatusException extends IOException {
        /**
         * Kept so requestLocation can pass the status on to its callback.
         */
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
